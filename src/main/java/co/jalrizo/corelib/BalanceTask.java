/*
 * Fetches an account balance over HTTP on a background thread and parses the reply on the UI
 * thread. doInBackground passes the first URL to fetchBalance, which returns the body text or
 * null. onPostExecute reads the first balance element inside the first response element and stores
 * its first text child in the static BalanceService.balance.
 */
package co.jalrizo.corelib;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class BalanceTask
  extends AsyncTask
{
  private BalanceService balanceService;
  
  public BalanceTask(BalanceService balanceService)
  {
    this.balanceService = balanceService;
  }
  
  @Override
  public final Object doInBackground(Object[] urls)
  {
    return fetchBalance((String)urls[0]);
  }
  
  @Override
  public final void onPostExecute(Object result)
  {
    String response = (String)result;
    try
    {
      // A null body, whether from a failed request or from having no active profile, leaves the
      // stored balance unchanged.
      if (response != null)
      {
        // Parse failures, such as a reply with no response element, are swallowed and leave the
        // stored balance as it was.
        Element responseElement = (Element)BalanceService.parseDocument(response).getElementsByTagName("response").item(0);
        Node balanceNode = responseElement.getElementsByTagName("balance").item(0);
        // Stays empty when the balance element is missing or holds no text, and that value is
        // still stored.
        String balance = "";
        if (balanceNode != null)
        {
          if (balanceNode.hasChildNodes())
          {
            // For a balance element holding 12.50, the first child is that text node, so 12.50 is
            // stored.
            Node child = balanceNode.getFirstChild();
            while (child != null)
            {
              // The first text node found supplies the value.
              if (child.getNodeType() == Node.TEXT_NODE)
              {
                balance = child.getNodeValue();
                break;
              }
              child = child.getNextSibling();
            }
          }
        }
        BalanceService.balance = balance;
        return;
      }
    }
    catch (Exception e) {}
  }
  
  private static String fetchBalance(String url)
  {
    String response = null;
    try
    {
      DefaultHttpClient client = new DefaultHttpClient();
      HttpGet request = new HttpGet();
      request.setURI(new URI(url));
      SharedSettings settings = SharedSettings.getInstance();
      // Without an active profile no request is sent, and null comes back.
      if (settings.getActiveProfile() != null) {
        response = EntityUtils.toString(client.execute(request).getEntity());
      }
      client.getConnectionManager().shutdown();
    }
    catch (URISyntaxException e)
    {
      // Each failure is printed and becomes null, which onPostExecute ignores.
      e.printStackTrace();
      return null;
    }
    catch (UnsupportedEncodingException e)
    {
      e.printStackTrace();
      return null;
    }
    catch (ClientProtocolException e)
    {
      e.printStackTrace();
      return null;
    }
    catch (IOException e)
    {
      e.printStackTrace();
      return null;
    }
    return response;
  }
}
