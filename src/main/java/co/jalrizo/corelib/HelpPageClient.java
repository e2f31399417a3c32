package co.jalrizo.corelib;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class HelpPageClient
  extends WebViewClient
{
  private WebHelp help;
  private String url;
  private WebView view;
  
  HelpPageClient(WebHelp paramWebHelp, WebView paramWebView, String paramString)
  {
    this.help = paramWebHelp;
    this.view = paramWebView;
    this.url = paramString;
  }
  
  /* On the first finished load, jumps to the anchor within the page. */
  @Override
  public final void onPageFinished(WebView paramWebView, String paramString)
  {
    // helpShown is static in WebHelp and set here. Without it, the anchor load would finish and
    // trigger another reload.
    if (!WebHelp.helpShown)
    {
      if (this.help.progressDialog.isShowing()) {
        this.help.progressDialog.dismiss();
      }
      this.view.setVisibility(0);
      // Builds the finished page URL, then "#", then the anchor name held in url.
      paramString = paramString + "#" + this.url;
      this.view.loadUrl(paramString);
      WebHelp.helpShown = true;
    }
  }
}
