/*
 * List adapter for the settings menu: each row inflates settings_row, shows its entry in black
 * Roboto Light from the assets, and picks an icon by position alone. Rows 2 and 3 depend on build
 * strings: when app_name is SessionChat or whitelabel_basic is Yes they show help and about,
 * otherwise shopping and help, so the order of the settings entries must match these positions.
 */
package co.jalrizo.corelib;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldator.nagtelapp.R;

import java.util.ArrayList;

class SettingsAdapter extends ArrayAdapter {

    private Activity activity;
    private ArrayList items;
    
    private static final String SETTINGS_ICON_TAG = "SettingsIcon";
    
    private static ListView modeList;
	private static Dialog alert;
	private static BackgroundEngine mService;
	
    SettingsAdapter(Activity context, ArrayList values) {
        super(context, R.layout.settings_row, values);
        activity = context;
        items = values;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        Typeface tf = Typeface.createFromAsset(activity.getApplicationContext().getAssets(),"fonts/Roboto-Light.ttf"); 
 
        View v = inflater.inflate(R.layout.settings_row, parent, false);

        TextView titleText = (TextView)v.findViewById(R.id.settings_title);
        titleText.setTypeface(tf);
        titleText.setTextColor(Color.BLACK);
        
        ImageView icon = (ImageView)v.findViewById(R.id.settings_icon);

        titleText.setText((CharSequence)items.get(position));
                
        // Positions past 4 keep whatever icon the row layout defines.
        if (position == 0) {
        	icon.setImageResource(R.drawable.myaccounts_icon);
        } else if (position == 1) {
        	icon.setImageResource(R.drawable.prefs_icon);
        } else if (position == 2) {
            String appName = activity.getString(R.string.app_name);
            String whitelabelBasic = activity.getString(R.string.whitelabel_basic);
            
            if(appName.equals("SessionChat") || whitelabelBasic.equals("Yes")) {
                icon.setImageResource(R.drawable.help_icon);            
            } else {
        	icon.setImageResource(R.drawable.shopping_icon);
            }
        } else if (position == 3) {
            String appName = activity.getString(R.string.app_name);
            String whitelabelBasic = activity.getString(R.string.whitelabel_basic);
            
            if(appName.equals("SessionChat") || whitelabelBasic.equals("Yes")) {
            	icon.setImageResource(R.drawable.about_icon);	
            } else {
        	icon.setImageResource(R.drawable.help_icon);
            }
        } else if (position == 4) {
        	icon.setImageResource(R.drawable.about_icon);
        }      
    	
        return v;
    }
}
