/*
 * Runs the in-call screen: onStart binds to BackgroundEngine and onStop unbinds, and taps on the
 * call buttons become call events sent through the engine, with call state read from its call
 * control by the primary call id. The top and bottom panels slide in and out with loaded
 * animations. The button cluster and the DTMF keypad share one spot and are swapped by a flip
 * animation that inverts buttonsVisible. Background threads build or remove video surfaces, and
 * push display updates, by posting tasks to the UI thread and then waiting on a monitor. Lifecycle
 * methods hold the keyguard off, keep a proximity wake lock and read the proximity sensor, and
 * several methods also serve as callbacks for the route, options and transfer dialogs.
 */
package co.jalrizo.corelib;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.view.OrientationEventListener;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldator.nagtelapp.R;

import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;

public class CallScreen extends AppBaseActivity implements SensorEventListener, ListDialogListener, HoldCallback, Completion {

	private static final String INCALLSCREEN_TAG = "InCallScreen";
	private static final String LOG_TAG = INCALLSCREEN_TAG;
	private static final boolean DBG = false;
	private static final boolean VDBG = false;

	public static final String INCALL_INTENT = "co.jalrizo.corelib.action.INCALL_STATE";

    public static final String DISMISS_INCALL_INTENT = "co.jalrizo.corelib.action.DISMISS_INCALL";

	/**
	 * onIncallClick sends an accept or decline event only while the matching flag is false. It
	 * then sets the flag and posts a task on timerHandler for 8000 ms later, so repeat taps inside
	 * that window send nothing more.
	 */
	public static boolean answerPending = false;
	public static boolean declinePending = false;
	/**
	 * When true, the next onResume skips the panel slide-in, and onResume always clears it again,
	 * so one set suppresses exactly one resume.
	 */
	public static boolean skipResumeAnimation = false;

	/**
	 * Static, so it is shared by every instance. hideCallControls returns at once while it is
	 * true, and slideOutPanels sets it and clears it within its own call.
	 */
	private static final AtomicBoolean animating = new AtomicBoolean(false);
	BackgroundEngine engine;

	/**
	 * Bound to the main looper, so the static postOnMainThread works from any thread without an
	 * activity instance.
	 */
	private static Handler mainHandler = new Handler(Looper.getMainLooper());
	
	private OrientationEventListener orientationListener;
	
	private Runnable mRunnable;

	boolean serviceBound = false;
	LinearLayout videoControls = null;
	SurfaceView remoteSurface = null;

	SurfaceView localSurface = null;

	boolean speakerOn = false;
	private boolean muted = false;
	boolean videoSending = false;

	/**
	 * Runs the delayed steps: the local-surface task 1500 ms after hiding controls, the
	 * speaker-button task 400 ms after a route change, and the answer and decline tasks 8000 ms
	 * after a tap.
	 */
	CallScreenTimerHandler timerHandler = new CallScreenTimerHandler(this);
	CallScreenRecordHandler recordHandler = new CallScreenRecordHandler(this);

	CallScreenRefreshHandler refreshHandler = new CallScreenRefreshHandler(this);
	View placeholderView = null;

	View outgoingCluster = null;
	View hideMenuCluster = null;
	View swapCluster = null;

	View mergeButton = null;
	View splitButton = null;

	View addButton = null;

	View optionsCluster = null;

	/**
	 * updateCallDisplay waits on this object after posting its updater. The wait ends early only
	 * if something calls notify on this same object.
	 */
	Object waitLock = new Object();

	/**
	 * Static and package-visible; this class only reads it, through getOrientationAngle.
	 */
	static int orientationAngle;
	
	//DTMF
	StringBuilder dtmfDigits = new StringBuilder();
	/**
	 * Shows the typed DTMF digits while the keypad is up, and the call's number text again once
	 * the keypad is hidden.
	 */
	TextView calledPartyView = null;
	ToneGenerator toneGenerator = null;

	private SensorManager sensorManager;
	private Sensor proximitySensor;
	/**
	 * A reading counts as near when it is at least 0, below 5.0 and below the sensor's own maximum
	 * range.
	 */
	private static final float PROXIMITY_THRESHOLD = 5.0f;
	private boolean proximityRegistered = false;
	/**
	 * Cleared by a near proximity reading and set again by a far one. While it is false, onResume
	 * skips the slide-in and onPause skips its delayed transition.
	 */
	private boolean screenOnAllowed = true;

	private KeyguardManager keyguardManager;
	private KeyguardManager.KeyguardLock keyguardLock;
	private boolean keyguardDisabled = false;
	/**
	 * True while the button cluster faces front and false while the keypad does. Every flip made
	 * through flipButtonCluster's callers inverts it.
	 */
	boolean buttonsVisible = true;

	LinearLayout buttonCluster;
	LinearLayout dtmfPanel;
	FrameLayout videoContainer;
	
	TextView callTimeView = null;
	TextView recordTimeView = null;
	
	TextView statusView = null;
	StringBuilder callTimeBuilder = new StringBuilder(128);
	StringBuilder scratchBuilder = new StringBuilder(128);

	private PowerManager powerManager;
	/**
	 * Created lazily by acquireProximityLock the first time support is confirmed. onDestroy
	 * releases it only if it is held.
	 */
	PowerManager.WakeLock proximityWakeLock;

	static LinearLayout remoteViewContainer = null;
	static LinearLayout localViewContainer = null;

	/**
	 * Blocks the calling thread until the local-surface task notifies on itself. The lock is taken
	 * before posting, so a notify from the UI thread cannot arrive before wait has released the
	 * monitor. On the UI thread itself, runOnUiThread runs the task inline before wait starts, so
	 * this is meant for background callers.
	 */
	public void createRenderView() {

		CallScreenLocalSurfaceTask runnable = new CallScreenLocalSurfaceTask(this);

		// Run on the UI thread and block until the task signals completion
		synchronized (runnable) {
			try {
				runOnUiThread(runnable);
				// An interrupt or any other exception ends the wait quietly and the method returns
				// as though the task had finished.
				runnable.wait();
			} catch (InterruptedException ex) {

			} catch (Exception ex) {

			}
		}

		return;
	}
	
	/**
	 * Fire-and-forget: unlike the surface methods, it posts CallScreenShowViewTask to the main
	 * looper and returns without waiting for it to run.
	 */
	public static void postOnMainThread(boolean value)
	{
		mainHandler.post(new CallScreenShowViewTask(value));
	}

	/**
	 * Same post-then-wait handshake as createRenderView, using the remote-surface task as the
	 * monitor.
	 */
	public void createRemoteRenderView() {

		CallScreenRemoteSurfaceTask runnable = new CallScreenRemoteSurfaceTask(this);

		synchronized (runnable) {
			try {
				runOnUiThread(runnable);
				runnable.wait();
			} catch (InterruptedException ex) {

			} catch (Exception ex) {

			}
		}

		return;
	}

	/**
	 * Same handshake, using the task that removes the remote surface; the caller resumes only
	 * after that task notifies.
	 */
	public void RemoveRemoteRenderView() {

		CallScreenRemoteSurfaceRemoveTask runnable = new CallScreenRemoteSurfaceRemoveTask(this);

		synchronized (runnable) {
			try {
				runOnUiThread(runnable);
				runnable.wait();
			} catch (InterruptedException ex) {

			} catch (Exception ex) {

			}
		}

		return;
	}

	/**
	 * Same handshake, using the task that removes the local surface.
	 */
	public void RemoveLocalRenderView() {

		CallScreenLocalSurfaceRemoveTask runnable = new CallScreenLocalSurfaceRemoveTask(this);

		synchronized (runnable) {
			try {
				runOnUiThread(runnable);
				runnable.wait();
			} catch (InterruptedException ex) {

			} catch (Exception ex) {

			}
		}

		return;
	}

	/**
	 * Posts a CallScreenUpdater for the given call and then waits on waitLock. It returns after a
	 * notify on that lock or after 1000 ms, whichever comes first, so a caller is held for at most
	 * about a second.
	 */
	public final void updateCallDisplay(int callId, CallDisplayInfo info, boolean flag) {

		runOnUiThread(new CallScreenUpdater(this, callId, info, flag));

		// Wait at most one second for the UI thread to apply the update
		synchronized (waitLock) {
			try {
				waitLock.wait(1000);
			} catch (InterruptedException ex) {

			} catch (Exception ex) {

			}
		}

		return;
	}
	
	/**
	 * Replays the entrance: the top panel slides down and the bottom panel slides up. The video
	 * container and button cluster are shown, the keypad is left invisible, and the three end and
	 * reject buttons that hideCallControls disabled are enabled again.
	 */
	public final void slideInPanels()
	{
	      LinearLayout toppanel  = (LinearLayout)findViewById(R.id.toppanel);
	      
	      overridePendingTransition(R.anim.fadeout, R.anim.fadein);

	      // Load the animation from XML
	      Animation slidedown = AnimationUtils.loadAnimation(this, R.anim.slidefromtop);
	      
	      slidedown.setInterpolator(new AccelerateDecelerateInterpolator());
	      
	      slidedown.setFillAfter(true);
	      
	      // Apply the animations to the layouts
	      toppanel.setAnimation(slidedown);
	      toppanel.setVisibility(View.VISIBLE);
	      
	      FrameLayout bottomPanel = (FrameLayout)findViewById(R.id.bottom_panel);
			
	      Animation slideButtons = AnimationUtils.loadAnimation(this, R.anim.slidefrombottom);
	      
	      slideButtons.setInterpolator(new AccelerateDecelerateInterpolator());
	      
	      slidedown.setFillAfter(true);
	      
	      // Apply the animations to the layouts
	      bottomPanel.setAnimation(slideButtons);
	      bottomPanel.setVisibility(View.VISIBLE);
	      
	      // The clusters are looked up again, so the fields point at the current layout's views
	      // before their visibility is changed.
	      buttonCluster = (LinearLayout)findViewById(R.id.btnCluster);
	      dtmfPanel = (LinearLayout)findViewById(R.id.dtmfCluster);
	      
	      videoContainer.setVisibility(View.VISIBLE);

		  
	      buttonCluster.setVisibility(View.VISIBLE);
	      dtmfPanel.setVisibility(View.INVISIBLE);
	      
	      View rejectButton2 = findViewById(R.id.endButton);
	      rejectButton2.setEnabled(true);		
	      
	      View rejectButton = findViewById(R.id.rejectButton1);
	      rejectButton.setEnabled(true);	
	      	      
	      View answerButton = findViewById(R.id.rejectButton2);
	      answerButton.setEnabled(true);	
          
	}

    /**
     * Reverse of slideInPanels, and a no-op while animating is set. It hides the record timer,
     * clusters and video container and disables the three end and reject buttons so they take no
     * taps while hidden. It then slides both panels out, with PanelHideListener attached to the
     * bottom one.
     */
    public final void hideCallControls()
	{
    	
    	
    	if (animating.get())
    	{
    		return;
    	}

    	 
      LinearLayout toppanel  = (LinearLayout)findViewById(R.id.toppanel);
	      
      if (recordTimeView != null)
      {
       	recordTimeView.setVisibility(View.GONE); 
      }
      
      buttonCluster = (LinearLayout)findViewById(R.id.btnCluster);
	  dtmfPanel = (LinearLayout)findViewById(R.id.dtmfCluster);
   	        
      buttonCluster.setVisibility(View.INVISIBLE);
	  dtmfPanel.setVisibility(View.INVISIBLE);
	  videoContainer.setVisibility(View.INVISIBLE);

	  
        View rejectButton2 = findViewById(R.id.endButton);
        rejectButton2.setEnabled(false);
        findViewById(R.id.rejectButton1).setEnabled(false);
        findViewById(R.id.rejectButton2).setEnabled(false);		


      // Load the animation from XML
      Animation slideup = AnimationUtils.loadAnimation(this, R.anim.slideouttop);
      slideup.setInterpolator(new AccelerateDecelerateInterpolator());
      slideup.setFillAfter(true);
      
      toppanel.setAnimation(slideup);
      toppanel.setVisibility(View.INVISIBLE);
      
      FrameLayout bottomPanel  = (FrameLayout)findViewById(R.id.bottom_panel);
			
      Animation slideoutbottom = AnimationUtils.loadAnimation(this, R.anim.slideoutbottom);
      slideoutbottom.setFillAfter(true);
      slideoutbottom.setAnimationListener(new PanelHideListener(this));
      
      bottomPanel.setAnimation(slideoutbottom);
      bottomPanel.setVisibility(View.INVISIBLE);
      
      // The local-surface task runs 1500 ms after the slide-out starts, whatever the animation
      // lengths are.
      long delay = 1500;
            
      timerHandler.postDelayed(new CallScreenShowLocalSurfaceTask(this),delay);      
              
	}
    
    /**
     * Hides everything with a flip: it flips whichever cluster is in front, passing true as the
     * transition flag to the flip listener, then slides both panels out with PanelSlideOutListener
     * on the bottom one. animating is set and cleared on this thread before any animation frame
     * runs, so it guards only the span of these calls.
     */
    public final void slideOutPanels()
    {
    	animating.set(true);
 	 
        LinearLayout toppanel  = (LinearLayout)findViewById(R.id.toppanel);
	      
        if (recordTimeView != null)
        {
         	recordTimeView.setVisibility(View.GONE); 
        }
        
        buttonCluster = (LinearLayout)findViewById(R.id.btnCluster);
	    dtmfPanel = (LinearLayout)findViewById(R.id.dtmfCluster);      
	            
        // The direction depends on which face is shown: 0 to 90 degrees when the buttons are in
        // front and 0 to -90 when the keypad is. buttonsVisible is inverted in both cases.
        if (buttonsVisible)
        {
      	   flipButtonCluster(0f, 90f, true);
      	   buttonsVisible = !buttonsVisible;
        }
        else
        {
      	   flipButtonCluster(0f, -90f, true);
      	   buttonsVisible = !buttonsVisible;
        }

        Animation slideup = AnimationUtils.loadAnimation(this, R.anim.slideouttop);
        slideup.setInterpolator(new AccelerateDecelerateInterpolator());
        slideup.setFillAfter(true);
        
        toppanel.setAnimation(slideup);
        toppanel.setVisibility(View.INVISIBLE);
        
        FrameLayout bottomPanel  = (FrameLayout)findViewById(R.id.bottom_panel);
  			
        Animation slideoutbottom = AnimationUtils.loadAnimation(this, R.anim.slideoutbottom);
        slideoutbottom.setFillAfter(true);
        slideoutbottom.setAnimationListener(new PanelSlideOutListener(this));
        
        bottomPanel.setAnimation(slideoutbottom);
        bottomPanel.setVisibility(View.INVISIBLE);
        
        animating.set(false);
        
      }

  /**
   * Builds a 500 ms accelerating CameraFlipAnimation around the centre of buttonCluster and runs
   * it on whichever panel buttonsVisible says is in front. The pivot always comes from
   * buttonCluster's size; a 400 by 300 cluster gives the point (200, 150), even when the keypad is
   * the view that turns. The listener gets buttonsVisible as it is now, before callers invert it.
   */
  final void flipButtonCluster(float startangle,float endangle,boolean transition) {
	    // Find the center of the button cluster
	    final float centerX = buttonCluster.getWidth() / 2.0f;
	    final float centerY = buttonCluster.getHeight() / 2.0f;
	    // Create the flip rotation with the supplied angles
	    final CameraFlipAnimation rotation = new CameraFlipAnimation(startangle, endangle, centerX, centerY,
	    		true, videoContainer);
	    rotation.setDuration(500);
	    rotation.setFillAfter(true);
	    rotation.setInterpolator(new AccelerateInterpolator());
	    rotation.setAnimationListener(new CallScreenFlipAnimationListener(this,
	    		buttonsVisible,buttonCluster, dtmfPanel,transition));

	    if (buttonsVisible)
	    {
	      buttonCluster.startAnimation(rotation);
	    }
        else
        {
    	  dtmfPanel.startAnimation(rotation);
        }

        
	  }
  
  /**
   * Like flipButtonCluster, but it always turns buttonCluster, passes it as both panels to the
   * listener and leaves buttonsVisible unchanged. The call-swap path uses it while the buttons are
   * showing.
   */
  final void flipActiveCluster(float startangle,float endangle,boolean transition) 
  {
	    final float centerX = buttonCluster.getWidth() / 2.0f;
	    final float centerY = buttonCluster.getHeight() / 2.0f;
	    
	    final CameraFlipAnimation rotation = new CameraFlipAnimation(startangle, endangle, centerX, centerY,
	    		true, videoContainer);
	    rotation.setDuration(500);
	    rotation.setFillAfter(true);
	    rotation.setInterpolator(new AccelerateInterpolator());
	    rotation.setAnimationListener(new CallScreenFlipAnimationListener(this,buttonsVisible, buttonCluster,buttonCluster,transition));

	    boolean callBottomUp = buttonsVisible;
	    
	    buttonCluster.startAnimation(rotation);
        
	  }

	/**
	 * Runs only on API 12 and up, and only once onCreate has fetched the PowerManager. The first
	 * call builds the lock, and any later call just re-acquires the same lock if it is not held.
	 * Any reflection or wake-lock failure is swallowed and leaves proximityWakeLock null, so the
	 * method then does nothing.
	 */
	final void acquireProximityLock() {
            if (Build.VERSION.SDK_INT >= 12)
            {
            	if (powerManager == null)
            	{
            		return;
            	}

            	try
            	{
            		if (proximityWakeLock == null)
            		{
            			try
            			{
            				// The proximity wake lock level is looked up by reflection
                  			Field field = PowerManager.class.getDeclaredField("PROXIMITY_SCREEN_OFF_WAKE_LOCK");
                  			
                  			// The field is static, so get is given null as its instance.
                  			int wakeLockVal = (int) field.get(null);
                  			
                  			boolean supported = false;
                  			
                  			// API 17 and up asks isWakeLockLevelSupported directly. Older levels
                  			// fetch the supported flags as a bitmask and test them against the
                  			// level.
                  			if  (Build.VERSION.SDK_INT >= 17)
                  			{
                  				Method method = powerManager.getClass().getDeclaredMethod("isWakeLockLevelSupported",int.class);
                  				supported = (boolean)method.invoke(powerManager, wakeLockVal);
                  							
                  				new StringBuilder("Use 4.2 detection way for proximity sensor detection. Result is ").append(supported);
                  			}
                  			else
                  			{
                  				Method method = powerManager.getClass().getDeclaredMethod("getSupportedWakeLockFlags");
                  				int flags = (int) method.invoke(powerManager);
        		
        		
                  				new StringBuilder("Proxmity flags supported : ").append(flags);
                  				// A flags value of 0b0110 with a level of 0b0010 gives 0b0010,
                  				// which is nonzero, so the level counts as supported; a level of
                  				// 0b1000 would give zero.
                  				supported = (flags & wakeLockVal) != 0;
                  			}
                  			
                  			if (supported)
                  			{
                  				proximityWakeLock = powerManager.newWakeLock(wakeLockVal, "com.example.callapp.Proximity");
                                // With reference counting off, one release frees the lock however
                                // many times acquire ran.
                                proximityWakeLock.setReferenceCounted(false);
                  			}
                  		
                  		} catch (Exception ex)
                  		{
                  		}
            		}
            		
            		if (proximityWakeLock != null)
            		{
            			if (!proximityWakeLock.isHeld())
            			{
            				proximityWakeLock.acquire();
            			}
            		}
            	} catch (Exception ex)
            	{
            	}
            

         }
        }

	/**
	 * Each step here has a partner in onStop: bind and unbind, register and unregister both
	 * receivers, tone generator create and release, and keyguard disable and re-enable.
	 */
	@Override
	protected void onStart() {

		super.onStart();

		// Bind service
		Intent intent = new Intent(this, BackgroundEngine.class);
		// Binds through the application context, and onStop unbinds through the same context, as
		// unbindService requires.
		getApplicationContext().bindService(intent, engineConnection, Context.BIND_AUTO_CREATE);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(INCALL_INTENT);
		registerReceiver(incallStateReceiver, filter);
		
		IntentFilter filter1 = new IntentFilter();
		filter1.addAction(DISMISS_INCALL_INTENT);
		
		registerReceiver(dismissReceiver, filter1);

		// ToneGenerator volume runs from 0 to 100, so 50 plays keypad tones at half volume on the
		// system stream.
		toneGenerator = new ToneGenerator(AudioManager.STREAM_SYSTEM, 50);

		// The keyguard lock is made once per activity instance and reused across later start and
		// stop cycles.
		if (keyguardManager == null)
		{
			keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
			keyguardLock = keyguardManager.newKeyguardLock("CallKeyguard");
		}

		// onStop re-enables the keyguard only when this flag is set.
		keyguardDisabled = true;
		keyguardLock.disableKeyguard();
		
		acquireProximityLock();
		
	}

	/**
	 * contactId is the contact row id for the photo lookup. Without a contact photo,
	 * or when contact images are off, the saved image is shown instead.
	 */
	public final void showContactPhoto(int contactId) 
	{
		UserPrefsSettings settings = SharedSettings.getInstance().userPrefs;

		// The choice is this: with the contact-image setting on, API 14 or higher and a decodable
		// photo, the contact photo is shown as the background. Every other case falls back to the
		// saved image.
		ImageView callerImage = (ImageView) findViewById(R.id.photo);
		
		if (settings.contactImage) 
		{
			if (Build.VERSION.SDK_INT >= 14)
			{	
				Bitmap photo = loadContactBitmap(getContentResolver(), contactId);
			    // The drawable is built even when photo is null, but it is used only in the
			    // non-null branch.
			    BitmapDrawable dr = new BitmapDrawable(getResources(),photo);
			    				    
			    if (photo != null)
			    {
			   	    // The image is cleared so that only the background photo shows. showSavedPhoto
			   	    // does the reverse.
			   	    callerImage.setImageBitmap(null);
			   	    callerImage.setBackgroundDrawable(dr);
			    } 
			    else
			    {
			   	    showSavedPhoto(callerImage);
			    }
			} 
			else 
			{
				showSavedPhoto(callerImage);
			}
		} else 
		{
			showSavedPhoto(callerImage);
		}

	}

	
	/**
	 * Shows largebitmap.png from this app's private files as the image. If the file cannot be
	 * opened or read, it shows the newsplash drawable as the background instead.
	 */
	private void showSavedPhoto(ImageView callerImage) 
	{
	 try 
	 {	   
	   FileInputStream fis = this.openFileInput("largebitmap.png");
	   // Clears any contact photo that an earlier call left as the background, so it cannot show
	   // behind the saved image.
	   callerImage.setBackgroundDrawable(null);
	   callerImage.setImageBitmap(BitmapFactory.decodeStream(fis));
	   fis.close();
	     
		} catch (Exception ex) 
		{
		   callerImage.setBackgroundResource(R.drawable.newsplash);
		}
	}
	
	/**
	 * Looks up the DATA column for the uri with an activity-managed cursor and returns that column
	 * from the first row. It expects the query to return at least one row.
	 */
	public String getMediaPath(Uri uri)
	{
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri,projection,null,null,null);
		int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(columnIndex);
	} 
	
		
	/**
	 * Opens the photo stream for a contact row id and decodes it. It returns null when the contact
	 * has no photo or when any step throws.
	 */
	private static Bitmap loadContactBitmap(ContentResolver cr, long contactId)
	{
		Bitmap bitmap = null;
		
		try {
			Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
					contactId);

			final InputStream is;
			
			
			  // Up to API 14 the two-argument overload is used. Above that the overload with
			  // preferHighres set to true is used, asking for the larger photo where one exists.
			  if (Build.VERSION.SDK_INT  <= 14) 
			  {
			     is = ContactsContract.Contacts.openContactPhotoInputStream(cr, uri);
			  }
			  else
			  {
				 is = ContactsContract.Contacts.openContactPhotoInputStream(cr, uri, true);
			  }

			if (is != null) 
			{
				bitmap = BitmapFactory.decodeStream(is);
				is.close();
			}

		} catch (Exception ex) {

		}
		
		return bitmap;
	}

	final void hideCluster(View cluster) {
		cluster.setVisibility(View.GONE);
	}

	final void showButtonCluster(View cluster) {
		cluster.setVisibility(View.VISIBLE);
	}

	public static int getOrientationAngle() {
		return orientationAngle;
	}

	/**
	 * Fetches the system services, enables the orientation listener when the device can detect
	 * orientation, inflates the layout and caches the views that other methods use. It then wires
	 * the keypad and hides the video controls and local view. Any exception is swallowed, which
	 * can leave later fields null.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
	  try {	    
		  
		new StringBuilder("onCreate()...  this = ").append(this);
		
	    super.onCreate(savedInstanceState);
	    
	    powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
	      	    
	    sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
	    proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
	    
	    orientationListener = new CallScreenOrientationListener(this,this,3);
	      
		if (orientationListener.canDetectOrientation())
		{
		  orientationListener.enable();
		}
		else
		{
	      orientationListener.disable();
		}	
	    
		getIntent();
				
		setContentView(R.layout.incall);

		FrameLayout main = (FrameLayout)findViewById(R.id.incall_main);
		
		// Touches anywhere on the root frame go to CallScreenPanelTouchListener.
		main.setOnTouchListener(new CallScreenPanelTouchListener(this));
		
		callTimeView = (TextView)findViewById(R.id.incalltime);
		
		recordTimeView = (TextView)findViewById(R.id.recordcalltime);

		calledPartyView = (TextView)findViewById(R.id.calledparty);
		
		buttonCluster = (LinearLayout)findViewById(R.id.btnCluster);
		dtmfPanel = (LinearLayout)findViewById(R.id.dtmfCluster);
	    videoContainer = (FrameLayout)findViewById(R.id.container);
	      
        // The keypad starts GONE, so the button cluster alone fills the shared spot until the
        // first flip.
        dtmfPanel.setVisibility(View.GONE);

        
		 
        swapCluster = findViewById(R.id.swap_cluster);
        
        outgoingCluster = findViewById(R.id.outgoing_cluster);		   
        hideMenuCluster  = findViewById(R.id.hide_menucluster);
        
        mergeButton = findViewById(R.id.mergeButton1);   
	    splitButton = findViewById(R.id.splitButton1);
		    	    
	    addButton = findViewById(R.id.addButton1);	
	    
	    View button1 = findViewById(R.id.dtmf1);	    
	    View button2 = findViewById(R.id.dtmf2);
	    View button3 = findViewById(R.id.dtmf3);
	    View button4 = findViewById(R.id.dtmf4);
	    View button5 = findViewById(R.id.dtmf5);
        View button6 = findViewById(R.id.dtmf6);	    
        View button7 = findViewById(R.id.dtmf7);
        View button8 = findViewById(R.id.dtmf8);	    
        View button9 = findViewById(R.id.dtmf9);
        // All twelve keys share dtmfTouchListener. button0 holds the star key and buttonZ holds
        // the zero key.
        View button0 = findViewById(R.id.dtmfstar);
        View buttonZ = findViewById(R.id.dtmfzero);        
        View buttonX = findViewById(R.id.dtmfhash);
	  
        button1.setOnTouchListener(dtmfTouchListener);
        button2.setOnTouchListener(dtmfTouchListener);
        button3.setOnTouchListener(dtmfTouchListener);
        button4.setOnTouchListener(dtmfTouchListener);
        button5.setOnTouchListener(dtmfTouchListener);
        button6.setOnTouchListener(dtmfTouchListener);
        button7.setOnTouchListener(dtmfTouchListener);
        button8.setOnTouchListener(dtmfTouchListener);
        button9.setOnTouchListener(dtmfTouchListener);
        button0.setOnTouchListener(dtmfTouchListener);
        buttonZ.setOnTouchListener(dtmfTouchListener);
        buttonX.setOnTouchListener(dtmfTouchListener);
        
        //Video Sending controls
        
        videoControls = (LinearLayout)findViewById(R.id.videocontrols);
        videoControls.setVisibility(View.GONE);
        // optionsCluster is the same view as videoControls, so showing or hiding one affects the
        // other.
        optionsCluster = videoControls;
        
        localViewContainer = (LinearLayout)findViewById(R.id.localview);
        localViewContainer.setVisibility(View.GONE);
        
	  }	
	  catch (Exception ex)
	  {	    
	    String error = ex.getLocalizedMessage();
	  }	    
		
	}
	
     
	@Override
	protected void onResume() 
	{
		try 
		{		  		 	
		 super.onResume();
		 	  
		 // proximityRegistered stops a second registration when onResume runs again without an
		 // onPause in between.
		 if (proximitySensor != null && !proximityRegistered) 
		 {
			sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
			proximityRegistered = true;
		 }		 	  	
		
		Window w = getWindow();
		
		// These flags let the call screen show over the lock screen, dismiss the keyguard, turn
		// the screen on and keep it on while the activity is in front.
		w.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		
		w.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		
	    w.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);		 
		
	    w.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		
		if (!skipResumeAnimation) 
		{
			         
		 // Same slide-in as slideInPanels, but the button and video states are left alone. It is
		 // skipped when the last proximity reading was near.
		 if (screenOnAllowed) 
		 {			
		     LinearLayout toppanel  = (LinearLayout)findViewById(R.id.toppanel);
		      
		     overridePendingTransition(R.anim.fadeout, R.anim.fadein);
		
		     // Load the animation from XML
		     Animation slidedown = AnimationUtils.loadAnimation(this, R.anim.slidefromtop);
		      
		     slidedown.setInterpolator(new AccelerateDecelerateInterpolator());
		      
		     slidedown.setFillAfter(true);
		      
		     // Apply the animations to the layouts
		     toppanel.setAnimation(slidedown);
		     toppanel.setVisibility(View.VISIBLE);
		      
		     FrameLayout bottomPanel = (FrameLayout)findViewById(R.id.bottom_panel);
					
		     Animation slideButtons = AnimationUtils.loadAnimation(this, R.anim.slidefrombottom);
		      
		     slideButtons.setInterpolator(new AccelerateDecelerateInterpolator());
		      
		     slidedown.setFillAfter(true);
		      
		     // Apply the animations to the layouts
		     bottomPanel.setAnimation(slideButtons);
		     bottomPanel.setVisibility(View.VISIBLE);				 
          	} 
		}

		// Cleared after every resume, so a single set of skipResumeAnimation suppresses only one
		// slide-in.
		skipResumeAnimation = false;	  
	  
		}
		catch (Exception ex)
        {
          
        }	  
	}

	/**
	 * The video teardown runs first inside the same try block. It is skipped when the engine is not
	 * bound yet, or there is no entry for the current id; the sensor unregister and the pause
	 * transition below run in any case.
	 */
	@Override
	protected void onPause() 
	{
		
     try 
     {
		super.onPause();
				
		// With no engine the id is -1 and info stays null, so the video teardown is skipped.
		int cid = engine != null ? engine.getCallControl().getPrimaryCallId() : -1;
		CallDisplayInfo info = engine != null ? engine.getCallControl().getCallInfos().get(cid) : null;
				
		if (info != null && info.video)
		{
			RemoveVideoEvent event = new RemoveVideoEvent(cid);
			engine.sendCallEvent(event);
			
			engine.getCallControl().resetVideoState();			
		}
		
	    if (proximitySensor != null && proximityRegistered) 
	    {
		  // Cleared so the next onResume registers the listener again.
		  proximityRegistered = false;
		  sensorManager.unregisterListener(this);
		}	    
	    
	    if (screenOnAllowed)
	    { 
		  overridePendingTransition(R.anim.fadeoutdelayed, R.anim.fadeindelayed);
	    }
     } catch (Exception ex)
     {
    	
     }
	}

	@Override
	protected void onStop() 
	{
		super.onStop();

		// Everything after super.onStop sits in one try, so an exception from one step skips the
		// steps after it.
		try 
		{
			// Set to null so the generator made by the next onStart replaces it.
			toneGenerator.release();
			toneGenerator = null;

			// The unbind runs only while serviceBound is true, and the flag is cleared after it.
			if (serviceBound) 
			{
				getApplicationContext().unbindService(engineConnection);
				serviceBound = false;
			}

			if (keyguardDisabled) 
			{
				keyguardLock.reenableKeyguard();
			}

			if (incallStateReceiver != null) 
			{

				unregisterReceiver(incallStateReceiver);
			}
			
			if (dismissReceiver != null) 
			{

				unregisterReceiver(dismissReceiver);
			}

		} catch (Exception ex) {
						
		}

	}
	
	@Override
	protected void onDestroy()
	{
		new StringBuilder("onDestroy()...  this = ").append(this);
		
		super.onDestroy();
		
		// The lock is released and dropped only when it is held; an unheld lock object stays for
		// reuse.
		if ((proximityWakeLock != null) && proximityWakeLock.isHeld()) 
		{
			proximityWakeLock.release();
		    proximityWakeLock = null;
		}		
		// Enabled in onCreate, so it is let go when the screen goes.
		if (orientationListener != null)
			orientationListener.disable();
}

	/**
	 * The first reading after this instance is created is dropped, and the flag is not set again
	 * when the listener re-registers.
	 */
	private boolean ignoreFirstSensorEvent = true;

	private ServiceConnection engineConnection = new CallScreenServiceConnection(this);

	private BroadcastReceiver incallStateReceiver = new CallScreenReceiver(this);
	
	private BroadcastReceiver dismissReceiver = new CallScreenNoopReceiver(this);

	private View.OnTouchListener dtmfTouchListener = new CallScreenDtmfTouchListener(this);

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) 
	{
		
	}

	@Override
	public void onSensorChanged(SensorEvent event) 
	{
		   	   	    	  
	  // With a maximum range of 5.0, a reading of 3.0 is near and clears screenOnAllowed, while
	  // 5.0 is far and sets it. A binary sensor reporting 0 or its maximum maps 0 to near and the
	  // maximum to far.
	  if (proximityRegistered && !ignoreFirstSensorEvent) 
	  {
	    float distance = event.values[0];
	    boolean active = (distance >= 0.0 && distance < PROXIMITY_THRESHOLD && distance < event.sensor
			.getMaximumRange());
						
		if (active)
		{
		  screenOnAllowed = false;

		}
		else
	    {			
		  screenOnAllowed = true;	
	    }
	 }

	  // This runs after the check above, so the second event onward is acted on.
	  if (ignoreFirstSensorEvent) 
	  {
		ignoreFirstSensorEvent = false;
	  }
	}	   	  

	/**
	 * Callback from the route dialog. The chosen index is saved through setLastError: 2 for
	 * Bluetooth, 1 for Speaker and 0 for anything else. onIncallClick reads the same value back as
	 * the dialog's preselected row. Choosing Bluetooth without a connected headset falls to the
	 * last branch.
	 */
	@Override
	public final void setAudioRoute(String audioRoute)
	{
		SharedSettings settings = SharedSettings.getInstance();
				
		ImageButton speaker = ((ImageButton)findViewById(R.id.speakerButton));
		
		if (audioRoute.equals("Bluetooth") && engine.isBluetoothConnected())
		{
  		  speaker.setSelected(false);
		  speakerOn = false;
		  settings.setLastError(2);			  
		  engine.setBluetoothEnabled(true);
		  
		} else if (audioRoute.equals("Speaker"))
		{
		  
		  // The engine speaker is switched off here, speakerOn is left as it was, and the speaker
		  // button is handed to a task that runs 400 ms later.
		  settings.setLastError(1);
		  
		  engine.setBluetoothEnabled(false);			  
		  engine.setSpeakerOn(false);
		  
				
		  timerHandler.postDelayed(new CallScreenButtonSelectTask(this,speaker), 400);
						
		} else
		{			
		  settings.setLastError(0);		
		  engine.setBluetoothEnabled(false);		  	
		  speaker.setSelected(false);
		  speakerOn = false;
		  engine.setSpeakerOn(false);
				
		}
	}
	
	
	//Event handlers   
	public void onIncallClick(View target) 
	{
		// The primary id is read once on entry. Every branch acts on the call that was primary at
		// tap time, and only the swap branch changes it.
		int cid = engine.getCallControl().getPrimaryCallId();
		
		int id = target.getId();

		// Once calls are merged (echo enabled), ending ends both: the other call first, then the
		// primary.
		if (id == R.id.endButton || id == R.id.rejectButton1 || id == R.id.rejectButton2) 
		{
            if (!engine.getCallControl().isEchoEnabled())
            {
              new StringBuilder("End Current call Id = ").append(cid);
          
              Events.EndCallEvent call = new Events.EndCallEvent(cid);
			  engine.sendCallEvent(call);			
		    }
		    else
		    {			
		  	   int altCallId = engine.getCallControl().findOtherCallId(cid);
		  	   
		  	   new StringBuilder("Ending 2 calls alt = ").append(altCallId).append("current = ").append(cid);
		  	   
		  	   Events.EndCallEvent call1 = new Events.EndCallEvent(altCallId);
			   engine.sendCallEvent(call1);
			
			   Events.EndCallEvent call2 = new Events.EndCallEvent(cid);
			   engine.sendCallEvent(call2);			
		    }

		} 
		else if (id == R.id.speakerButton)
		{
			// With a Bluetooth headset connected, the tap opens the route chooser. Otherwise it
			// toggles the speaker directly, with speakerOn as the only record of state.
			if (engine.isBluetoothConnected())
			{							
				SharedSettings settings = SharedSettings.getInstance();
				int selected = settings.getLastError();
				
				FragmentManager manager = getSupportFragmentManager();
								
				Resources activity = getResources();
				
				String[] list = activity.getStringArray(R.array.audioroutes);
				
				// The dialog reads static fields, so they are filled in before show. The values
				// stay behind for the next dialog built in this process.
				ListDialogFragment fragment = new ListDialogFragment();
				ListDialogFragment.listener = this;		
				ListDialogFragment.selectedIndex = selected;
			    ListDialogFragment.title = activity.getString(R.string.getroute);
			    ListDialogFragment.items = list;
				
				fragment.show(manager, getString(R.string.getroute));					
							
			}
			else
			{
				ImageButton speaker = ((ImageButton)findViewById(R.id.speakerButton));
				
				if (!speakerOn) 
				{
				 speaker.setSelected(true);
				 
				 speakerOn = true;			 
				 engine.setSpeakerOn(speakerOn);
				}
				else
				{
				 speaker.setSelected(false);
				 
				 speakerOn = false;
				 engine.setSpeakerOn(speakerOn);
				}
			}
		} 
		else if (id == R.id.muteButton)
		{
			ImageButton mute = ((ImageButton)findViewById(R.id.muteButton));

			// Mute state lives only in the local muted flag, and each tap sends the opposite event
			// for the primary call.
			if (!muted)
			{		
			 mute.setSelected(true);	
			
			 muted = true;
			 Events.MuteEvent mute1 = new Events.MuteEvent(cid);
			 engine.sendCallEvent(mute1);
			}
			else 
			{
			 mute.setSelected(false);
			
			 muted = false;
			 Events.UnMuteEvent unmute1  = new Events.UnMuteEvent(cid);
			 engine.sendCallEvent(unmute1);
			}
		} 
		else if (id == R.id.sendButton)
		{
			ImageButton sendButton = ((ImageButton)findViewById(R.id.sendButton));
			
			// videoSending decides whether the tap starts or stops sending, and the button icon
			// follows it.
			if (!videoSending)
			{
				SendVideoEvent sendvideo = new SendVideoEvent(cid,true);
				engine.sendCallEvent(sendvideo);
				
				videoSending = true;
				
				sendButton.setImageResource(R.drawable.sending);
			}
			else
			{  
				SendVideoEvent sendvideo = new SendVideoEvent(cid,false);
				engine.sendCallEvent(sendvideo);
				
				videoSending = false;
				
				sendButton.setImageResource(R.drawable.sendvideo);
			}
			
		}
		else if (id == R.id.toggleButton)
		{
				ToggleCameraEvent toggle = new ToggleCameraEvent(cid);
				
				engine.sendCallEvent(toggle);
		} 
		else if (id == R.id.dialpadButton)
		{
			// Flips to the keypad, shows the hide-menu cluster and hides the outgoing and swap
			// clusters. It also clears the digit buffer, so the called-party line starts empty.
			buttonCluster = (LinearLayout)findViewById(R.id.btnCluster);
			dtmfPanel = (LinearLayout)findViewById(R.id.dtmfCluster);
		    // Both dialpad and hideKeypad pick the direction from buttonsVisible, so either one
		    // reverses whichever face is currently showing.
		    if (buttonsVisible)
		    {
		      flipButtonCluster(0f, 90f,false);
		      buttonsVisible = !buttonsVisible;
		    }
		    else
		    {
		      flipButtonCluster(0f, -90f,false);
		      buttonsVisible = !buttonsVisible;
		    }

            hideMenuCluster.setVisibility(View.VISIBLE);		      
		    outgoingCluster.setVisibility(View.INVISIBLE);
		    swapCluster.setVisibility(View.GONE);

		    dtmfDigits.setLength(0);
		    
			calledPartyView.setText(dtmfDigits);
		}
		else if (id == R.id.hideKeypad)
		{
		  buttonCluster = (LinearLayout)findViewById(R.id.btnCluster);
		  dtmfPanel = (LinearLayout)findViewById(R.id.dtmfCluster);
		    if (buttonsVisible)
		    {
		      flipButtonCluster(0f, 90f,false);
		      
		      buttonsVisible = !buttonsVisible;			 
		    }
		    else
		    {
		       
		       flipButtonCluster(0f, -90f,false);
		       buttonsVisible = !buttonsVisible;		
		    }

		    hideMenuCluster.setVisibility(View.INVISIBLE);
		    
			// With more than one call, the swap cluster shows while the calls are separate and the
			// outgoing cluster shows once they are merged. A single call always gets the outgoing
			// cluster.
			if(engine.getCallControl().getCallInfos().size()>1)
			{
				
				if(!engine.getCallControl().isEchoEnabled())
				{
				 outgoingCluster.setVisibility(View.INVISIBLE);				
		         swapCluster.setVisibility(View.VISIBLE);
				}
				else
				{
				 outgoingCluster.setVisibility(View.VISIBLE);				
		         swapCluster.setVisibility(View.INVISIBLE);
				}

				
			}
			else
			{
			  	
				outgoingCluster.setVisibility(View.VISIBLE);
			}				
			dtmfDigits.setLength(0);
			
			// Restores the number text that the keypad replaced. If there is no entry for the id,
			// the cleared digits stay on screen.
			CallDisplayInfo dispInfo = engine.getCallControl().getCallInfos().get(cid);
			
			if (dispInfo != null)
			{
		      calledPartyView.setText(dispInfo.numberText);
			}
	
		}
		
		else if (id == R.id.transfer1) 
		{
			CallDisplayInfo info = engine.getCallControl().getCallInfos().get(cid);

			// On the full build (whitelabel_basic is "No") the tap opens the options dialog.
			// Otherwise it directly removes or adds video for the primary call, depending on
			// info.video.
			if (getString(R.string.whitelabel_basic).equals("No")) 
			{

				FragmentManager manager = getSupportFragmentManager();

				MoreOptionsDialogFragment fragment = new MoreOptionsDialogFragment();
				MoreOptionsDialogFragment.listener = this;
				MoreOptionsDialogFragment.title = getString(R.string.options);

				if (info.videoEnabled) 
				{
					MoreOptionsDialogFragment.outgoingCall = true;
				}

				if (info.video) 
				{
					MoreOptionsDialogFragment.addVideoEnabled = false;
				} else 
				{
					MoreOptionsDialogFragment.addVideoEnabled = true;
				}

				fragment.show(manager, getString(R.string.options));
				
				SharedSettings.getInstance();

				CallDisplayInfo di = engine.getCallControl().getCallInfos().get(cid);

				// An OUTGOING or SECOND_OUTGOING call becomes SECOND_OUTGOING, and any other type
				// becomes SECOND_INCOMING.
				if (di.callType == CallType.OUTGOING || di.callType == CallType.SECOND_OUTGOING) 
				{
					di.callType = CallType.SECOND_OUTGOING;

				} else 
				{
					di.callType = CallType.SECOND_INCOMING;

				}
			} else 
			{
				ImageButton transferButton = ((ImageButton) findViewById(R.id.transfer1));

				if (info.video) 
				{
					RemoveVideoEvent videoEvent = new RemoveVideoEvent(cid);
					engine.sendCallEvent(videoEvent);		
					engine.getCallControl().resetVideoState();
					transferButton.setSelected(false);

				} else 
				{
					AddVideoEvent videoEvent = new AddVideoEvent(cid);
					engine.sendCallEvent(videoEvent);
					transferButton.setSelected(true);

				}
			}
		} 
		else if (id == R.id.hold1) 
		{
			ImageButton holdButton = ((ImageButton) findViewById(R.id.hold1));

			// The branch is chosen from the engine's HoldState rather than a local flag, and the
			// button selection then follows the event that was sent.
			if (!engine.getCallControl().HoldState()) 
			{
				Events.HoldEvent holdCall = new Events.HoldEvent(cid);
				engine.sendCallEvent(holdCall);						
				holdButton.setSelected(true);
			} 
			else 
			{
				Events.UnHoldEvent unholdCall = new Events.UnHoldEvent(cid);
				engine.sendCallEvent(unholdCall);
				holdButton.setSelected(false);

			}
		} 
		else if (id == R.id.mergeButton1) 
		{
			if (getString(R.string.whitelabel_basic).equals("No")) 
			{
				Events.MergeCallEvent joinedCall = new Events.MergeCallEvent(
						cid);
				engine.sendCallEvent(joinedCall);
				
				mergeButton.setVisibility(View.GONE);
				splitButton.setVisibility(View.VISIBLE); 
				
				swapCluster.setVisibility(View.GONE); 				
				outgoingCluster.setVisibility(View.VISIBLE);
				
				
				// setEchoEnabled(true) marks the calls as merged. After this the end button ends
				// both calls and hideKeypad shows the outgoing cluster.
				engine.getCallControl().setEchoEnabled(true);
			}
		} 
		else if (id == R.id.splitButton1) 
		{
			if (getString(R.string.whitelabel_basic).equals("No")) 
			{
				Events.SplitCallEvent splitCall = new Events.SplitCallEvent(cid);
				engine.sendCallEvent(splitCall);
				
				mergeButton.setVisibility(View.VISIBLE);
				splitButton.setVisibility(View.GONE);				
				
				
				swapCluster.setVisibility(View.VISIBLE);
				outgoingCluster.setVisibility(View.INVISIBLE);
				
			    // This undoes the merge flag, so the end button goes back to ending only the
			    // primary call.
			    engine.getCallControl().setEchoEnabled(false);
				
			}
		} 
		else if (id == R.id.addButton1) 
		{
			if (getString(R.string.whitelabel_basic).equals("No")) 
			{
				CallDisplayInfo addDI = engine.getCallControl().getCallInfos().get(cid);

				// finish only schedules the close, so the call type below is still updated.
				if (addDI.showRecord) 
				{
					finish();
				}

				if (addDI.callType == CallType.OUTGOING
						|| addDI.callType == CallType.SECOND_OUTGOING) 
				{
					addDI.callType = CallType.SECOND_OUTGOING;

				} else 
				{
					addDI.callType = CallType.SECOND_INCOMING;

				}

			}
		} 
		else if (id == R.id.answerBtn) 
		{	 
			 
		  // A second tap within 8000 ms of the first sends no second accept event.
		  if (!answerPending)
		  {
		   answerPending = true;
		   
		   timerHandler.postDelayed(new CallScreenAnswerResetTask(this), 8000);
		  
		   Events.AcceptCallEvent call = new Events.AcceptCallEvent(cid);
		   engine.sendCallEvent(call);
		  }
		   
		} 
		else if (id == R.id.rejectButton) 
		{
			
		  if (!declinePending)
		  {
		   declinePending = true;
		  
		   timerHandler.postDelayed(new CallScreenDeclineResetTask(this), 8000);
		
		   Events.DeclineCallEvent call = new Events.DeclineCallEvent(cid);			
		   engine.sendCallEvent(call);
		  } 
		  
		} 
		else if (id == R.id.swapCall) 
		{
			// An id of -1 means there is no other call, so the tap ends the current one instead of
			// swapping.
			int altCallId = engine.getCallControl().findOtherCallId(cid);

			if (altCallId == -1) 
			{
				// no alternate call: end the current one

				Events.EndCallEvent call = new Events.EndCallEvent(cid);
				engine.sendCallEvent(call);

			} else
			{
				CallDisplayInfo altdi = engine.getCallControl().getCallInfos().get(altCallId);

				new StringBuilder("Swap Info  = ").append(altdi);

				// The current call is put on hold before the other is resumed, then the other
				// becomes primary and its contact photo is shown.
				Events.HoldEvent holdCall = new Events.HoldEvent(cid);
				engine.sendCallEvent(holdCall);

				Events.UnHoldEvent unholdCall = new Events.UnHoldEvent(altCallId);
				engine.sendCallEvent(unholdCall);
				
				if (buttonsVisible)
				{					
                  boolean transition = false;					

				  flipActiveCluster(0f,90f,transition);
				}
				// Swap the call
				engine.getCallControl().setPrimaryCallId(altCallId);

				if (altdi != null) 
				{
					showContactPhoto(altdi.contactId);
				}

			}
		}

	}
	
	/**
	 * Gives the stop-recording label while recording is active and the start label otherwise. It
	 * returns null when the primary id has no entry.
	 */
	@Override
	public final String getRecordButtonLabel()
	{
	  int cid = engine.getCallControl().getPrimaryCallId();
			
	  new StringBuilder("MoreOptions getView callId = ").append(cid);				
	  
	  CallDisplayInfo di = engine.getCallControl().getCallInfos().get(cid);
				
	  if (di == null)
	  {
		new StringBuilder("MoreOptions getView info = ").append(di);										  
	  }
				
	  return (di != null) ? 
		 ((di.recordBtnActive) ? getString(R.string.recording_stop) : getString(R.string.recording_start)) : null;
	}
	
	/**
	 * true sends AddVideoEvent and false sends RemoveVideoEvent for the primary call; no hold or
	 * unhold event is sent from here.
	 */
	@Override
	public final void setCallHeld(boolean value)
	{
	  int cid = engine.getCallControl().getPrimaryCallId();
			  
	  if (value)
	  {
		AddVideoEvent offerAddVideo = new AddVideoEvent(cid);
		engine.sendCallEvent(offerAddVideo);							  
	  }
	  else
	  {
		RemoveVideoEvent removeVideo = new RemoveVideoEvent(cid);
		engine.sendCallEvent(removeVideo);							  
	  }
	}
	
	/**
	 * Acts only when the call's showDetail is set. Starting shows the record timer and tints the
	 * top panel 0x70FF0000, which is red at alpha 0x70, or 112 of 255, about 44 percent. Stopping
	 * hides the timer and returns the panel to black at the same alpha. A missing entry throws
	 * inside the try, so nothing happens.
	 */
	@Override
	public final void toggleCallRecording()
	{
		
	  try
	  {
		int cid = engine.getCallControl().getPrimaryCallId();
		
		CallDisplayInfo di = engine.getCallControl().getCallInfos().get(cid);
				
		View toppanel  = findViewById(R.id.toppanel);
			  
		if (!di.recordBtnActive)
		{
		  if (di.showDetail)
		  {						 
			engine.getCallControl().startDefaultRecording(cid);						 
					 
				new StringBuilder("StartCallRecording callId = ").append(cid);
				
				recordTimeView.setVisibility(View.VISIBLE);	
				toppanel.setBackgroundColor(0x70FF0000);
		  }				 
		}
		else
		{				 
		   if (di.showDetail)
		   {						 
		    engine.getCallControl().stopRecordingCall(cid,false);		
				  
			new StringBuilder("StopCallRecording callId = ").append(cid);
			recordTimeView.setVisibility(View.GONE);	
					
			toppanel.setBackgroundColor(0x70000000);
			  
		   }    	
		  } 
	 
	  
	  } catch (Exception ex)
	 {
	 } 
	}
	
	/**
	 * Sets the same timer and tint from recordBtnActive without starting or stopping anything, so
	 * the screen can catch up with recording state changed elsewhere.
	 */
	public final void refreshRecordingIndicator()
	{
		
	  try
	  {
		int cid = engine.getCallControl().getPrimaryCallId();
			
		CallDisplayInfo di = engine.getCallControl().getCallInfos().get(cid);
					
		View toppanel  = findViewById(R.id.toppanel);
				  
	    if (di.recordBtnActive)
		{
		  recordTimeView.setVisibility(View.VISIBLE);	
		  toppanel.setBackgroundColor(0x70FF0000);	
		}
		else
		{
		  recordTimeView.setVisibility(View.GONE);	
		  toppanel.setBackgroundColor(0x70000000);
		}	 	
			  
	  } catch (Exception ex)
	  {
      }			 	
	}
	
	/**
	 * Does nothing unless the primary call has showRecord set and settings.changed is false. With
	 * two or more calls, it opens the transfer dialog when the other call also has showRecord.
	 * With one call it sets changed and closes the screen, and later calls do nothing while
	 * changed stays true.
	 */
	@Override
	public final void offerAttendedTransfer() {
		
		int cid = engine.getCallControl().getPrimaryCallId();
		SharedSettings settings = SharedSettings.getInstance();

		CallDisplayInfo primary = engine.getCallControl().getCallInfos().get(cid);
		
		if (primary == null || !primary.showRecord)
		{
		  return;	
		}

		if (!settings.changed) 
		{
	
			if (engine.getCallControl().getCallInfos().size() > 1) 
			{
				int altCallId = engine.getCallControl().findOtherCallId(cid);

				CallDisplayInfo secondary = engine.getCallControl().getCallInfos().get(altCallId);

				if (secondary.showRecord)
				{
					AttendedTransferDialogFragment.currentCallId = cid;
					AttendedTransferDialogFragment.altCallId = altCallId;

					// The dialog names the target by its number text, falling back to the display
					// name when there is none.
					if (secondary.numberText != null) 
					{
						AttendedTransferDialogFragment.targetName = secondary.numberText;
					} 
					else 
					{
						AttendedTransferDialogFragment.targetName = secondary.displayName;
					}

					FragmentManager manager = getSupportFragmentManager();

					AttendedTransferDialogFragment fragment = new AttendedTransferDialogFragment();
					AttendedTransferDialogFragment.listener = this;
					AttendedTransferDialogFragment.title = "Attended Transfer";

					fragment.show(manager,getString(R.string.options));
					

				} else 
				{
					return;

				}

			} else 
			{
				settings.changed = true;					
				finish();

			}
		}
	} 
	
	/**
	 * Runs when the transfer dialog completes. It sends TransferCall with the other call's display
	 * name, the primary id, true and the other call's id, and it relies on the other call still
	 * having an entry.
	 */
	@Override
	public final void onComplete()
	{
		int cid = engine.getCallControl().getPrimaryCallId();
		int altid = engine.getCallControl().findOtherCallId(cid);
		CallDisplayInfo dispInfo = engine.getCallControl().getCallInfos().get(altid);

		Events.TransferCall transferA = new Events.TransferCall(dispInfo.displayName,
				cid, true, altid);
		engine.sendCallEvent(transferA);
     }
}
