/*
 * Lists premium features and starts an in-app purchase through BillingHelper. onCreate starts the
 * helper's setup with PremiumSetupListener. showFeatures builds the list but is not called in this
 * class; the setup listener, connections and item click listener all receive this activity.
 * BackgroundEngine is bound in onResume and unbound in onPause, and onDestroy dismantles the
 * helper's own service binding.
 */
package co.jalrizo.corelib;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jaldator.nagtelapp.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * This class retrieves the in-app billing features
 *
 */
public class Premium extends AppBaseActivity
{
	
	ArrayAdapter adapter;
	private String[] premiumItems;
	boolean purchaseStarted = false;
	static final String SKU_G729="co.jalrizo.sessiontalk.g729";
	boolean bound=false;
	
	/**In-app billing related stuff */
	static final int RC_REQUEST = 10001; 
	BillingHelper billingHelper;
	
    private static final String PREMIUM_TAG = "Premium Features";
	
	BackgroundEngine engine;
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.featureslist);
		Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);

		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle(R.string.premium_title);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		ListView premiumList=(ListView)findViewById(R.id.premiumlist);
		Intent intent=getIntent();

		billingHelper=new BillingHelper(this,"YOUR_PLAY_LICENSE_KEY");
		
		// Debug logging is enabled on every creation.
		billingHelper.enableDebugLogging(true);
		
		billingHelper.startSetup(new PremiumSetupListener(this));
	}
	

	@Override
	 protected void onResume()
	{
		super.onResume();
		// Binding on every resume and unbinding in onPause ties the engine connection to the
		// foreground period; the bound flag itself is never set in this class.
		Intent intent=new Intent(this,BackgroundEngine.class);
		//bind to the background engine service
		getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		/**
		 * release the billing helper and its service binding if still active
		 */
		if (billingHelper != null)
		{
			// The helper is torn down by writing its fields directly. setupDone is cleared first,
			// and the billing service is unbound only if both its connection and context are still
			// set. The helper is then marked disposed and its references are dropped. Because
			// billingHelper becomes null, a second pass skips this block.
			BillingHelper helper = billingHelper;
			helper.setupDone = false;
			if (helper.serviceConnection != null && helper.context != null)
			{
				helper.context.unbindService(helper.serviceConnection);
			}
			helper.disposed = true;
			helper.context = null;
			helper.serviceConnection = null;
			helper.billingService = null;
			helper.pendingListener = null;
			billingHelper=null;
		}
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		/**
		 * unbind the background engine if bound
		 */
	    try  {
		    // Exceptions from unbinding are swallowed.
		    if(bound) {
			   getApplicationContext().unbindService(serviceConnection);	
			   bound=false;
		    }
	    } catch(Exception e){};
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.premium_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result=true;
		
		int id = item.getItemId();
		
		if(id==R.id.premium_menu)
		{
		   try {
			// Any exception, including a null billingHelper after onDestroy, is swallowed, so the
			// menu item then does nothing.
			billingHelper.requestPurchase(purchaseListener);
		    } catch(Exception e){}
		}
		/**
		 * back button to parent
		 */
		else if(id==android.R.id.home) {
			// Goes to the parent activity declared for this activity.
			NavUtils.navigateUpFromSameTask(this);
		}
		else
			result=super.onOptionsItemSelected(item);

		return result;
	}	
		
		
    /**
     * Two separate PurchaseFinishedListener2 instances exist; only purchaseListener is passed to
     * requestPurchase, and billingCallback is not used in this class.
     */
    private BillingCallback purchaseListener=new PurchaseFinishedListener2(this);
	
	BillingCallback billingCallback=new PurchaseFinishedListener2(this);
	
	private ServiceConnection serviceConnection=new PremiumServiceConnection(this);
	
	public final void showFeatures()
	{
		ListView premiumList=(ListView)findViewById(R.id.premiumlist);
		/**
		 * get the premium items for display in the Settings screen
		 */
		premiumItems=getResources().getStringArray(R.array.premiumarray);
		// The copy into an ArrayList matters because Arrays.asList is fixed-size, and the adapter
		// would throw if rows were added or removed.
		ArrayList modeChoices = new ArrayList(Arrays.asList(premiumItems));
		adapter=new PremiumListAdapter(this,modeChoices);
		premiumList.setAdapter(adapter);
		
		premiumList.setOnItemClickListener(new PremiumItemClickListener(this));

		adapter.notifyDataSetChanged();		
	}

	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data) {
        // The helper gets first refusal on every result, and only results it returns false for
        // reach the superclass. Precondition: billingHelper must be non-null, which stops holding
        // after onDestroy.
        if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled by the billing helper, so handle it ourselves
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
	
	/**
	 * every purchase is currently treated as available
	 */
	static boolean isAvailable(PurchaseInfo info)
	{
		return true;
	}
	
	  @Override
	    protected void onStart() {
	        super.onStart();
	    }

	    @Override
	    protected void onStop() {
	        super.onStop();
	    }

}
