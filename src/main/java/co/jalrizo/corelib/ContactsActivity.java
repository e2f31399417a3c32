/*
 * A list fragment that loads every contact with a phone number and a non-empty name, sorted by
 * name, through a CursorLoader. It shows them in a ContactListItemAdapter with letter headers and
 * fast scroll. When filterText is set, the query switches to the contacts filter URI, and each
 * restartLoader reruns the query. The context menu offers edit and delete, and successful add or
 * edit results reload the list. The BackgroundEngine service is bound while the fragment is
 * resumed, and a receiver for the end-call action is registered while it is started.
 */
package co.jalrizo.corelib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AlphabetIndexer;
import android.widget.ListView;

import com.jaldator.nagtelapp.R;

import java.util.ArrayList;

public class ContactsActivity extends ListFragment  implements LoaderManager.LoaderCallbacks
{

	private static final String CONTACTS_TAG = "Contacts";
	/**
	 * Tells onPause whether to unbind serviceConnection; it is reset to false after unbinding.
	 */
	boolean bound = false;
	/**
	 * The column order must match the SUMMARY_* indices below, which the adapter and the context
	 * menu use to read rows.
	 */
	private static String [] projection = new String []	{
		ContactsContract.Contacts._ID,
		ContactsContract.Contacts.DISPLAY_NAME,
		ContactsContract.Contacts.STARRED,
		ContactsContract.Contacts.TIMES_CONTACTED,
		ContactsContract.Contacts.CONTACT_PRESENCE,
		ContactsContract.Contacts.PHOTO_ID,
		ContactsContract.Contacts.LOOKUP_KEY,
		ContactsContract.Contacts.HAS_PHONE_NUMBER	};
	

    /**
     * Request codes for startActivityForResult; onActivityResult reloads the list for NEW_CONTACT
     * and EDIT_CONTACT.
     */
    static final int NEW_CONTACT = 3004;
    static final int EDIT_CONTACT = 3005;
    static final int DELETE_CONTACT = 3006;	
    
    private ContactListItemAdapter adapter = null;

    final static int SUMMARY_ID_COLUMN_INDEX = 0;
    final static int SUMMARY_NAME_COLUMN_INDEX = 1;
    final static int SUMMARY_STARRED_COLUMN_INDEX = 2;
    final static int SUMMARY_TIMES_CONTACTED_COLUMN_INDEX = 3;
    
    final static int SUMMARY_PRESENCE_STATUS_COLUMN_INDEX = 4;
    final static int SUMMARY_PHOTO_ID_COLUMN_INDEX = 5;
    final static int SUMMARY_LOOKUP_KEY = 6;
    final static int SUMMARY_HAS_PHONE_COLUMN_INDEX = 7;
    
    public static boolean needsReload;
    
    /**
     * The only loader id this fragment creates; onCreateLoader returns null for any other id, and
     * onLoadFinished ignores other loaders.
     */
    int loaderId = 1;
    
    public static boolean clickLocked = false;
    
	BackgroundEngine engine;
    
    public static ArrayList selectedNumbers;
    public static ArrayList selectedTypes;
    
    /**
     * Rebuilt by the adapter on each swapCursor and used by it for section lookups and header
     * letters.
     */
    AlphabetIndexer indexer;
    
    ListView listView;
    
    Dialog alert;

    private BroadcastReceiver contactsReceiver = new ContactsRefreshReceiver(this);
    
    private MenuItemCompat.OnActionExpandListener actionExpandListener = new ContactsSearchExpandListener(this);   
    
    private SearchView.OnQueryTextListener queryListener = new ContactsQueryTextListener(this);
    
    /**
     * When non-null, onCreateLoader appends it, URI-encoded, to the contacts filter URI; when
     * null, all contacts are listed.
     */
    String filterText;
    
    final Handler handler = new Handler();
    
    SearchView searchView;

    private ServiceConnection serviceConnection = new ContactsServiceConnection(this);
    
    /**
     * Hands the cursor to the adapter, turns on fast scroll, which relies on the adapter's
     * SectionIndexer, and replaces the progress indicator with the list. The list animates in only
     * if the fragment is resumed.
     */
    @Override
    public void onLoadFinished(Loader loader, Object data) 
    {
    	Cursor cursor = (Cursor) data;
    	try
    	{
	         if (loader.getId() == loaderId) 
	         {
	 			if (adapter != null)
	 			{
	 				adapter.swapCursor(cursor);
		    	    listView.setFastScrollEnabled(true);
		    	    listView.setScrollingCacheEnabled(true);
	 			}
								
	             // The list should now be shown.
	             if (isResumed()) 
	             {
	                 setListShown(true);
	             } 
	             else 
	             {
	                 setListShownNoAnimation(true);
	             }
	         }
    	}
    	catch (Exception ex)
    	{
    		
    	}		
    }
    
	/**
	 * Retains the instance so the loader setup and fields survive configuration changes, and opts
	 * into the options menu for the search and add actions.
	 */
	public ContactsActivity()
	{
		super();
		
		this.setRetainInstance(true);
		this.setHasOptionsMenu(true);
	}
	
	 /**
	  * The selection drops contacts whose name is null or empty and those without a phone number.
	  * Sorting by name with localized collation gives the alphabetical order the adapter's
	  * AlphabetIndexer expects.
	  */
	 @Override
	 public Loader onCreateLoader(int id, Bundle args) 
	 {
		 Uri contentUri = null;
		 
	     if (filterText != null) 
	     {
	    	 contentUri = ContactsContract.Contacts.CONTENT_FILTER_URI;
	    	 contentUri = Uri.withAppendedPath(contentUri, Uri.encode(filterText));	    	 
	     } 
	     else 
	     {
	    	 contentUri = ContactsContract.Contacts.CONTENT_URI;
	     }
	     
		 final String selection = "((" + ContactsContract.Contacts.DISPLAY_NAME + " NOTNULL) AND (" + 
		 ContactsContract.Contacts.HAS_PHONE_NUMBER + "=1) AND (" + 
		 ContactsContract.Contacts.DISPLAY_NAME + " != '' ))";
		 
		 if (id == loaderId) 
		 {
	         return new android.support.v4.content.CursorLoader(
	                        this.getActivity(),
	                        contentUri,
	                        projection,
	                        selection,
	                        null,
	                        ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
         }       
	    
		 return null;		 
	 }
	    
	 
	 /**
	  * Swapping in null lets the old cursor go and clears the adapter's section maps.
	  */
	 public void onLoaderReset(Loader loader) 
	 {
         if (adapter != null)
         {
        	 adapter.swapCursor(null);
         }
	 }


    /**
     * The adapter is attached before restartLoader so that onLoadFinished has an adapter to fill.
     * restartLoader, rather than initLoader, reruns the query with the filterText cleared here.
     * Headers are disabled in the adapter, so item clicks reach ContactsItemClickListener only for
     * contact rows.
     */
    @Override 
    public void onActivityCreated(Bundle savedInstanceState) 
    {
        super.onActivityCreated(savedInstanceState);
        
    	try
    	{
	        filterText = null;
	        listView = (ListView) getListView();
	        listView.setBackgroundColor(Color.WHITE);
	        listView.setCacheColorHint(0);
	        
	        listView.setDivider(getResources().getDrawable(R.drawable.list_divider));
	        listView.setDividerHeight(1);

	        adapter = new ContactListItemAdapter(this, getActivity(), R.layout.quick_contacts, null, 0);

	        listView.setAdapter(adapter);
	        
	        this.registerForContextMenu(listView);
	        listView.setOnItemClickListener(new ContactsItemClickListener(this));

	        // Start out with a progress indicator.
	        setListShown(false);
	        // Prepare the loader.
	        getActivity().getSupportLoaderManager().restartLoader(loaderId, null, this);
    	}
    	catch (Exception ex)
    	{
    		
    	}
    }    
	
    @Override 
    public void onDestroyView() 
    {
        super.onDestroyView();
        searchView = null;
    }

    /**
     * Registers for the end-call action from SessionTalkApp; onStop unregisters it, so the two
     * calls must stay paired.
     */
    @Override
    public void onStart()
    {
    	super.onStart();
    	
    	IntentFilter filter = new IntentFilter();
    	
    	filter.addAction(SessionTalkApp.getEndCallAction());
    	
    	this.getActivity().registerReceiver(contactsReceiver, filter);
    }
    
    @Override
    public void onStop()
    {
    	super.onStop();

    	this.getActivity().unregisterReceiver(contactsReceiver);
    }    
    
    /**
     * Clears the menu before inflating so it is not duplicated. The SearchView is built with the
     * action bar's themed context and wired to the query and expand listeners, which hold this
     * fragment.
     */
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) 
    {
    	try
    	{
	    	menu.clear();
	    	
	    	ActionBarActivity a = (ActionBarActivity) this.getActivity();	    	
	    	a.getSupportActionBar().getThemedContext();
	    	
	    	inflater.inflate(R.menu.contactsmenu, menu);	        
	    	
	        MenuItem item = menu.findItem(R.id.search_menu);
	        
        	searchView = new SearchView(((ActionBarActivity)getActivity()).getSupportActionBar().getThemedContext());

        	android.support.v4.view.MenuItemCompat.setActionView(item, searchView);
        	searchView.setOnQueryTextListener(queryListener);
        	android.support.v4.view.MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_ALWAYS|MenuItemCompat.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        	android.support.v4.view.MenuItemCompat.setOnActionExpandListener(item, actionExpandListener);
    	}
    	catch (Exception ex)
    	{
    		
    	}
    }
	
    public void onPrepareOptionsMenu(Menu menu)
    {
    }
    
    /**
     * Only the add-contact item is handled, by opening the system insert screen; any other item
     * returns false.
     */
    public boolean onOptionsItemSelected(android.view.MenuItem item) 
    {
    	boolean t = false;
    	
    	try
    	{
	        if (item.getItemId() == R.id.add_contact_menu) 
	        {
	            Intent intent = new Intent(android.content.Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
	            startActivityForResult(intent, NEW_CONTACT);                    
	            t = true;
	        }       
    	}
    	catch (Exception ex)
    	{

    	}
    	
    	return t;
    }
	
    /**
     * The item ids 0 and 1 here are the cases handled in onContextItemSelected.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,	ContextMenu.ContextMenuInfo menuInfo) 
    {
    	super.onCreateContextMenu(menu, v, menuInfo);
    	
        menu.add(0, 0, 0, getResources().getString(R.string.editcontact));
        menu.add(0, 1, 0, getResources().getString(R.string.deletecontact));
    }

    @Override
    public void onAttach(Activity activity) 
    {
        super.onAttach(activity);
    }    
    
    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    /**
     * Edit reads the row through the ListView, which calls the adapter's getItem, so header
     * offsets are already removed. It then appends the row's _ID column to the contacts URI.
     * Delete shows a confirmation dialog, and ContactsDeleteListener handles both of its buttons
     * with the menu info for the selected row.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) 
    {
    	boolean t = false;
    	
    	try
    	{
	        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
	
	        switch (item.getItemId()) 
	        {
		        case 0:
	        	{
		            Uri toUri = ContactsContract.Contacts.CONTENT_URI;
		            Intent editIntent = new Intent(Intent.ACTION_EDIT, toUri);
		            
		            ListView lv = (ListView) info.targetView.getParent();
		            
	            	Cursor cursor = (Cursor)lv.getItemAtPosition(info.position);
	            	
	                String lookupKey = cursor.getString(SUMMARY_ID_COLUMN_INDEX);
	                Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, lookupKey);
	                
		            editIntent.setData(uri);
		            startActivityForResult(editIntent, EDIT_CONTACT);
		            t = true;
	        		
	        		break;
	        	}
		        
		        case 1:
		        {
		        	ContactsDeleteListener listener = new ContactsDeleteListener(this, info);
		        	new AlertDialog.Builder(getActivity())
		        	    .setIcon(R.drawable.alert_dialog_icon)
		        	    .setTitle("Delete Contact?")
		        	    .setPositiveButton(R.string.alert_dialog_ok, listener)
		        	    .setNegativeButton("Cancel", listener)
		        	    .show();
		        	t = true;
		            
		        	break;
		         }
			      default:
			    	  t = super.onContextItemSelected(item);
	        }
    	}
    	catch (Exception ex)
    	{
    		
    	}
        
        return t;
    }
 
    /**
     * Opens the same system insert-contact screen as the add menu item.
     */
    public void onContactClick(View v) 
    {
        Intent intent = new Intent(android.content.Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, NEW_CONTACT);   
    }
    
    /**
     * Reloads only when the add or edit screen returns RESULT_OK. The filter is cleared first, so
     * the list shows all contacts, including the changed one.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        if ((requestCode == NEW_CONTACT || requestCode == EDIT_CONTACT)) 
        {
        	try
        	{
	        	Activity activity = this.getActivity();
	        	
	            if (resultCode == Activity.RESULT_OK) 
	            {
	    			this.filterText = null;
	    			ActionBarActivity a = (ActionBarActivity) this.getActivity();
	    			a.getSupportLoaderManager().restartLoader(loaderId, null, this);
	    			listView.invalidateViews();
	            } 
        	}
        	catch (Exception ex)
        	{
        		
        	}
	    }
    }

    /**
     * Binds through the application context, which onPause also uses to unbind; both calls must
     * use the same context. When needsReload is set, OpenContactListRunnable runs 300 ms later on
     * the main thread.
     */
    @Override 
    public void onResume() 
    {
    	super.onResume();
        
    	try
    	{
	        // bind to the background engine service
	        Intent intent = new Intent(this.getActivity(), BackgroundEngine.class);
	        Context a = getActivity().getApplicationContext();
	        a.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);    		
	
	        if (needsReload)
	        {
	    		Handler handler = new Handler();
	    		handler.postDelayed(new OpenContactListRunnable(this), 300);            
	        }
    	}
    	catch (Exception ex)
    	{
    		
    	}
    }
    
    /**
     * Unbinds only when the bound flag says a connection exists, then clears the flag.
     */
    @Override 
    public void onPause() 
    {
    	super.onPause();
    	
    	try
    	{
	        if (bound) 
	        {
	        	Context a = getActivity().getApplicationContext();
	        	a.unbindService(serviceConnection);
	        	
	            bound = false;
	        }
    	}
    	catch (Exception ex)
    	{
    		
    	}
    }
}
