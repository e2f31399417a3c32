package co.jalrizo.corelib;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class HelpPageClient
  extends WebViewClient
{
  private WebHelp help;
  private String anchor;
  private WebView view;
  
  HelpPageClient(WebHelp help, WebView view, String anchor)
  {
    this.help = help;
    this.view = view;
    this.anchor = anchor;
  }
  
  /* On the first finished load, jumps to the anchor within the page. */
  @Override
  public final void onPageFinished(WebView view, String url)
  {
    // helpShown is static in WebHelp and set here. Without it, the anchor load would finish and
    // trigger another reload.
    if (!WebHelp.helpShown)
    {
      if (this.help.progressDialog.isShowing()) {
        this.help.progressDialog.dismiss();
      }
      this.view.setVisibility(View.VISIBLE);
      // Builds the finished page URL, then "#", then the anchor name.
      url = url + "#" + this.anchor;
      this.view.loadUrl(url);
      WebHelp.helpShown = true;
    }
  }
}
