/*
 * A phone keypad fragment. It draws styled digit keys, appends the pressed symbols to a number
 * field with a short DTMF tone, and places calls through MakeCall using the BackgroundEngine
 * service. The layout and options menu come from onCreateView, and onActivityCreated wires the
 * keys, so it relies on the view already existing. onStart binds the service, creates the tone
 * generator and registers the end-call receiver, and onStop undoes all three. Registration
 * callbacks are passed to the UI thread before any view is touched. The static callPending flag
 * keeps the keypad and the voicemail menu from dialling twice.
 */
package co.jalrizo.corelib;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import com.jaldator.nagtelapp.R;

public class Dialler extends Fragment implements View.OnClickListener, View.OnLongClickListener, RegistrationListener {
    private static final String DIALLER_TAG="Dialler";
	/**
	 * A REGISTER_ERROR carrying exactly this code leaves the error text unchanged; any other code
	 * replaces it.
	 */
	static int ignoredErrorCode = 8999;
	Dialog alert;

	private RotateAnimation mRotation;

	ListView modeList;

	BackgroundEngine engine;

	/**
	 * Static, so every Dialler instance shares it. The keypad call and the voicemail call set it
	 * to true before dialling and refuse to dial while it is true. Nothing in this class sets it
	 * back to false.
	 */
	public static boolean callPending = false;

	/**
	 * Created while the fragment is constructed, so it posts to that thread's looper. Every
	 * delayed runnable in this class runs there.
	 */
	final Handler handler = new Handler();

	/**
	 * Non-null only between onStart and onStop. A key press outside that window still appends its
	 * digit, then throws on startTone into onClick's catch.
	 */
	ToneGenerator toneGenerator = null;
	EditText numberField = null;
	/**
	 * onStop unbinds only when this is true and then clears it, so a second onStop does not unbind
	 * again.
	 */
	boolean serviceBound = false;

	/**
	 * Filled only by isNetworkConnected, from the DHCP data of a connected Wi-Fi network, as
	 * dotted-quad strings.
	 */
	private String dnsipAddress1;
	private String dnsipAddress2;
	private String localAddr;
	private String serverAddr;

	static AssetManager assetManager;


	// From fragment super class
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing first means only the keypad menu's items are shown, however many times the menu
		// is rebuilt.
		menu.clear();
		inflater.inflate(R.menu.keypad, menu);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Any exception, such as a missing menu item, leaves the menu partly updated without
		// failing the callback.
		try {
			String useVoicemail = getString(R.string.whitelabel_basic);
			// The comparison is case-sensitive, so only the exact string "No" shows the voicemail
			// item.
			if (useVoicemail.equals("No")) {
				menu.findItem(R.id.vm_menu).setEnabled(true).setVisible(true);
			} else {
				menu.findItem(R.id.vm_menu).setEnabled(false).setVisible(false);
			}

			// While no engine is bound, back_to_call keeps whatever visibility the inflated menu
			// gave it. Otherwise it shows only when at least one call is being tracked.
			if (engine != null){
				HashMap<Integer, CallDisplayInfo> callInfos = engine.getCallControl().getCallInfos();
				if (callInfos.size() > 0) {
					menu.findItem(R.id.back_to_call).setEnabled(true).setVisible(true);
				} else {
					menu.findItem(R.id.back_to_call).setEnabled(false).setVisible(false);
				}
			}
		} catch (Exception e){
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Stays false for select_menu and unknown ids, so the framework keeps dispatching those.
		boolean handled = false;
		int itemId = item.getItemId();
		if (itemId == R.id.select_menu) {

		} else if (itemId == R.id.vm_menu) {
			{
				SharedSettings sharedSettings = SharedSettings.getInstance();
				// The license flag lives in private preferences named after the app_name string. A
				// missing key reads as false, so a fresh install takes the unlicensed branch.
				SharedPreferences sharedPrefs = this.getActivity().getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);
				Boolean licensed = Boolean.valueOf(sharedPrefs.getBoolean("license", false));
				if(!licensed){
					handled = true;
					Toast toast = Toast.makeText(getActivity(), getActivity().getString(R.string.unlicensed_dialog_title), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else {

					Profile profile = sharedSettings.getActiveProfile();

					if (profile != null) {
						String usebalance = getActivity().getString(R.string.usebalance);
						String useVoicemail = getActivity().getString(R.string.use_voicemail);

						// Balance takes priority over voicemail. The balance call passes "Balance"
						// and the balance_string number, and it is not guarded by callPending.
						if (usebalance.equals("Yes")) {
							MakeCall.placeCall("Balance", null, -1,
									getActivity().getString(R.string.balance_string),
									getActivity(), engine);
						} else if (useVoicemail.equals("Yes")) {
							String vmNumber = profile.VoicemailNo;
							// An empty voicemail number only shows a toast; no call is attempted.
							if (vmNumber.length() != 0) {
								if (!callPending) {
									callPending = true;
									// A delayed runnable is posted 3000 ms ahead alongside setting
									// the flag.
									handler.postDelayed(new DiallerResetRunnable(this), 3000);
									MakeCall.placeCall(null, null, -1, vmNumber, getActivity(), engine);
								}
							} else {
								Toast toast = Toast.makeText(getActivity(), getString(R.string.enter_vm), Toast.LENGTH_LONG);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
							}
						}
					}
					// Marked handled even when there is no active profile, so the menu press is
					// consumed silently.
					handled = true;
				}

			}
		} else if (itemId == R.id.back_to_call) {

			Intent intent = new Intent(getActivity(), CallScreen.class);
			// Opens the call screen with "dial" set to false.
			intent.putExtra("dial", false);
			getActivity().startActivity(intent);
			handled = true;

		}
		return handled;
	}




	// From fragment super class
	@Override
	public void onResume() {
		super.onResume();
		SharedSettings sharedSettings = SharedSettings.getInstance();
		ImageButton imageButton = (ImageButton) getView().findViewById(R.id.call1);
		// The shared changed flag picks which image the call button shows.
		if (sharedSettings.changed) {
			imageButton.setImageResource(R.drawable.xfer);

		} else {

			imageButton.setImageResource(R.drawable.ic_dial_action_call);
		}

		Profile profile = sharedSettings.getActiveProfile();
		if (profile != null) {
			// The cast needs an ActionBarActivity host. Unlike the other callbacks, onResume has
			// no catch, so a different host fails here.
			ActionBar actionBar = ((ActionBarActivity) this.getActivity()).getSupportActionBar();
			if (actionBar != null) {
				actionBar.setTitle(profile.AccountName);
			}
		}


	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public final void onActiveProfileChanged(int profileId) {
		try {
			SharedSettings sharedSettings = SharedSettings.getInstance();
			Profile profile = sharedSettings.getActiveProfile();

			// A null active profile throws here, and the catch drops the event.
			if (profile.ProfileId == profileId) {
				// If the profile has no entry in displayStates, the lookup yields null and the
				// resulting exception is swallowed. An update carries -1 as its code because there
				// is no error code.
				RegistrationDisplayState state = sharedSettings.displayStates.get(profile.ProfileId).displayState;
				this.getActivity().runOnUiThread(new DiallerRegistrationRunnable(this, state, profileId, -1));
			}
		} catch (Exception e){
		}

	}

	@Override
	public final void onRegistrationStateChanged(RegistrationDisplayState state, int profileId) {
		try {
			// getActivity is null once the fragment is detached, and the update is then dropped.
			ActionBarActivity parent = (ActionBarActivity) this.getActivity();
			if (parent != null)
				parent.runOnUiThread(new DiallerRegistrationRunnable(this, state, profileId, -1));
		} catch (Exception e){
		}

	}

	@Override
	public final void onRegistrationError(RegistrationDisplayState state, int profileId, int code) {

		try {
			ActionBarActivity parent = (ActionBarActivity) this.getActivity();
			if (parent != null)
				parent.runOnUiThread(new DiallerRegistrationRunnable(this, state, profileId, code));
		} catch (Exception e){
		}

	}



	/**
	 * Touches views, so it must run on the UI thread, which the listener callbacks arrange through
	 * runOnUiThread. It acts only when profileId matches the active profile, and it refreshes the
	 * action bar title each time. REGISTERED clears the error line, and REGISTER_ERROR writes
	 * CallControl.getSipStatusText(code) there. Every other state leaves the error line alone. Any
	 * exception, including a null active profile, is swallowed.
	 */
	public final void updateRegistrationState(RegistrationDisplayState state, int profileId, int code){

		try
		{
			StringBuilder msg = new StringBuilder("UpdateRegState!!!! State =  " + state + "Profile = " + profileId +
					"Code = " + code);

			SharedSettings sharedSettings = SharedSettings.getInstance();
			Profile profile = sharedSettings.getActiveProfile();
			ActionBar actionBar = ((ActionBarActivity) this.getActivity()).getSupportActionBar();

			if ((profile.ProfileId==profileId)) {

			actionBar.setTitle(profile.AccountName);
				TextView errorText = (TextView) getView().findViewById(R.id.siperror);


				if (state == RegistrationDisplayState.NETWORK_UNAVAILABLE) {
					msg.append("Dialler received NETWORK_UNAVAIL for profile " + profileId);
				} else if (state == RegistrationDisplayState.REGISTERED) {
						errorText.setText("");
						msg.append("Dialler received REGISTERED for profile " + profileId);
				} else if ((state == RegistrationDisplayState.REGISTERING) || (state == RegistrationDisplayState.REREGISTER)
						|| (state == RegistrationDisplayState.UNREGISTERING)) {
						msg.append("Dialler received REGISTERING for profile " + profileId);
				} else if (state == RegistrationDisplayState.REGISTER_ERROR) {

					msg.append("Writing to text!!!! REGISTER_ERROR for profile " + profileId + "Code " + code);

					// For example, REGISTER_ERROR with code 8999 keeps the previous message, while
					// any other code overwrites it.
					if (code != ignoredErrorCode) {
						errorText.setText(CallControl.getSipStatusText(code));
					}
				} else if (state == RegistrationDisplayState.NOT_REGISTERED) {
					msg.append("Dialler received NOT_REGISTERED for profile " + profileId);
				}
				msg.append("setting account name " + profile.AccountName);

			}

		}

		catch (Exception e){
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
			
		View view = inflater.inflate(R.layout.dialler, container, false);
		// Without this call, onCreateOptionsMenu and onPrepareOptionsMenu are never invoked for
		// this fragment.
		setHasOptionsMenu(true);
		return view;
	}
	
	// From fragment super class
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		numberField = (EditText) getView().findViewById(R.id.dialledNumber);
		
		View dial1 = getView().findViewById(R.id.dialler1);
		View dial2 = getView().findViewById(R.id.dialler2);
		View dial3 = getView().findViewById(R.id.dialler3);
		View dial4 = getView().findViewById(R.id.dialler4);
		View dial5 = getView().findViewById(R.id.dialler5);
		View dial6 = getView().findViewById(R.id.dialler6);
		View dial7 = getView().findViewById(R.id.dialler7);
		View dial8 = getView().findViewById(R.id.dialler8);
		View dial9 = getView().findViewById(R.id.dialler9);
		View dialstar = getView().findViewById(R.id.diallerstar);
		View dial0 = getView().findViewById(R.id.dialler0);
		View dialhash = getView().findViewById(R.id.diallerhash);
		View backspace = getView().findViewById(R.id.diallerbackspace);
		View call = getView().findViewById(R.id.call1);

		// createFromAsset fails if the font file is missing from assets, and nothing here catches
		// that.
		Typeface typeFace = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(), "fonts/Roboto-Thin.ttf");
		Typeface numberFace = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(), "fonts/Roboto-Light.ttf");
		int brandColour = getResources().getColor(R.color.brandtext);

		// Each key label is a span string: the digit is span 0–1 and any letters run from index 2
		// to the span end, shrunk to 0.3 size. Every span end must stay within the string length,
		// or setSpan throws. On this key the digit alone is doubled and coloured, and the trailing
		// spaces pad the label.
		SpannableString text1 = new SpannableString("1      ");

		text1.setSpan(new RelativeSizeSpan(2f), 0,1, 0);
		text1.setSpan(new ForegroundColorSpan(brandColour), 0,1,0);
		TextView back1 = (TextView) getView().findViewById(R.id.text1);
		back1.setText(text1);
		back1.setTypeface(typeFace);
		numberField.setTypeface(numberFace);
		numberField.setTextColor(brandColour);

		SpannableString text2 = new SpannableString("2 ABC");
		text2.setSpan(new RelativeSizeSpan(1f), 0,1, 0);
		// For "2 ABC", the digit at 0 stays full size, "ABC" at 2–5 is scaled to 0.3, and the
		// colour covers all five characters.
		text2.setSpan(new RelativeSizeSpan(.3f), 2,5, 0);
		text2.setSpan(new ForegroundColorSpan(brandColour), 0,5,0);
		TextView back2 = (TextView) getView().findViewById(R.id.text2);
		back2.setText(text2);
		back2.setTypeface(typeFace);

		SpannableString text3 = new SpannableString("3 DEF");
		text3.setSpan(new RelativeSizeSpan(1f), 0,1, 0);
		text3.setSpan(new RelativeSizeSpan(.3f), 2,5, 0);
		text3.setSpan(new ForegroundColorSpan(brandColour), 0,5,0);
		TextView back3 = (TextView) getView().findViewById(R.id.text3);
		back3.setText(text3);
		back3.setTypeface(typeFace);

		// This string has six characters, but the spans stop at 5, so the trailing space gets no
		// colour or scaling.
		SpannableString text4 = new SpannableString("4 GHI ");
		text4.setSpan(new RelativeSizeSpan(1f), 0,1, 0);
		text4.setSpan(new RelativeSizeSpan(.3f), 2,5, 0);
		text4.setSpan(new ForegroundColorSpan(brandColour), 0,5,0);
		TextView back4 = (TextView) getView().findViewById(R.id.text4);
		back4.setText(text4);
		back4.setTypeface(typeFace);

		SpannableString text5 = new SpannableString("5 JKL");
		text5.setSpan(new RelativeSizeSpan(1f), 0,1, 0);
		text5.setSpan(new RelativeSizeSpan(.3f), 2,5, 0);
		text5.setSpan(new ForegroundColorSpan(brandColour), 0,5,0);
		TextView back5 = (TextView) getView().findViewById(R.id.text5);
		back5.setText(text5);
		back5.setTypeface(typeFace);

		SpannableString text6 = new SpannableString("6 MNO");
		text6.setSpan(new RelativeSizeSpan(1f), 0,1, 0);
		text6.setSpan(new RelativeSizeSpan(.3f), 2,5, 0);
		text6.setSpan(new ForegroundColorSpan(brandColour), 0,5,0);
		TextView back6 = (TextView) getView().findViewById(R.id.text6);
		back6.setText(text6);
		back6.setTypeface(typeFace);

		SpannableString text7 = new SpannableString("7 PQRS");
		text7.setSpan(new RelativeSizeSpan(1f), 0,1, 0);
		// Four letters, so the letter and colour spans run to 6 rather than 5.
		text7.setSpan(new RelativeSizeSpan(.3f), 2,6, 0);
		text7.setSpan(new ForegroundColorSpan(brandColour), 0,6,0);
		TextView back7 = (TextView) getView().findViewById(R.id.text7);
		back7.setText(text7);
		back7.setTypeface(typeFace);

		SpannableString text8 = new SpannableString("8 TUV");
		text8.setSpan(new RelativeSizeSpan(1f), 0,1, 0);
		text8.setSpan(new RelativeSizeSpan(.3f), 2,5, 0);
		text8.setSpan(new ForegroundColorSpan(brandColour), 0,5,0);
		TextView back8 = (TextView) getView().findViewById(R.id.text8);
		back8.setText(text8);
		back8.setTypeface(typeFace);

		SpannableString text9 = new SpannableString("9 WXYZ");
		text9.setSpan(new RelativeSizeSpan(1f), 0,1, 0);
		text9.setSpan(new RelativeSizeSpan(.3f), 2,6, 0);
		text9.setSpan(new ForegroundColorSpan(brandColour), 0,6,0);
		TextView back9 = (TextView) getView().findViewById(R.id.text9);
		back9.setText(text9);
		back9.setTypeface(typeFace);

		SpannableString textstar = new SpannableString("*  ");
		textstar.setSpan(new RelativeSizeSpan(1.3f), 0,1, 0);
		textstar.setSpan(new ForegroundColorSpan(brandColour), 0,1,0);
		TextView backstar = (TextView) getView().findViewById(R.id.textstar);
		backstar.setText(textstar);
		backstar.setTypeface(typeFace);

		SpannableString text0 = new SpannableString("0 +  ");
		text0.setSpan(new RelativeSizeSpan(1f), 0,1, 0);
		// Only the "+" at index 2 is shrunk and coloured; the trailing spaces are padding.
		text0.setSpan(new RelativeSizeSpan(.3f), 2,3, 0);
		text0.setSpan(new ForegroundColorSpan(brandColour), 0,3,0);
		TextView back0 = (TextView) getView().findViewById(R.id.text0);
		back0.setText(text0);
		back0.setTypeface(typeFace);

		SpannableString texthash = new SpannableString("#    ");
		texthash.setSpan(new RelativeSizeSpan(1f), 0,1, 0);
		texthash.setSpan(new ForegroundColorSpan(brandColour), 0,1,0);
		TextView backhash = (TextView) getView().findViewById(R.id.texthash);
		backhash.setText(texthash);
		backhash.setTypeface(typeFace);



		
		// Each key gets both listeners: the touch listener sees the raw touches and onClick
		// appends the symbol.
		dial1.setOnTouchListener(touchListener);
		dial1.setOnClickListener(this);
		
		dial2.setOnTouchListener(touchListener);
		dial2.setOnClickListener(this);

		dial3.setOnTouchListener(touchListener);
		dial3.setOnClickListener(this);
		
		dial4.setOnTouchListener(touchListener);
		dial4.setOnClickListener(this);
		
		dial5.setOnTouchListener(touchListener);
		dial5.setOnClickListener(this);
		
		dial6.setOnTouchListener(touchListener);
		dial6.setOnClickListener(this);
		
		dial7.setOnTouchListener(touchListener);
		dial7.setOnClickListener(this);
		
		dial8.setOnTouchListener(touchListener);
		dial8.setOnClickListener(this);
		
		dial9.setOnTouchListener(touchListener);
		dial9.setOnClickListener(this);
		
		dialstar.setOnTouchListener(touchListener);
		dialstar.setOnClickListener(this);
		
		dial0.setOnTouchListener(touchListener);
		dial0.setOnClickListener(this);
	
		dialhash.setOnTouchListener(touchListener);
		dialhash.setOnClickListener(this);

		// onLongClick returns true for these two keys, so Android skips the click on release. A
		// long press on 0 appends "+" without also appending "0".
		dial0.setOnLongClickListener(this);
		backspace.setOnLongClickListener(this);
		
		backspace.setOnClickListener(this);
		
		call.setOnClickListener(this);
	
	}

	@Override
	public void onStart() {
		super.onStart();

		try {
			Intent intent = new Intent(getActivity(), BackgroundEngine.class);
			// Bound through the application context, so onStop must unbind through the same
			// context, which it does.
			getActivity().getApplicationContext().bindService(intent, engineConnection, Context.BIND_AUTO_CREATE);

			// A fresh generator at volume 50 on the system stream for each start; onStop releases
			// it.
			toneGenerator = new ToneGenerator(AudioManager.STREAM_SYSTEM, 50);

			IntentFilter filter = new IntentFilter();
			filter.addAction(SessionTalkApp.getEndCallAction());
			// Registered on the activity, so onStop unregisters it there. If registration failed
			// here, that unregister throws and the catch absorbs it.
			getActivity().registerReceiver(stateReceiver, filter);
		} catch (Exception e){
		}

	}

	/**
	 * Field initialisers run at construction, so this receiver exists before onStart registers it.
	 */
	private BroadcastReceiver stateReceiver = new DiallerMenuReceiver(this);



	@Override
	public void onStop() {
		super.onStop();
		try {
			if (toneGenerator != null)
				toneGenerator.release();
			toneGenerator = null;


			if (serviceBound) {
				getActivity().getApplicationContext().unbindService(engineConnection);
				serviceBound = false;
			}
			getActivity().unregisterReceiver(stateReceiver);
		} catch (Exception e) {
		}

	}
	
	/**
	 * Created at construction, so the same connection object is used for both binding and
	 * unbinding.
	 */
	private ServiceConnection engineConnection = new DiallerServiceConnection(this);

    // This listener fires when one of the buttons is held down for a long time - if it is
    // the backspace then the number field is cleared, if it is 0 then a plus sign is appended

	@Override
	public boolean onLongClick(View view) {
		boolean handled = false;
		int tag = view.getId();
		if (tag == R.id.diallerbackspace) {
			// A long press on backspace wipes the whole number, unlike a tap, which removes one
			// character.
			numberField.setText("");
			handled = true;
			// engine is null until the service connection sets it.
			if (engine != null) {
				HashMap<Integer, CallDisplayInfo> callInfos = engine.getCallControl().getCallInfos();
				if (callInfos.size() > 0) {
					int end = numberField.getText().length();
				}
			}
		} else if (tag == R.id.dialler0) {
			numberField.append("+");
			handled = true;
		}
		return handled;
	}

	// When the corresponding button is pushed, this listener is called, and the value
    // appended to the number field

	@Override
    public void onClick(View view) {

			try {
				// The local copy shadows the field for the rest of this method.
				EditText numberField = this.numberField;
				SharedSettings sharedSettings = SharedSettings.getInstance();

				int tag = view.getId();
				if (tag == R.id.dialler1) {
					// append always adds at the end of the text, whatever the cursor position.
					numberField.append("1");
					toneGenerator.startTone(ToneGenerator.TONE_DTMF_1);
				} else if (tag == R.id.dialler2) {
					numberField.append("2");
					toneGenerator.startTone(ToneGenerator.TONE_DTMF_2);
				} else if (tag == R.id.dialler3) {
					numberField.append("3");
					toneGenerator.startTone(ToneGenerator.TONE_DTMF_3);
				} else if (tag == R.id.dialler4) {
					numberField.append("4");
					toneGenerator.startTone(ToneGenerator.TONE_DTMF_4);

				} else if (tag == R.id.dialler5) {
					numberField.append("5");
					toneGenerator.startTone(ToneGenerator.TONE_DTMF_5);

				} else if (tag == R.id.dialler6) {
					numberField.append("6");
					toneGenerator.startTone(ToneGenerator.TONE_DTMF_6);

				} else if (tag == R.id.dialler7) {
					numberField.append("7");
					toneGenerator.startTone(ToneGenerator.TONE_DTMF_7);

				} else if (tag == R.id.dialler8) {
					numberField.append("8");
					toneGenerator.startTone(ToneGenerator.TONE_DTMF_8);

				} else if (tag == R.id.dialler9) {
					numberField.append("9");
					toneGenerator.startTone(ToneGenerator.TONE_DTMF_9);

				} else if (tag == R.id.diallerstar) {
					numberField.append("*");
					toneGenerator.startTone(ToneGenerator.TONE_DTMF_S);

				} else if (tag == R.id.dialler0) {
					numberField.append("0");
					toneGenerator.startTone(ToneGenerator.TONE_DTMF_0);

				} else if (tag == R.id.diallerhash) {
					numberField.append("#");
					// The hash key plays TONE_DTMF_P.
					toneGenerator.startTone(ToneGenerator.TONE_DTMF_P);

				} else if (tag == R.id.diallerbackspace) {
					// The character before the selection end is removed. With "1234" and the
					// cursor at 4, range 3–4 is deleted, leaving "123". With the cursor at 0,
					// nothing changes.
					int position = numberField.getSelectionEnd();

					if (numberField.getText().length() > 0 && position > 0) {
						numberField.getText().delete(position - 1, position);
					}

					// With no engine bound, this throws after the deletion has already happened,
					// so the stop-tone runnable below is not posted.
					HashMap<Integer, CallDisplayInfo> callInfos = engine.getCallControl().getCallInfos();
					if (callInfos.size() > 0) {
						int end = this.numberField.getText().length();
					}

			} else if (tag == R.id.call1) {
				SharedPreferences sharedPrefs = this.getActivity().getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);
				Boolean licensed = Boolean.valueOf(sharedPrefs.getBoolean("license", false));
				if(!licensed){
					Toast toast = Toast.makeText(getActivity(), getActivity().getString(R.string.unlicensed_dialog_title), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					// This early return skips the stop-tone post at the end of the method.
					return;

				} else {
					Profile profile = sharedSettings.getActiveProfile();
					if (profile != null) {
						// A non-empty field is dialled as typed, once, while callPending is false.
						if (numberField.getText().length() != 0) {
							if (!callPending) {
								callPending = true;
								handler.postDelayed(new DiallerClearRunnable(this), 3000);
								MakeCall.placeCall(null, null, -1, numberField.getText().toString(), getActivity(), engine);
							}
						} else {
							// An empty field is filled from recents. Every summary whose first
							// detail is OUTGOING overwrites the field, so the last such entry in
							// list order wins. For [outgoing A, incoming B, outgoing C], the field
							// ends up showing C with the cursor at its end. A summary with no
							// details throws and stops the scan.
							ArrayList<CallSummary> calllist = (ArrayList) sharedSettings.getRecents();
							Iterator<CallSummary> callsumit = calllist.iterator();
							while (callsumit.hasNext()) {
								CallSummary cs = callsumit.next();
								CallDetail cd = cs.details.get(0);
								if (cd.callType == CallType.OUTGOING) {
									numberField.setText(cd.localName);
									this.numberField.setSelection(this.numberField.getText().length());
								}
							}
						}
					} else {
						Toast toast = Toast.makeText(getActivity(), getActivity().getString(R.string.sipinactive), Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}

				}

			}
			// Posted 50 ms after any branch that finishes without throwing, which is what keeps
			// each key's tone to a short beep.
			handler.postDelayed(new DiallerStopToneRunnable(this), 50);
		} catch (Exception e) {
		}

    }


	/**
	 * Walks every known network. A connected Wi-Fi network records its DNS, local and server
	 * addresses from DHCP and counts as connected, and a connected mobile network counts too. It
	 * returns true if either was found. A DHCP lookup that throws leaves Wi-Fi counted as not
	 * connected.
	 */
	private boolean isNetworkConnected() {
	      ConnectivityManager connManager = (ConnectivityManager) this.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
	      boolean wifi = false;
		boolean mobile = false;

		NetworkInfo[] allinfo = connManager.getAllNetworkInfo();
		for (NetworkInfo netinfo : allinfo) {

			if (netinfo.getTypeName().equalsIgnoreCase("WIFI")) {
				if (netinfo.isConnected()) {
					try {
						WifiManager wifimanager = (WifiManager) this.getActivity().getSystemService(Context.WIFI_SERVICE);
						DhcpInfo dhcpInfo = wifimanager.getDhcpInfo();
						dnsipAddress1 = intToIp(dhcpInfo.dns1);
						dnsipAddress2 = intToIp(dhcpInfo.dns2);
						localAddr = intToIp(dhcpInfo.ipAddress);
						serverAddr = intToIp(dhcpInfo.serverAddress);
						wifi = true;
					} catch (Exception e){}
				}
			}

			if (netinfo.getTypeName().equalsIgnoreCase("MOBILE")) {
				if (netinfo.isConnected())
					mobile = true;
			}

		}
		return wifi || mobile;
	}

	/**
	 * DhcpInfo stores the first octet in the lowest byte. For example, 0x0101A8C0 gives 192, 168,
	 * 1, then 1. The last shift is unsigned so that a top octet of 128 or more is not printed as
	 * negative.
	 */
	private String intToIp(int i) {
	   return (i & 0xFF) + "." +
	            ((i >> 8) & 0xFF) + "." +
	            ((i >> 16) & 0xFF) + "." +
	            ( i >>> 24 );
	}

	// Listener for touches on the dialler's keypad buttons
    private View.OnTouchListener touchListener = new DiallerTouchListener(this);

}
