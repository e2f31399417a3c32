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
  
  public BalanceTask(BalanceService paramBalanceService)
  {
    this.balanceService = paramBalanceService;
  }
  
  @Override
  public final Object doInBackground(Object[] paramArrayOfObject)
  {
    return fetchBalance((String)paramArrayOfObject[0]);
  }
  
  @Override
  public final void onPostExecute(Object paramObject)
  {
    String str = (String)paramObject;
    try
    {
      if (str != null)
      {
        Element localElement2 = (Element)BalanceService.parseDocument(str).getElementsByTagName("response").item(0);
        BalanceService localBalanceService = this.balanceService;
        Node localNode1 = localElement2.getElementsByTagName("balance").item(0);
        String localObject = "";
        // No balance element, or one without text, stores an empty string.
        if (localNode1 != null)
        {
          boolean bool = localNode1.hasChildNodes();
          if (bool)
          {
            Node localNode2 = localNode1.getFirstChild();
            while (localNode2 != null)
            {
              // Node type 3 is a DOM text node. The first one found supplies the value.
              if (localNode2.getNodeType() == 3)
              {
                localObject = localNode2.getNodeValue();
                break;
              }
              localNode2 = localNode2.getNextSibling();
            }
          }
        }
        BalanceService.balance = localObject;
        StringBuilder localStringBuilder = new StringBuilder("Balance = \ufffd").append(BalanceService.balance);
        return;
      }
    }
    catch (Exception localException) {}
  }
  
  /**
   * Returns null when there is no active profile, or when the URI or the request fails. The
   * request is only sent while a profile is active.
   */
  private static String fetchBalance(String paramString)
  {
    String str = null;
    try
    {
      DefaultHttpClient localDefaultHttpClient = new DefaultHttpClient();
      HttpGet localHttpGet = new HttpGet();
      localHttpGet.setURI(new URI(paramString));
      SharedSettings localSharedSettings = SharedSettings.getInstance();
      if (localSharedSettings.getActiveProfile() != null) {
        str = EntityUtils.toString(localDefaultHttpClient.execute(localHttpGet).getEntity());
      }
      localDefaultHttpClient.getConnectionManager().shutdown();
    }
    catch (URISyntaxException localURISyntaxException)
    {
      localURISyntaxException.printStackTrace();
      return null;
    }
    catch (UnsupportedEncodingException localUnsupportedEncodingException)
    {
      localUnsupportedEncodingException.printStackTrace();
      return null;
    }
    catch (ClientProtocolException localClientProtocolException)
    {
      localClientProtocolException.printStackTrace();
      return null;
    }
    catch (IOException localIOException)
    {
      localIOException.printStackTrace();
      return null;
    }
    return str;
  }
}
