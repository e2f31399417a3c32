/*
 * Shows the call history with one remote party: a header filled from the first entry of the static
 * calls list, and a list of calls grouped by date. The date groups come from two static fields
 * that other code sets through SetDateMap and SetDateArray before this screen is drawn. The
 * activity is its own GroupedDataSource: GroupedListAdapter calls getGroupCount, childCount,
 * getHeaderView and getRowView to build rows. Both groups and calls are read from the end of their
 * lists, so the last date key and the last call in each group appear first. Tapping a row view
 * passes the matching call to Recording through a static field.
 */
package co.jalrizo.corelib;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldator.nagtelapp.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class CallDetailActivity extends AppBaseActivity implements GroupedDataSource
{
    /**
     * Must hold at least one CallDetail before onCreate, because element 0 fills the header.
     */
    public static ArrayList calls;

    /**
     * Maps a date key string to an ArrayList of CallDetail for that day; it is static, so every
     * instance of this screen shares the map last set by SetDateMap.
     */
    private static HashMap callsByDate;
    /**
     * Ordered date keys that index callsByDate; group position 0 reads the last key, so they must
     * hold the same keys as the map.
     */
    private static ArrayList dateKeys;

    private GroupedListAdapter adapter;
    private ListView listView;
    private LayoutInflater inflater;



    /**
     * Builds the toolbar, attaches the grouped adapter to the list and fills the header from
     * calls.get(0): name, account, number or local name, and photo.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calldetailview);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The up arrow sends android.R.id.home, which onOptionsItemSelected turns into up
        // navigation.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ListView listView = (ListView) findViewById(R.id.calldetaillist);
        this.inflater = LayoutInflater.from(this);
        this.listView = listView;
        this.adapter = new GroupedListAdapter();
        // The adapter calls back into this activity for group counts and row views, so the source
        // must be set before the list asks for rows.
        this.adapter.source = this;


        listView.setAdapter(this.adapter);
        listView.setOnItemClickListener(this.adapter.itemClickListener);


        ColorDrawable dividerColor = new ColorDrawable(getResources().getColor(R.color.liteblue));
        listView.setDivider(dividerColor);
        listView.setDividerHeight(1);

        registerForContextMenu(listView);


        final CallDetail info = (CallDetail) calls.get(0);
        final TextView textView = (TextView) findViewById(R.id.detail_name);
        textView.setText(info.remoteName);

        TextView accountView = (TextView) findViewById(R.id.detail_account);
        accountView.setText(info.sipUser);

        TextView numberView = (TextView) findViewById(R.id.detail_number);
        boolean prioritizeExtension = false;
        String remoteUri = info.remoteUri;
        if (remoteUri != null)
        {
            String uri = new String(remoteUri);
            if (uri.contains("@"))
            {
                // Takes the text after the first '@'; for example "sip:200@host" gives "host".
                String extension = uri.substring(remoteUri.indexOf("@") + 1, uri.length());
                String matchUri = null;
                boolean match = false;
                ArrayList<Profile> profiles = SharedSettings.getInstance().getProfiles();
                // The loop does not stop early, so when several profiles share the call's
                // profileId, the last one's Domain is used.
                for (Object profileObject : profiles)
                {
                    Profile profile = (Profile) profileObject;
                    if (profile.ProfileId == info.profileId)
                    {
                        matchUri = profile.Domain;
                        match = true;
                    }
                }
                if (match && matchUri != null)
                {
                    // The local name is shown only when the remote URI's domain equals the domain
                    // of the profile the call used.
                    if (matchUri.equals(extension))
                    {
                        prioritizeExtension = true;
                    }
                }
            }
        }

        // If remoteUri is null and no match was found, the number view keeps its layout default.
        if (prioritizeExtension == true)
            numberView.setText(info.localName);
        else if (info.remoteUri != null)
        {
            // Removes every "sip:" occurrence, so "sip:200@host" is shown as "200@host".
            String hack = info.remoteUri.replace("sip:", "");
            numberView.setText(hack);
        }

        // The photo is looked up by the call's sessionId; when there is none, the add-favorite
        // image is shown instead.
        Bitmap bitmap = Favorites.loadContactPhoto(getContentResolver(), info.sessionId);
        ImageView picture = (ImageView)findViewById(R.id.calldetailphoto);
        if (bitmap != null)
            picture.setImageBitmap(bitmap);
        else
        {
            picture.setImageResource(R.drawable.favorite_add2);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu options from XML
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.optionsmenu, menu);
        // Continue to show the menu as normal
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        boolean retval;
        // NavUtils goes to the parent activity declared for this one and ends this screen.
        if (id == android.R.id.home) {
            NavUtils.navigateUpFromSameTask(this);
            retval = true;
        } else {
            retval = super.onOptionsItemSelected(menuItem);
        }
        return retval;
    }


    /**
     * Returns the shared static map itself, so changes made through it are seen by every caller.
     */
    public static HashMap DateMap()
    {
        return callsByDate;
    }

    public static ArrayList DateArray()
    {
        return dateKeys;
    }

    /**
     * The keys given here must all be present in the map, because childCount and getRowView look
     * up a list by each key and then read its size.
     */
    public static void SetDateArray(ArrayList b)
    {
        dateKeys = b;
    }

    public static void SetDateMap(HashMap c)
    {
        callsByDate = c;
    }

    @Override
    public final int getGroupCount() {
        // Counts groups from the map while positions index dateKeys, so both must have the same
        // number of entries.
        return this.callsByDate.size();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Redraws the visible rows so changes made to the shared map while away show up again.
        if (listView != null)
            listView.invalidateViews();
    }

    @Override
    public final int childCount(int groupPosition) {
        // Reverse index: with keys [A, B, C], group 0 reads C and group 2 reads A.
        String key = (String)dateKeys.get(dateKeys.size() - 1 - groupPosition);
        ArrayList list = (ArrayList) this.callsByDate.get(key);
        int count = list.size();
        return count;
    }


    @Override
    public final View getRowView(GroupPosition pos) {
        // Inflates a fresh row on each call rather than reusing a view.
        View view = inflater.inflate(R.layout.detailrow, null);

        TextView callName = (TextView) view.findViewById(R.id.detail_rowname);
        TextView callState = (TextView) view.findViewById(R.id.detail_rowstate);
        TextView callTime = (TextView) view.findViewById(R.id.detail_rowtime);
        ImageView img = (ImageView) view.findViewById(R.id.detaildirection);
        ImageView record = (ImageView) view.findViewById(R.id.record);

        String key = (String)dateKeys.get(dateKeys.size() - 1 - pos.group);
        ArrayList list = (ArrayList) this.callsByDate.get(key);

        // Calls within a day are also reversed, so the last call in the list is item 0.
        final CallDetail callInfo = (CallDetail)list.get(list.size() - 1 - pos.item);
        boolean recorded = callInfo.recorded;

        if (callInfo.callType == CallType.MISSED) {
            callState.setTextColor(Color.RED);
        }

        Date startTime = callInfo.callStart;
        Date endTime = (callInfo.callTime);
        if (endTime != null) {
            // Duration is the end time minus the start time, truncated to whole seconds; with no
            // end time the time field is left empty.
            long callDuration = callInfo.callTime.getTime() - startTime.getTime();
            int secondsDuration = (int) TimeUnit.MILLISECONDS.toSeconds(callDuration);
            int hours = secondsDuration / 3600;
            int minutes = (secondsDuration % 3600) / 60;
            int seconds = secondsDuration % 60;

            String second = getString(R.string.secondString);
            String seconds_string = getString(R.string.secondsString);
            String minute = getString(R.string.minString);
            String minutes_string = getString(R.string.minsString);
            String hour = getString(R.string.hourString);
            String hours_string = getString(R.string.hoursString);

            // Chooses singular or plural unit strings. For example 3725 s gives hours 1, minutes 2
            // and seconds 5, so the branch with hours == 1 and minutes != 1 prints hours and
            // minutes and drops the seconds; 0 s prints nothing.
            if (secondsDuration == 0)
                callTime.setText("");
            else if (secondsDuration == 1)
                callTime.setText(String.format("%d %s", seconds, second));
            else if (hours <= 0 && minutes <= 0)
                callTime.setText(String.format("%d %s", seconds, seconds_string));
            else if (hours <= 0 && minutes == 1)
                callTime.setText(String.format("%d %s %2d %s", minutes, minute, seconds, seconds_string));
            else if (hours <= 0 && minutes > 1)
                callTime.setText(String.format("%d %s %2d %s", minutes, minutes_string, seconds, seconds_string));
            else if (hours == 1 && minutes == 1)
                callTime.setText(String.format("%d %s %2d %s", hours, hour, minutes, minute));
            else if (hours == 1 && minutes != 1)
                callTime.setText(String.format("%d %s %2d %s", hours, hour, minutes, minutes_string));
            else if (hours > 1 && minutes == 1)
                callTime.setText(String.format("%d %s %2d %s", hours, hours_string, minutes, minute));
            else if (hours > 1 && minutes != 1)
                callTime.setText(String.format("%d %s %2d %s", hours, hours_string, minutes, minutes_string));
        }
        // The row title is the start time in the default locale's medium time format.
        callName.setText(DateFormat.getTimeInstance(DateFormat.MEDIUM).format(callInfo.callStart));
        callState.setText(callInfo.answerState);

         // && binds tighter than ||, so recorded only affects the second-outgoing and
         // second-incoming tests; since paired branches set the same icon, recording never changes
         // the direction icon. Any other type, including MISSED, gets the missed icon.
         if((callInfo.callType == CallType.OUTGOING) || (callInfo.callType == CallType.SECOND_OUTGOING) && recorded== true) {
            img.setImageResource(R.drawable.outgoing_call);
        } else if((callInfo.callType == CallType.OUTGOING) || (callInfo.callType == CallType.SECOND_OUTGOING)) {
            img.setImageResource(R.drawable.outgoing_call);
        } else if((callInfo.callType == CallType.INCOMING) || (callInfo.callType == CallType.SECOND_INCOMING) && recorded== true) {
            img.setImageResource(R.drawable.incoming_call);
        } else if((callInfo.callType == CallType.INCOMING) || (callInfo.callType == CallType.SECOND_INCOMING)) {
            img.setImageResource(R.drawable.incoming_call);
        } else {
            img.setImageResource(R.drawable.missed_call);
        }

        // The recording icon appears only when the call is marked recorded and has a path;
        // INVISIBLE keeps its space so rows stay aligned.
        if (callInfo.recorded == true && callInfo.recordingPath != null)
        {
            record.setImageResource(R.drawable.wavfile);
            record.setVisibility(View.VISIBLE);
        }
        else
        {
            record.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    /**
     * Click handler for a view inside a row: its parent is the row, whose list position is resolved
     * to its day group and call as the row was drawn.
     */
    public void detailClick(View v) {
        int clickPosition = this.listView.getPositionForView((View) v.getParent());
        Intent intent = new Intent(this, Recording.class);
        // Uses the same reversed group and item mapping as getRowView, so the call sent on is the
        // one drawn in the tapped row.
        GroupPosition pos = adapter.resolvePosition(clickPosition);
        ArrayList list = (ArrayList) callsByDate.get(dateKeys.get(dateKeys.size() - 1 - pos.group));
        // Recording reads its call from this static field, so it must be set before startActivity.
        Recording.currentCall = (CallDetail) list.get(list.size() - 1 - pos.item);
        startActivity(intent);
    }

    @Override
    public final View getHeaderView(int groupPosition) {
        View view = inflater.inflate(R.layout.detail_header, null);
        TextView callHeader = (TextView) view.findViewById(R.id.header);
        // Uses the same reversed key order as childCount, so each header sits above its own calls.
        String key = (String)dateKeys.get(dateKeys.size() - 1 - groupPosition);

        callHeader.setText(key);

        return view;
    }



}
