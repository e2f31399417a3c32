/*
 * Shows favourite contacts as photo tiles and keeps each tile matched to the favourites map held
 * by SharedSettings and to what the Contacts provider still holds. onActivityCreated gives every
 * tile a placeholder, a click listener and a context menu, and onResume redraws each mapped key
 * from the provider. A tap either dials through MakeCall or starts the system contact picker, and
 * onActivityResult turns the chosen contact into an ImageInfo, directly or through the number
 * dialog from showNumberPicker. selectedSlot and pendingInfo carry the target slot and entry
 * across these asynchronous steps. onStart binds BackgroundEngine and registers an end-call
 * receiver, and onStop saves favourites and releases both.
 */
package co.jalrizo.corelib;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.support.v4.app.Fragment;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldator.nagtelapp.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Grid of up to 12 favorite slots, keyed 0–11 in the shared favourites map. A key mapped to null
 * is an empty slot. Tapping a filled slot calls it and tapping an empty one opens the contact
 * picker. The long-press menu depends on whether calls are in progress.
 */
public class Favorites extends Fragment implements OnClickListener 
{
	// The position of the favorite item being updated or altered with the contact picker
	Integer 								selectedSlot; 
	/**
	 * Entry the number dialog was opened for; it is set together with selectedSlot just before
	 * each showNumberPicker call, so the two always describe the same pending choice.
	 */
	ImageInfo 								pendingInfo;

	private static final String 			FAVORITES_TAG = "Favorites";	
	/**
	 * Static and shared by every instance; onClick sets callNumber to the tapped entry's uri field
	 * and callType to "Call" before dialing or opening the menu.
	 */
	public static String 					callNumber;
	public static String 					callType;
	/**
	 * When true at resume time, onResume posts a FavoriteListLauncher to run one second later.
	 */
	public static boolean 					needsReload=false;

	/**
	 * Service whose call list decides which context menu appears and whether a tap dials or opens
	 * that menu; it is also passed to every MakeCall.placeCall.
	 */
	BackgroundEngine 						engine;
	/**
	 * onStop unbinds only while this is true and then clears it, so a second stop does not unbind
	 * again.
	 */
	boolean 								serviceBound = false;

	/**
	 * Static, so the most recently shown dialog and list replace earlier ones for all instances;
	 * showNumberPicker creates both afresh on each call.
	 */
	static ListView 						numberList;
	static Dialog 							numberDialog;

	/**
	 * Request code for the contact picker started from onClick.
	 */
	private static int 						pickRequestCode = 98;
	/**
	 * Request code for the system contact editor started from the context menu.
	 */
	static final int 						EDIT_CONTACT = 3013;

	/**
	 * Static double-tap guard: onClick sets it and ignores taps while it is set, and posts a
	 * FavoritesFlagReset on handler 3000 ms later.
	 */
	public static boolean 					clickLocked = false;
	/**
	 * Created with the fragment, so delayed runnables posted on it run on the thread that created
	 * the fragment.
	 */
	private final Handler 					handler = new Handler();

	/**
	 * For every key in the map with a non-null entry, counts phone rows and SIP-address rows for
	 * the stored contact; if both counts are zero the key is set to null and the tile reset,
	 * otherwise the photo and both labels are refreshed. Any exception ends the rest of the pass
	 * silently.
	 */
	@Override
	public void onResume()
	{
		super.onResume();

		try
		{
			int photoId;

			// Sync view to the favourites
			HashMap<Integer, ImageInfo> favorites = SharedSettings.getInstance().getFavorites();
			// Putting null for a key that is already present does not change the key set, so slots
			// can be cleared while this loop iterates.
			for (Integer slot:favorites.keySet())
			{
				photoId = getPhotoViewId(slot.intValue());

				ImageInfo info = (ImageInfo)favorites.get(slot);

				if (info != null)
				{
					// The entry's mimeType field holds the contact id; it is the selection
					// argument here and is parsed to a number for the photo lookup below.
					String id = info.mimeType;
					Cursor c1 = getActivity().getContentResolver().query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = ?", new String[]{id}, null);

					// Covers contacts reached only by a SIP address, selected by the Contacts
					// provider's SIP address MIME type and the same contact id.
					String[] sipWhereArgs = new String[]{
					    id, 
					    "vnd.android.cursor.item/sip_address"
					};
					String sipWhere = "contact_id = ? AND mimetype = ?";
					Cursor c2 = getActivity().getContentResolver().query(Data.CONTENT_URI, null, sipWhere, sipWhereArgs, null);

					//	If the contact has no phone numbers or SIP addresses, clear the slot
					if (c1.getCount() <= 0 && c2.getCount() <=0)
					{
						favorites.put(slot, null);
						ImageView photoView = (ImageView)getView().findViewById(photoId);
						photoView.setImageResource(R.drawable.favorite_add2_dark);
						photoView.setScaleType(ScaleType.FIT_XY);
						ViewGroup wrapper = (ViewGroup)photoView.getParent();

						// In the tile's parent, child index 1 is the first label and index 2 the
						// second; other indexes and any non-TextView children are left untouched.
						for (int i=0; i < wrapper.getChildCount(); ++i)
						{
							View view = wrapper.getChildAt(i);

							if (view instanceof TextView)
							{
								if (i == 1)
								{
									((TextView)view).setText("");
								}
								else if (i == 2)
								{
									((TextView)view).setText("");
								}
							}
						}
					}
					else
					{
						// Integer.parseInt throws on a non-numeric id, and the outer catch then
						// ends the whole pass.
						Bitmap contactImage = loadContactPhoto(getActivity().getContentResolver(), Integer.parseInt(info.mimeType));
						ImageView photoView = (ImageView)getView().findViewById(photoId);

						if (contactImage != null)
						{
							photoView.getDrawable().getBounds();
							photoView.setImageBitmap(contactImage);
							photoView.setScaleType(ScaleType.FIT_XY);
						}
						else
						{
							photoView.getDrawable().getBounds();
							photoView.setImageResource(R.drawable.favorite_add2);
							photoView.setScaleType(ScaleType.FIT_XY);
						}

						ViewGroup wrapper = (ViewGroup)photoView.getParent();					

						// name holds the number's type label and path the contact's display name,
						// as onActivityResult stores them.
						for (int i=0; i < wrapper.getChildCount(); ++i)
						{
							View view = wrapper.getChildAt(i);

							if (view instanceof TextView)
							{
								if (i == 1)
								{
									((TextView)view).setText(info.name);
								}
								else if (i == 2)
								{
									((TextView)view).setText(info.path);
								}
							}
						}
					}

					// Both cursors are closed whichever branch ran, after the tile has been
					// updated.
					if (c1 != null)
					{
						c1.close();				
					}

					if (c2 != null)
					{
						c2.close();				
					}
				}
			}

			if (needsReload==true)
			{
				new Handler().postDelayed(new FavoriteListLauncher(this), 1000);
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Only inflates the layout and turns on options-menu callbacks; tiles are wired in
	 * onActivityCreated, once getView() returns this view.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		View rootView = inflater.inflate(R.layout.favorites, container, false);				   
		setHasOptionsMenu(true);

		return rootView;
	}

	/**
	 * Gives each tile the placeholder image, a click listener and context-menu registration. Tiles
	 * 10 to 12 receive these only when the screen size class is not small, so on small screens
	 * they never react to taps or long presses.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		try
		{
			// Set the placeholder images
			ImageView photoView = (ImageView)getView().findViewById(R.id.contacts_photo1);
			photoView.setImageResource(R.drawable.favorite_add1);
			photoView.setScaleType(ScaleType.FIT_XY);

			photoView = (ImageView)getView().findViewById(R.id.contacts_photo2);
			photoView.setImageResource(R.drawable.favorite_add1);
			photoView.setScaleType(ScaleType.FIT_XY);

			photoView = (ImageView)getView().findViewById(R.id.contacts_photo3);
			photoView.setImageResource(R.drawable.favorite_add1);
			photoView.setScaleType(ScaleType.FIT_XY);

			photoView = (ImageView)getView().findViewById(R.id.contacts_photo4);
			photoView.setImageResource(R.drawable.favorite_add1);
			photoView.setScaleType(ScaleType.FIT_XY);

			photoView = (ImageView)getView().findViewById(R.id.contacts_photo5);
			photoView.setImageResource(R.drawable.favorite_add1);
			photoView.setScaleType(ScaleType.FIT_XY);

			photoView = (ImageView)getView().findViewById(R.id.contacts_photo6);
			photoView.setImageResource(R.drawable.favorite_add1);
			photoView.setScaleType(ScaleType.FIT_XY);

			photoView = (ImageView)getView().findViewById(R.id.contacts_photo7);
			photoView.setImageResource(R.drawable.favorite_add1);
			photoView.setScaleType(ScaleType.FIT_XY);

			photoView = (ImageView)getView().findViewById(R.id.contacts_photo8);
			photoView.setImageResource(R.drawable.favorite_add1);
			photoView.setScaleType(ScaleType.FIT_XY);

			photoView = (ImageView)getView().findViewById(R.id.contacts_photo9);
			photoView.setImageResource(R.drawable.favorite_add1);
			photoView.setScaleType(ScaleType.FIT_XY);

			// screenLayout packs several fields; masking with SCREENLAYOUT_SIZE_MASK isolates the
			// size class so it can be compared with SCREENLAYOUT_SIZE_SMALL.
			int screenSize = (getResources().getConfiguration().screenLayout &
					Configuration.SCREENLAYOUT_SIZE_MASK);

			// If the screen is not small
			if (screenSize != Configuration.SCREENLAYOUT_SIZE_SMALL)
			{
				photoView = (ImageView)getView().findViewById(R.id.contacts_photo10);
				photoView.setImageResource(R.drawable.favorite_add1);
				photoView.setScaleType(ScaleType.FIT_XY);

				photoView = (ImageView)getView().findViewById(R.id.contacts_photo11);
				photoView.setImageResource(R.drawable.favorite_add1);
				photoView.setScaleType(ScaleType.FIT_XY);

				photoView = (ImageView)getView().findViewById(R.id.contacts_photo12);
				photoView.setImageResource(R.drawable.favorite_add1);
				photoView.setScaleType(ScaleType.FIT_XY);

				photoView = (ImageView)getView().findViewById(R.id.contacts_photo10);
				photoView.setOnClickListener(this);
				photoView = (ImageView)getView().findViewById(R.id.contacts_photo11);
				photoView.setOnClickListener(this);
				photoView = (ImageView)getView().findViewById(R.id.contacts_photo12);
				photoView.setOnClickListener(this);	

				photoView = (ImageView)getView().findViewById(R.id.contacts_photo10);
				this.registerForContextMenu(photoView);
				photoView = (ImageView)getView().findViewById(R.id.contacts_photo11);
				this.registerForContextMenu(photoView);
				photoView = (ImageView)getView().findViewById(R.id.contacts_photo12);
				this.registerForContextMenu(photoView);
				
			}

			// Tiles 1 to 9 are wired on every screen size.
			photoView = (ImageView)getView().findViewById(R.id.contacts_photo1);
			photoView.setOnClickListener(this);
			photoView = (ImageView)getView().findViewById(R.id.contacts_photo2);
			photoView.setOnClickListener(this);
			photoView = (ImageView)getView().findViewById(R.id.contacts_photo3);
			photoView.setOnClickListener(this);
			photoView = (ImageView)getView().findViewById(R.id.contacts_photo4);
			photoView.setOnClickListener(this);
			photoView = (ImageView)getView().findViewById(R.id.contacts_photo5);
			photoView.setOnClickListener(this);
			photoView = (ImageView)getView().findViewById(R.id.contacts_photo6);
			photoView.setOnClickListener(this);
			photoView = (ImageView)getView().findViewById(R.id.contacts_photo7);
			photoView.setOnClickListener(this);
			photoView = (ImageView)getView().findViewById(R.id.contacts_photo8);
			photoView.setOnClickListener(this);
			photoView = (ImageView)getView().findViewById(R.id.contacts_photo9);
			photoView.setOnClickListener(this);

				photoView = (ImageView)getView().findViewById(R.id.contacts_photo1);
				this.registerForContextMenu(photoView);
				photoView = (ImageView)getView().findViewById(R.id.contacts_photo2);
				this.registerForContextMenu(photoView);
				photoView = (ImageView)getView().findViewById(R.id.contacts_photo3);
				this.registerForContextMenu(photoView);
				photoView = (ImageView)getView().findViewById(R.id.contacts_photo4);
				this.registerForContextMenu(photoView);
				photoView = (ImageView)getView().findViewById(R.id.contacts_photo5);
				this.registerForContextMenu(photoView);
				photoView = (ImageView)getView().findViewById(R.id.contacts_photo6);
				this.registerForContextMenu(photoView);
				photoView = (ImageView)getView().findViewById(R.id.contacts_photo7);
				this.registerForContextMenu(photoView);
				photoView = (ImageView)getView().findViewById(R.id.contacts_photo8);
				this.registerForContextMenu(photoView);
				photoView = (ImageView)getView().findViewById(R.id.contacts_photo9);
				this.registerForContextMenu(photoView);
		}
		catch (Exception e)
		{

		}
	}

	

	/**
	 * During calls, a filled slot gets two items whose titles append the entry's path field, and
	 * an empty slot gets no items. With no calls, three items are added whatever the slot holds.
	 * Ids 0 and 1 mean different things in the two menus, so onContextItemSelected repeats the
	 * same call-count check to interpret them.
	 */
	@Override
	public void onCreateContextMenu(android.view.ContextMenu menu, View v, android.view.ContextMenu.ContextMenuInfo menuInfo)
	{		
		super.onCreateContextMenu(menu, v, menuInfo);

		// If calls in progress
		if (engine.getCallControl().getCallInfos().size() > 0)
		{
			// Maps the long-pressed tile back to its map key; an unknown view id gives key 0.
			Integer slot = getSlotForViewId(v.getId());
			ImageInfo info = (ImageInfo)(SharedSettings.getInstance().getFavorites()).get(slot);

			if (info != null)
			{
				String name = info.path;
				String calltitle = getResources().getString(R.string.calltype) + "    " + name;
				String transfertitle = getResources().getString(R.string.transfertype) + "    " + name;
				menu.add(0, 0, 0, calltitle);
				menu.add(0, 1, 0, transfertitle);
			}
		}
		// No calls in progress
		else
		{
			menu.add(0,0,0, getResources().getString(R.string.editfavorite));
			menu.add(0, 1, 0, getResources().getString(R.string.removefavorite));
			menu.add(0, 2, 0, getResources().getString(R.string.editcontact));
		}
	}

	/**
	 * Reads the call count again at selection time and dispatches ids 0–2 to call, transfer, edit,
	 * remove or edit contact. Ids it does not handle, and an empty slot during calls, go to the
	 * superclass.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		SharedSettings settings = SharedSettings.getInstance();

		// If calls in progress
		if (engine.getCallControl().getCallInfos().size() > 0)
		{
			// Requires the menu info to be an ImageContextMenuInfo carrying targetView; any other
			// type throws ClassCastException here.
			ImageContextMenuInfo info = (ImageContextMenuInfo)item.getMenuInfo();
			View view = info.targetView;

			Integer slot = getSlotForViewId(view.getId());
			ImageInfo imageInfo = (ImageInfo)(settings.getFavorites()).get(slot);

			if (imageInfo != null)
			{
				switch (item.getItemId())
				{
				case 0:
				{
					// Item 0 clears settings.changed and item 1 sets it; both then make the same
					// placeCall, so this flag is the only difference between call and transfer
					// within this method.
					settings.changed = false;
					// Passes path (display name), name (type label), the parsed contact id and uri
					// (the number or SIP address).
					MakeCall.placeCall(imageInfo.path, imageInfo.name, Integer.parseInt(imageInfo.mimeType), imageInfo.uri, getActivity(), engine);

					return true;
				}

				case 1:
				{
					settings.changed = true;
					MakeCall.placeCall(imageInfo.path, imageInfo.name, Integer.parseInt(imageInfo.mimeType), imageInfo.uri, getActivity(), engine);

					return true; 
				}
				}
			}
		}
		else
		{
			switch (item.getItemId())
			{
			// Gathers every phone number with its type label and every SIP address labelled
			// "sipuri:", refreshes infoToEdit.path from the display name, then opens the number
			// dialog, even when both lists come back empty.
			case 0: // Edit
			{
				ContextMenuInfo menuInfo = item.getMenuInfo();
				ImageViewWithContextMenuInfo slotView = (ImageViewWithContextMenuInfo)((ImageContextMenuInfo)menuInfo).targetView;

				Integer slot = getSlotForViewId(slotView.getId());
				HashMap<Integer, ImageInfo> favorites = settings.getFavorites();

				ImageInfo infoToEdit = favorites.get(slot);

				if (favorites.containsKey(slot) && favorites.get(slot) != null && infoToEdit != null)
				{
					ArrayList<String> numbers = new ArrayList<String>();
					ArrayList<String> types = new ArrayList<String>();

					String edit_id = infoToEdit.mimeType;

					Cursor c1 = getActivity().getContentResolver().query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = ?", new String[]{edit_id}, null);

					while (c1.moveToNext())
					{
						numbers.add(c1.getString(c1.getColumnIndex(Phone.NUMBER)));
						// Each row writes the same display name again, so path ends up with the
						// last row's value.
						infoToEdit.path = c1.getString(c1.getColumnIndex(Phone.DISPLAY_NAME));
						types.add(PhoneType.getLabel(c1.getInt(c1.getColumnIndex(Phone.TYPE)), getActivity()));
					}
					c1.close();

					String edit_seapre = "vnd.android.cursor.item/sip_address";
					String edit_swhere = "contact_id = ? AND mimetype = ?";
					Cursor c2 = getActivity().getContentResolver().query(Data.CONTENT_URI, null, edit_swhere, new String[]{edit_id, edit_seapre}, null);

					while (c2.moveToNext())
					{
						numbers.add(c2.getString(c2.getColumnIndex(Data.DATA1)));
						types.add("sipuri:");
					}
					c2.close();

					// Recorded just before the dialog opens, so the choice made in it lands in
					// this slot and updates this same entry.
					selectedSlot = slot;
					pendingInfo = infoToEdit;

					// Send the numbers to be shown in the selector
					showNumberPicker(numbers, types);
				}
				return true;
			}
			// Resets the tile to the placeholder, blanks both labels and maps the key to null. The
			// key stays in the map, so onResume still visits it and onClick treats it as empty.
			case 1: // Delete
			{
				ContextMenuInfo menuInfo = item.getMenuInfo();
				ImageViewWithContextMenuInfo slotView = (ImageViewWithContextMenuInfo)((ImageContextMenuInfo)menuInfo).targetView;

				Integer slot = getSlotForViewId(slotView.getId());
				selectedSlot = slot;
				HashMap<Integer, ImageInfo> favorites = settings.getFavorites();
				ImageInfo removeInfo = favorites.get(slot);

				if (favorites.containsKey(slot) && favorites.get(slot) != null && removeInfo != null)
				{
					// Reset the view to the placeholder
					ImageView photoView = (ImageView)slotView;
					photoView.setImageResource(R.drawable.favorite_add1);
					photoView.setScaleType(ScaleType.FIT_XY);
					ViewGroup wrapper = (ViewGroup)photoView.getParent();
					
					for (int i=0; i < wrapper.getChildCount(); ++i)
					{
						View view = wrapper.getChildAt(i);

						if (view instanceof TextView)
						{
							if (i == 1)
							{
								((TextView)view).setText("");
							}
							else if (i == 2)
							{
								((TextView)view).setText("");
							}
						}
					}
					favorites.put(slot, null);

				}

				return true;
			}
			// Opens the system contact editor for the stored contact id, with EDIT_CONTACT as the
			// request code; that result also arrives in onActivityResult.
			case 2: // Edit contact
				Intent it = new Intent(Intent.ACTION_EDIT, ContactsContract.Contacts.CONTENT_URI);

				ContextMenuInfo menuInfo = item.getMenuInfo();
				ImageViewWithContextMenuInfo slotView = (ImageViewWithContextMenuInfo)((ImageContextMenuInfo)menuInfo).targetView;

				Integer slot = getSlotForViewId(slotView.getId());
				selectedSlot = slot;

				HashMap<Integer, ImageInfo> favorites = settings.getFavorites();

				if (favorites.containsKey(slot) && favorites.get(slot) != null)
				{

					ImageInfo editFav = favorites.get(slot);
					if (editFav != null)
					{
						// setData replaces the generic Contacts URI given to the constructor with
						// this contact's own URI, built from the id held in mimeType.
						Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, editFav.mimeType);
						it.setData(uri);
						startActivityForResult(it, EDIT_CONTACT);
					}
				}
				return true;
			}
		}

		// Reached during calls when the slot is empty or the id is neither 0 nor 1, and with no
		// calls only for ids other than 0–2.
		return super.onContextItemSelected(item);
	}

	/**
	 * Maps a map key 0–11 to its tile view id; any other key falls back to the first tile, so
	 * position 12 or -1 both return contacts_photo1.
	 */
	public static int getPhotoViewId(int position)
	{
		int id = R.id.contacts_photo1;
		
		switch (position)
		{
		case 0:
			id = R.id.contacts_photo1;
			break;
		case 1:
			id = R.id.contacts_photo2;
			break;
		case 2:
			id = R.id.contacts_photo3;
			break;
		case 3:
			id = R.id.contacts_photo4;
			break;
		case 4:
			id = R.id.contacts_photo5;
			break;
		case 5:
			id = R.id.contacts_photo6;
			break;
		case 6:
			id = R.id.contacts_photo7;
			break;
		case 7:
			id = R.id.contacts_photo8;
			break;
		case 8:
			id = R.id.contacts_photo9;
			break;
		case 9:
			id = R.id.contacts_photo10;
			break;
		case 10:
			id = R.id.contacts_photo11;
			break;
		case 11:
			id = R.id.contacts_photo12;
			break;
		}

		return id;
	}

	/**
	 * Inverse of getPhotoViewId: tile 1 gives key 0 and tile 12 gives key 11, and any other view
	 * id also gives 0, so an unknown view acts as slot 0.
	 */
	private static Integer getSlotForViewId(int id)
	{
		Integer integer = new Integer(0);

		if (id == R.id.contacts_photo1)
		{
			integer = new Integer(0);
		}
		else if (id == R.id.contacts_photo2)
		{
			integer = new Integer(1);
		}
		else if (id == R.id.contacts_photo3)
		{
			integer = new Integer(2);
		}
		else if (id == R.id.contacts_photo4)
		{
			integer = new Integer(3);
		}
		else if (id == R.id.contacts_photo5)
		{
			integer = new Integer(4);
		}
		else if (id == R.id.contacts_photo6)
		{
			integer = new Integer(5);
		}
		else if (id == R.id.contacts_photo7)
		{
			integer = new Integer(6);
		}
		else if (id == R.id.contacts_photo8)
		{
			integer = new Integer(7);
		}
		else if (id == R.id.contacts_photo9)
		{
			integer = new Integer(8);
		}
		else if (id == R.id.contacts_photo10)
		{
			integer = new Integer(9);
		}
		else if (id == R.id.contacts_photo11)
		{
			integer = new Integer(10);
		}
		else if (id == R.id.contacts_photo12)
		{
			integer = new Integer(11);
		}

		return integer;
	}	

	/**
	 * Binds through the application context with BIND_AUTO_CREATE, which creates the service if
	 * needed, and listens for the app's end-call action; onStop releases both, so the two must
	 * stay paired.
	 */
	@Override
	public void onStart()
	{
		super.onStart();
		Intent intent = new Intent(getActivity(), BackgroundEngine.class);
		getActivity().getApplicationContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(SessionTalkApp.getEndCallAction());
		getActivity().registerReceiver(receiver, intentFilter);
	}

	@Override
	public void onStop()
	{
		super.onStop();

		try
		{
			// Saved before unbinding, while engine is still reachable; engine is null when the
			// service never connected. Any exception in this block skips the remaining steps.
			if (engine != null)
				engine.saveFavorites();

			if (serviceBound == true)
			{
				getActivity().getApplicationContext().unbindService(connection);
				serviceBound = false;
			}

			getActivity().unregisterReceiver(receiver);
		}
		catch (Exception e){}
	}

	/**
	 * Field initializers run when the fragment is constructed, so connection and receiver exist by
	 * onStart even though they are declared after it.
	 */
	private ServiceConnection connection = new FavoritesServiceConnection(this);

	private BroadcastReceiver receiver = new FavoritesEmptyReceiver(this);

	/**
	 * Records the tapped key in selectedSlot first, so a later picker result knows which slot to
	 * fill. A filled slot dials or opens the call menu when a profile is active, and otherwise
	 * shows a toast; an empty slot starts the contact picker.
	 */
	@Override
	public void onClick(View v)
	{
		try
		{
			selectedSlot = getSlotForViewId(v.getId());
			SharedSettings settings = SharedSettings.getInstance();
			Profile profile = settings.getActiveProfile();
			HashMap<Integer, ImageInfo> favorites = settings.getFavorites();

			// If there is a favorite
			if (favorites.containsKey(selectedSlot) && favorites.get(selectedSlot) != null)
			{
				if (profile != null)
				{
					if (!clickLocked) // Prevent double clicks
					{
						clickLocked = true;
						handler.postDelayed(new FavoritesFlagReset(this), 3000);

						ImageInfo info = favorites.get(selectedSlot);
						callNumber = info.uri;
						callType = "Call";

						// With calls active, a tap opens the same menu as a long press, offering
						// call or transfer instead of dialing at once.
						if (engine.getCallControl().getCallInfos().size() > 0)
						{
							getActivity().openContextMenu(v);
						}
						else if (callNumber.length() != 0)
						{
							MakeCall.placeCall(info.path, info.name, Integer.parseInt(info.mimeType), callNumber, getActivity(), engine);
						}			  
					}
				}
				else
				{
					Toast msg = Toast.makeText(getActivity(), "SIP Account required to make calls. Please ensure you have at least one active SIP account", Toast.LENGTH_SHORT);
					msg.setGravity(Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL, 0, 0);
					msg.show();
				}
			}
			else // no favorite- get one from contacts
			{
				Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
				startActivityForResult(intent, pickRequestCode);
			}
		}
		catch (Exception e){}
	}

	/**
	 * Returns the contact's photo decoded from the Contacts provider, or null when the contact has
	 * no photo, decodeStream cannot decode the data, or any step throws.
	 */
	public static Bitmap loadContactPhoto(ContentResolver cr, long id)
	{
		try
		{						
			Uri contactPhotoUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
			InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(cr, contactPhotoUri);

			if (input != null)
			{
				return BitmapFactory.decodeStream(input);
			}
			else
			{
				return null;
			}
		}
		catch (Exception e)
		{

		}
		return null;
	}    

	/**
	 * Handles any returned contact URI the same way: reads the contact's _ID, gathers phone
	 * numbers and SIP addresses, and either stores a single number straight into selectedSlot or
	 * opens the number dialog with pendingInfo prefilled. A null intent or data URI returns with
	 * nothing changed.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		try
		{
			HashMap<Integer, ImageInfo> favorites = SharedSettings.getInstance().getFavorites();

			if (data == null)
			{
				return;
			}

			Uri contactUri = data.getData();	

			if (contactUri == null)
			{
				return;
			}

			Cursor c = getActivity().getContentResolver().query(contactUri, new String[]{ContactsContract.Contacts._ID}, null, null, null);

			try
			{
				if (c != null && c.moveToFirst())
				{
					// Column 0 is read twice: as an int for the photo lookup and as a string for
					// the selection arguments.
					int id = c.getInt(0);
					String edit_id = c.getString(0);

					ArrayList<String> numbers = new ArrayList<String>();
					ArrayList<String> types = new ArrayList<String>();

					ImageInfo editFav = new ImageInfo();

					Bitmap contactImage = loadContactPhoto(getActivity().getContentResolver(), id);
					// Depends on selectedSlot set by onClick before the picker launched; if it is
					// null, unboxing throws and the catch discards the result.
					int photoId = getPhotoViewId(selectedSlot.intValue());
					ImageView photoView = (ImageView)getView().findViewById(photoId);
					
					Cursor c1 = getActivity().getContentResolver().query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = ?", new String[]{edit_id}, null);

					while (c1.moveToNext())
					{
						String number = c1.getString(c1.getColumnIndex(Phone.NUMBER));
						editFav.path = c1.getString(c1.getColumnIndex(Phone.DISPLAY_NAME));
						int type = c1.getInt(c1.getColumnIndex(Phone.TYPE));
						numbers.add(number);
						types.add(PhoneType.getLabel(type, getActivity()));
					}
					c1.close();

					String edit_seapre = "vnd.android.cursor.item/sip_address";
					String edit_swhere = "contact_id = ? AND mimetype = ?";
					Cursor c2 = getActivity().getContentResolver().query(Data.CONTENT_URI, null, edit_swhere, new String[]{edit_id, edit_seapre}, null);

					while (c2.moveToNext())
					{
						numbers.add(c2.getString(c2.getColumnIndex(Data.DATA1)));
						types.add("sipuri:");
					}
					c2.close();

					if (numbers.size() > 0)
					{
						editFav.mimeType = edit_id;
						pendingInfo = editFav;

						// A contact with one mobile number and one SIP address yields two entries
						// and opens the dialog; a contact with only a mobile number stores it at
						// once, with uri set to the number and name to its label.
						if (numbers.size() > 1)// if there are more than one number for the contact
						{			    
							//	Prompt user for selection
							showNumberPicker(numbers, types);
						}
						else
						{
							//	Store on map
							editFav.mimeType = edit_id;
							editFav.uri = numbers.get(0);
							editFav.name = types.get(0);
							ViewGroup wrapper = (ViewGroup)photoView.getParent();

							for (int i=0; i < wrapper.getChildCount(); ++i)
							{
								View view = wrapper.getChildAt(i);

								if (view instanceof TextView)
								{
									if (i == 1)
									{
										((TextView)view).setText(editFav.name);
									}
									else if (i == 2)
									{
										((TextView)view).setText(editFav.path);
									}
								}
							}
							
							// Stored only in this single-number path; with several numbers the map
							// stays unchanged until a number is chosen in the dialog.
							favorites.put(selectedSlot, editFav);
						}

						// The photo is set in both paths, so the tile shows the contact's image
						// before a number is chosen in the dialog.
						if (contactImage != null)
						{
							photoView.setImageBitmap(contactImage);
							photoView.setScaleType(ScaleType.FIT_XY);
						}
						else
						{
							photoView.setImageResource(R.drawable.favorite_add2);
							photoView.setScaleType(ScaleType.FIT_XY);
						}
					} //  end if numbers exists
					else
					{
						Toast msg = Toast.makeText(getActivity(), "Contact has no numbers", Toast.LENGTH_SHORT);
						msg.setGravity(Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL, 0, 0);
						msg.show();
					}
				}
			}
			finally
			{
				// Closes the _ID cursor on every path, including when the inner queries throw.
				if (c != null)
				{
					c.close();
				}
			}
		}
		catch (Exception e){}
	}

	/**
	 * Builds a new dialog holding a ListView whose adapter pairs the two lists by index, so
	 * numbers and labels must stay the same length and in the same order. Item clicks go to
	 * FavoritesItemClickListener, which receives this fragment.
	 */
	private void showNumberPicker(ArrayList<String> phoneNumbers, ArrayList<String> phoneTypes)
	{
		numberDialog = new Dialog(getActivity());
		numberDialog.setTitle("Select Number");

		numberList = new ListView(getActivity());
		numberList.setAdapter(new FavoritesPhoneAdapter(this, phoneNumbers, phoneTypes));
		// A transparent selector and no divider leave the look of each row entirely to the
		// adapter's views.
		numberList.setSelector(android.R.color.transparent);
		numberList.setDivider(null);
		numberList.setOnItemClickListener(new FavoritesItemClickListener(this));  										

		numberDialog.setContentView(numberList);
		numberDialog.show();
	}  
}
