/*
 * Preference row that shows the current call background image and, when tapped, asks the user to
 * pick a new image. A tap opens a content chooser for images through the UserPrefs activity with
 * request code 4531, so the result returns to that activity. setUserPrefs must be called before a
 * tap, or the tap does nothing. Each time the row is drawn, the image is read again from the app's
 * private file "smallbitmap.png". If that file is missing, a built-in splash image is shown.
 */
package co.jalrizo.corelib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldator.nagtelapp.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class CallImagePreference extends Preference
{
    /**
     * Every constructor casts its context to Activity, so this preference must be created with an
     * Activity context or it throws ClassCastException.
     */
    private Activity activity = null;

    public CallImagePreference(Context context)
    {
        super(context);
        activity = (Activity) context;
    }

    public CallImagePreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        activity = (Activity) context;
    }

    public CallImagePreference(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        activity = (Activity) context;
    }

    @Override
    protected void onClick()
    {
        // Stays null until setUserPrefs is called, and until then taps are ignored.
        if( userPrefs != null )
        {
            // let the user pick an image from any gallery app
            UserPrefs prefs = userPrefs;
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            // Request code 4531 lets the receiving activity tell this image pick apart from its
            // other results.
            prefs.startActivityForResult(Intent.createChooser(intent, "Select Picture"), 4531);
        }
    }

    private UserPrefs userPrefs;
    public final void setUserPrefs(UserPrefs userPrefs)
    {
        this.userPrefs = userPrefs;
    }

    @Override
    public View getView(View convertView, ViewGroup parent)
    {
        // Only a new view gets inflated and a holder attached; a reused view already carries its
        // holder in its tag.
        if (convertView == null)
        {
            // Inflate the resource
            LayoutInflater inflater = activity.getLayoutInflater();
            convertView = inflater.inflate(R.layout.callimagepref, parent, false);
            // Set up the ViewHolder
            CallImageViewHolder viewHolder = new CallImageViewHolder(this);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.callbkgndtext);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.callImage);
            // Store the holder with the view.
            convertView.setTag(viewHolder);
        }

        CallImageViewHolder holder = (CallImageViewHolder) convertView.getTag();

        holder.textView.setText(activity.getString(R.string.imgpreftext));
        holder.textView.setTextColor(activity.getResources().getColor(R.color.brandtext));

        SharedSettings sharedSettings = SharedSettings.getInstance();
        FileInputStream in;
        try
        {
            in = activity.openFileInput("smallbitmap.png");
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            holder.imageView.setImageBitmap(bitmap);
        }
        catch (FileNotFoundException e)
        {
            // A missing file falls back to the splash image; other errors are swallowed and leave
            // the image view as it was.
            holder.imageView.setImageResource(R.drawable.smallsplash);
        }
        catch (Exception e) {}

        return convertView;
    }
}
