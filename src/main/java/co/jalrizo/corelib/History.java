/*
 * A long-lived link to BackgroundEngine is set up in onStart: the fragment binds to it and
 * registers callReceiver for the end-call action. onStop saves recents and undoes both. Whether
 * the engine is connected and reports calls in progress decides what tap and context-menu ids
 * mean: call or transfer during a call, delete one or delete all otherwise. Every handler maps
 * visible row p to the item at recents size − 1 − p. Static fields keep state beyond one instance:
 * clickPending throttles taps, lastNumber and lastCallType hold the last chosen row, and
 * needsReload schedules a delayed reload on resume.
 */
package co.jalrizo.corelib;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ListFragment;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldator.nagtelapp.R;

import java.io.File;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Call history list backed by SharedSettings' recents list. A tap dials the call or, when a
 * call is in progress, opens a menu to call or transfer. The context menu and options menu offer
 * deletion.
 */
public class History extends ListFragment implements View.OnClickListener {

    /**
     * Null until the service connection supplies it. Each method here that uses engine checks it
     * for null first.
     */
    BackgroundEngine engine;
    /**
     * In the shown code only onStop reads bound. It clears bound after unbinding.
     */
    boolean bound = false;
    public static boolean needsReload;
    private static final String HISTORY_TAG = "History";
    /**
     * Static, so the throttle applies across fragment instances. onClick sets it, and
     * HistoryResetRunnable is posted to run 3000 ms later.
     */
    public static boolean clickPending = false;
    public static String lastNumber, lastCallType;


    /**
     * Created with the fragment on the thread that builds it, and used for the delayed click
     * reset.
     */
    private final Handler handler = new Handler();
    private BroadcastReceiver finishReceiver = new HistoryEmptyReceiver(this);
    /**
     * Registered in onStart for SessionTalkApp's end-call action and unregistered in onStop, so it
     * only receives while the fragment is started.
     */
    private BroadcastReceiver callReceiver = new HistoryMenuReceiver(this);
    private ServiceConnection serviceConnection = new HistoryServiceConnection(this);

    private void EndActivity() {
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // The adapter wraps the shared recents list, so removing an item from that list shows
        // up after notifyDataSetChanged.
        setListAdapter(new HistoryListAdapter(this, SharedSettings.getInstance().getRecents()));

        // Without this, the fragment's onCreateOptionsMenu is never called.
        this.setHasOptionsMenu(true);

        return inflater.inflate(R.layout.empty_recents, null, false);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items already placed by the host, so only the history menu shows.
        menu.clear();
        inflater.inflate(R.menu.historymenu, menu);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays false unless the delete-all item is handled, so unknown items are passed on as
        // unhandled.
        boolean retVal = false;

        try {
            int id = item.getItemId();
            if (id == R.id.delete_menu) {
                // One listener serves both buttons, so it must tell OK from Cancel by which button
                // was pressed.
                HistoryClearDialogListener deletelistener = new HistoryClearDialogListener(this);
                new AlertDialog.Builder(this.getActivity()).setIcon(R.drawable.alert_dialog_icon)
                        .setTitle(getString(R.string.deleteallcallsquery))
                        .setPositiveButton(R.string.alert_dialog_ok, deletelistener)
                        .setNegativeButton("Cancel", deletelistener).show();
                retVal = true;
            }

        } catch (Exception ex) {

        }


        return retVal;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ColorDrawable green = new ColorDrawable(getResources().getColor(R.color.white));

        Drawable divider = getResources().getDrawable(R.drawable.list_divider);
        getListView().setDivider(divider);
        getListView().setDividerHeight(1);

        getListView().setTextFilterEnabled(true);

        // Long-pressing a row then goes through onCreateContextMenu and onContextItemSelected.
        registerForContextMenu(getListView());


        this.getListView().setOnItemClickListener(new HistoryItemClickListener(this));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }




    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);


        // With calls in progress, item ids 0 and 1 mean call and transfer. Otherwise, or before the
        // service connection sets engine, they mean delete one and delete all.
        // onContextItemSelected relies on these ids.
        if (engine != null && engine.getCallControl().getCallInfos().size() > 0) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

            final int index = info.position;

            SharedSettings settings = SharedSettings.getInstance();
            CallDetail detail = null;
            ListView lv = (ListView) info.targetView.getParent();

            // The row position is reversed into the recents index. With 5 recents, row 0 gives
            // item 4 and row 4 gives item 0.
            CallSummary item = (CallSummary) lv.getItemAtPosition(settings.getRecents().size() - 1 - index);
            // Only the summary's first detail supplies the name shown in the menu titles.
            detail = (CallDetail) item.details.get(0);
            View parent = (View) v.getParent();
            parent.findViewById(R.id.recents_name);

            String number = detail.remoteName;


            String callTitle = this.getResources().getString(R.string.calltype) + "    " + number;
            String transferTitle = this.getResources().getString(R.string.transfertype) + "    " + number;

            menu.add(Menu.NONE, 0, 0, callTitle);
            menu.add(Menu.NONE, 1, 0, transferTitle);
        } else {
            menu.add(Menu.NONE, 0, 0, this.getResources().getString(R.string.deletecall));
            menu.add(Menu.NONE, 1, 0, this.getResources().getString(R.string.deleteallcalls));
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        SharedSettings settings = SharedSettings.getInstance();

        // The check is repeated when the item is picked. If the calls ended after the menu opened,
        // ids 0 and 1 are read as delete one and delete all.
        if (engine != null && engine.getCallControl().getCallInfos().size() > 0) {
            ListView lv = (ListView) info.targetView.getParent();
            CallSummary summary = (CallSummary) lv.getItemAtPosition(settings.getRecents().size() - 1 - info.position);
            CallDetail detail = (CallDetail) summary.details.get(0);
            TextView numberText = (TextView) info.targetView.findViewById(R.id.recents_name);
            // localName is what gets passed to placeCall and stored in lastNumber, even though the
            // menu title showed remoteName.
            String number = detail.localName;
            String calledAs = this.getString(R.string.calltype);
            lastNumber = number;
            lastCallType = calledAs;
            switch (item.getItemId()) {
                case 0:
                    // Both cases place the same call. Only settings.changed differs: false for a
                    // plain call, true for a transfer.
                    settings.changed = false;
                    // A row whose name text is empty places no call, but the item still counts as
                    // handled.
                    if (numberText.getText().length() != 0) {
                        MakeCall.placeCall(detail.remoteName, detail.remoteNumber, detail.sessionId, number, this.getActivity(), engine);
                    }
                    return true;
                case 1:
                    settings.changed = true;
                    if (numberText.getText().length() != 0) {
                        MakeCall.placeCall(detail.remoteName, detail.remoteNumber, detail.sessionId, number, this.getActivity(), engine);
                    }
                    return true;
            }
        } else {
            switch (item.getItemId()) {
                case 0:

                    try {
                        ListView lv = (ListView) info.targetView.getParent();
                        CallSummary summary = (CallSummary) lv.getItemAtPosition(settings.getRecents().size() - 1 - info.position);
                        // Recording files are removed before the summary is taken out of recents.
                        // A failed File.delete just returns false, and removal goes ahead.
                        for (CallDetail detail : (ArrayList<CallDetail>) summary.details) {
                            if (detail.recordingPath != null) {
                                new File(detail.recordingPath).delete();
                            }
                        }
                        // Removed by object identity from the shared list the adapter wraps.
                        // notifyDataSetChanged then redraws the rows.
                        settings.getRecents().remove(summary);
                        ((HistoryListAdapter) this.getListView().getAdapter()).notifyDataSetChanged();
                        lv.invalidateViews();
                    } catch (Exception ex) {
                    }
                    return true;
                case 1:
                    HistoryDeleteDialogListener deletelistener = new HistoryDeleteDialogListener(this, info);
                    new AlertDialog.Builder(this.getActivity()).setIcon(R.drawable.alert_dialog_icon)
                            .setTitle(getString(R.string.deleteallcallsquery))
                            .setPositiveButton(R.string.alert_dialog_ok, deletelistener)
                            .setNegativeButton("Cancel", deletelistener).show();
                    return true;
            }
        }
        // Ids other than 0 and 1 go to the superclass, which reports them as unhandled unless it
        // handles them.
        return super.onContextItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        SharedSettings settings = SharedSettings.getInstance();
        // When needsReload is set, HistoryLaunchRunnable runs 1000 ms after resume on a handler
        // tied to the main thread's looper.
        if (needsReload) {
            Handler handler = new Handler();
            Runnable r = new HistoryLaunchRunnable(this);

            handler.postDelayed(r, 1000);
        }

        ((HistoryListAdapter) this.getListView().getAdapter()).notifyDataSetChanged();
        this.getListView().invalidateViews();
    }

    @Override
    public void onStart() {
        super.onStart();

        Intent bindItent = new Intent(this.getActivity(), BackgroundEngine.class);
        // Binding through the application context means onStop must unbind through that same
        // context.
        this.getActivity().getApplicationContext().bindService(bindItent, serviceConnection, Context.BIND_AUTO_CREATE);


        IntentFilter callfilter = new IntentFilter();
        callfilter.addAction(SessionTalkApp.getEndCallAction());
        this.getActivity().registerReceiver(callReceiver, callfilter);

    }

    @Override
    public void onStop() {
        super.onStop();

        try {
            // engine is still null when the service never connected; the unregister runs anyway.
            if (engine != null)
                engine.saveRecents();
            if (this.bound) {

                this.getActivity().getApplicationContext().unbindService(serviceConnection);
                this.bound = false;
            }

            this.getActivity().unregisterReceiver(callReceiver);
        } catch (Exception e) {

        }


    }

    @Override
    public void onClick(View v) {

        ListView lv = (ListView) this.getListView();
        // The tapped view sits inside a row, so the parent's position identifies the row.
        int position = lv.getPositionForView((View) v.getParent());
        SharedSettings settings = SharedSettings.getInstance();
        // Check we have an active profile
        if (settings.getActiveProfile() != null) {
            // Ignores further taps until HistoryResetRunnable, which is posted 3000 ms later, has
            // run, and any tap before the service connection sets engine.
            if (!clickPending && engine != null) {
                clickPending = true;
                // Any later tap is ignored until this runnable clears clickPending, so repeated
                // taps within 3 seconds place one call.
                handler.postDelayed(new HistoryResetRunnable(this), 3000);
                CallDetail detail = null;

                CallSummary item = (CallSummary) lv.getItemAtPosition(settings.getRecents().size() - 1 - position);
                detail = (CallDetail) item.details.get(0);
                View parent = (View) v.getParent();
                TextView numberText = (TextView) parent.findViewById(R.id.recents_name);
                String number = detail.localName;

                String calledAs = this.getString(R.string.calltype);
                lastNumber = number;
                lastCallType = calledAs;

                // During a call, the tap opens the context menu with call and transfer. Otherwise
                // it dials right away.
                if (engine.getCallControl().getCallInfos().size() > 0) {
                    this.getActivity().openContextMenu(v);
                } else {
                    if (numberText.getText().length() != 0) {
                        MakeCall.placeCall(detail.remoteName, detail.remoteNumber, detail.sessionId, number, this.getActivity(), engine);
                    }
                }
            }
        } else {
            Toast mtoast = Toast.makeText(this.getActivity(), "SIP Account required to make calls. Please ensure you have at least one active SIP account", Toast.LENGTH_LONG);
            mtoast.setGravity(Gravity.CENTER, 0, 0);
            mtoast.show();
        }
    }

    /**
     * Sets the date to midnight of the same day in the default time zone. For example,
     * 14:35:10.250 becomes 00:00:00.000 that day.
     */
    public Date removeTime(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    /**
     * Turns a call time into a short label: the short time if it is today, the short weekday name
     * if it is 1 to 6 days ago, and otherwise the short date. For example, a call yesterday at
     * 15:00 has in set to yesterday 12:00 PM. At i = 1, current is also yesterday 12:00 PM, so the
     * method returns yesterday's weekday.
     */
    public static String formatCallDate(Date input) {
        Calendar in = Calendar.getInstance();
        in.setTime(input);
        // HOUR is the 12-hour field, so this moves the time to the start of its AM or PM half
        // rather than to midnight. Copying amPm into current keeps the two comparable.
        in.set(Calendar.HOUR, 0);
        in.set(Calendar.MINUTE, 0);
        in.set(Calendar.SECOND, 0);
        in.set(Calendar.MILLISECOND, 0);

        int amPm = in.get(Calendar.AM_PM);
        in.get(Calendar.DATE);
        int dayInWeek = in.get(Calendar.DAY_OF_WEEK);

        for (int i = 0; i < 7; i++) {
            Calendar current = Calendar.getInstance();
            current.setTime(new Date());
            current.set(Calendar.HOUR, 0);
            current.set(Calendar.MINUTE, 0);
            current.set(Calendar.SECOND, 0);
            current.set(Calendar.MILLISECOND, 0);

            current.set(Calendar.AM_PM, amPm);
            // The calendar is lenient, so going below day 1 rolls back a month. On the 2nd, i = 3
            // yields the last day of the previous month.
            current.set(Calendar.DATE, current.get(Calendar.DATE) - i);
            // This overwrites the value read at the top, so the weekday name comes from the
            // matched past day.
            dayInWeek = current.get(Calendar.DAY_OF_WEEK);
            if (in.compareTo(current) == 0) {

                if (i == 0) {
                    return DateFormat.getTimeInstance(DateFormat.SHORT).format(input);
                }

                String[] dateStrings = DateFormatSymbols.getInstance().getShortWeekdays();
                // getShortWeekdays is indexed by Calendar's day constants, 1 (Sunday) to 7. Index
                // 0 is not used here.
                String currentDate = dateStrings[dayInWeek];
                return currentDate;

            }

        }

        // Reached for dates 7 or more days back and for future dates, since no loop step matches
        // them.
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);

        String dateFmt = dateFormat.format(input);

        return dateFmt;

    }

}
