/*
 * Adapter that shows a list of option strings: one moreoptions_row per entry, with the text placed
 * in its option_type view.
 */
package co.jalrizo.corelib;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import com.jaldator.nagtelapp.R;

final class MoreOptionsAdapter extends ArrayAdapter 
{
    private Activity activity;
    private ArrayList items;

    MoreOptionsAdapter(AttendedTransferDialogFragment attendedTransferDialogFragment, Activity a, ArrayList i) 
    {
        super(a, R.layout.moreoptions_row, i);
 
        activity = a;
        items = i;
    }

    public final View getView(int position, View convertView, ViewGroup parent) 
    {
    	// A fresh row is inflated on each call rather than taken from convertView.
    	View vi = activity.getLayoutInflater().inflate(R.layout.moreoptions_row, parent, false);
    	
        TextView textView = (TextView) vi.findViewById(R.id.option_type);

        try
        {
        	// Each item is cast to CharSequence. A failed cast or a bad index is caught and leaves
        	// the row's text as inflated.
        	textView.setText((CharSequence) items.get(position));
        }
        catch(Exception e)
        {
        }

        return vi;
    }
}
