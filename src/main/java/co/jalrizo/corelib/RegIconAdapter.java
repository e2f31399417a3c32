/*
 * Builds one row per account, showing a name coloured by the active flag and an icon for the
 * registration state. The row text comes from the names list passed in, while everything else
 * comes from SharedSettings profiles at the same index. names and getProfiles() must therefore
 * match in length and order, and every profile needs an entry in displayStates.
 */
package co.jalrizo.corelib;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldator.nagtelapp.R;

import java.util.ArrayList;

class RegIconAdapter extends ArrayAdapter
{
    private Activity activity;
    private static ListView modeList;
    private static BackgroundEngine mService;
    private ArrayList names=null;;
    private static Dialog alert;
    private static final String REG_ICON_TAG="RegIcon";
    public static final String DIAL_ACCOUNT_CHANGED="co.jalrizo.corelib.action.DIAL_ACC_CHANGED";
    
    RegIconAdapter(Activity a,ArrayList lst)
    {
        super(a,R.layout.account_row,lst);
        activity=a;
        names=lst;
    }
    
    @Override
    public View getView(final int position,View contentView,ViewGroup parent)
    {
        View rowView;
        
        LayoutInflater inflater = activity.getLayoutInflater();      
        rowView = inflater.inflate(R.layout.account_row,parent,false);
        TextView accountName = (TextView) rowView.findViewById(R.id.sip_select_name);
        SharedSettings settings=SharedSettings.getInstance();
        // position indexes getProfiles() directly, so a list shorter than names throws here.
        Profile profile=(Profile) settings.getProfiles().get(position);
        /**
         * set the text color to green if the account is active!
         */
        if(profile.active) {
           accountName.setTextColor(Color.GREEN);
        }
        else
        	accountName.setTextColor(Color.WHITE);
        /**
         * check to see if we're building the calling card dialer, and if so, don't display the account name
         * but display the phone number instead!
         */
        SessionTalkApp sessiontalkApp=SessionTalkApp.getInstance();
        // When calling_card_dialer is "Yes" and the profile count is not exactly one, the username
        // replaces the account name. With a single profile, or with the flag off, the entry from
        // names is shown.
        if (sessiontalkApp.getString(R.string.calling_card_dialer).equals("Yes")
       		 && !(settings.getProfiles().size()==1))
        	 accountName.setText(profile.Username);
        else
            accountName.setText((CharSequence) names.get(position)); 
        
        // The lookup is by ProfileId, and states is dereferenced below, so a profile without an
        // entry throws.
        AccountInfo states=(AccountInfo) settings.displayStates.get(profile.ProfileId);
      	ImageView regImage=(ImageView)rowView.findViewById(R.id.regimage);   
      	
      // UNREGISTERING reuses the registering icon, and a state not listed here keeps the image
      // from the row layout.
      if(states.displayState == RegistrationDisplayState.NETWORK_UNAVAILABLE)
      {
		regImage.setImageResource(R.drawable.no_network40);     
      }
      else if(states.displayState == RegistrationDisplayState.NOT_REGISTERED)
      {
    	  regImage.setImageResource(R.drawable.not_registered40); 
      }
      else if(states.displayState == RegistrationDisplayState.REGISTERING)
      {
    	  regImage.setImageResource(R.drawable.registering40);
      }
      else if(states.displayState == RegistrationDisplayState.UNREGISTERING)
      {
    	  regImage.setImageResource(R.drawable.registering40);
      }
      else if(states.displayState == RegistrationDisplayState.REGISTER_ERROR)
      {
    	  regImage.setImageResource(R.drawable.register_error40);
      }
      else if(states.displayState == RegistrationDisplayState.REGISTERED)
      {
    	  regImage.setImageResource(R.drawable.registered40);
      }
            
         return rowView;
  
    }
    
}
