/*
 * Fills a list of preconfigured providers. Row 0 is always a fixed generic entry. Every other row
 * takes its name and logo from a ParseObject in the list, unless loadingMode is set, in which case
 * that row becomes a loading placeholder. Logo bytes are fetched in the background, and
 * LogoLoadCallback applies them to the row's ImageView once they arrive.
 */
package co.jalrizo.corelib;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldator.nagtelapp.R;
import com.parse.ParseFile;
import com.parse.ParseObject;

import java.util.ArrayList;

class PreconfiguredAdapter extends ArrayAdapter
{
    private Activity activity;
    private static ListView modeList;
    private static BackgroundEngine mService;
    private ArrayList items=null;;
    private static Dialog alert;
    private static final String PRECONFIGURED_ICON_TAG = "Preconfigured_Icon";
    private boolean loadingMode=false;
    
    PreconfiguredAdapter(Activity a,ArrayList lst,boolean loadingMode)
    {
        super(a,R.layout.settings_row,lst);

        activity=a;
        items=lst;
        this.loadingMode=loadingMode;
    }
    
    @Override
    public View getView(final int position,View contentView,ViewGroup parent)
    {
         LayoutInflater inflater = activity.getLayoutInflater();      
         // contentView is ignored, so each call inflates new rows and nothing is recycled.
         View rowView = inflater.inflate(R.layout.preconfigured_row,parent,false);
         TextView preconfiguredName = (TextView) rowView.findViewById(R.id.preconfigured_title);
         ImageView preconfiguredLogo = (ImageView) rowView.findViewById(R.id.preconfigured_icon);
         View loadingview=inflater.inflate(R.layout.loading_row,parent,false);

		// Position 0 never reads items.get(0), so the first list element only reserves the slot
		// for the generic entry.
		if(position == 0)
		{
			preconfiguredName.setText(R.string.generic);
			preconfiguredLogo.setImageResource(R.drawable.generic200);
		}
		else
		{
			// loadingMode is fixed at construction, so switching to real rows needs a new adapter.
			if(!loadingMode)
			{
			 
				// Items from position 1 onward must be ParseObjects with a "Name" string and a
				// ParseFile under "logo", because get("logo") is dereferenced without a check.
				preconfiguredName.setText(((ParseObject)items.get(position)).getString("Name"));
					
				((ParseFile)((ParseObject) items.get(position)).get("logo")).getDataInBackground(new 
						LogoLoadCallback(this,preconfiguredLogo));
			}
			
			else
			{
				return loadingview;
			}
		}	
			
         return rowView;
  
    }
}
