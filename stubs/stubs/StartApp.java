package stubs;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.jalrizo.corelib.AccountInfo;
import co.jalrizo.corelib.Profile;
import co.jalrizo.corelib.SharedSettings;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.robolectric.Shadows.shadowOf;

/**
 * Start launcher (not a test): runs the app under Robolectric, doing the device's part only. It
 * seeds the stand-ins from the file named by the system property start.seed, if any, starts the
 * manifest's launcher activity, lets the splash hand over to the main screen, prints what the
 * front screen shows and saves a PNG of it (system property start.png, default target/start.png).
 * Seed lines: "contact=Name;number[;sip address]", "balance=12.34" and
 * "provider=Name;domain".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Device.startEngine();
        seed(System.getProperty("start.seed", ""));
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        Activity front = start(Class.forName(info.activityInfo.name), launch);

        // The splash hands over after its delay, from its own thread.
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(100);
            Device.settle();
            next = shadowOf(app).getNextStartedActivity();
        }
        if (next != null) {
            System.out.println("Splash started: " + next.getComponent().getClassName());
            front = start(Class.forName(next.getComponent().getClassName()), next);
        }
        Intent opened = shadowOf(app).getNextStartedActivity();
        if (opened != null && opened.getComponent() != null) {
            System.out.println("The main screen opened: " + opened.getComponent().getClassName());
        }
        show(front);
    }

    private static void seed(String file) throws Exception {
        if (file.isEmpty()) {
            return;
        }
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            String[] entry = line.split("=", 2);
            if (entry.length < 2 || line.startsWith("#")) {
                continue;
            }
            String[] fields = entry[1].split(";");
            if (entry[0].equals("contact")) {
                long id = Device.contacts().addContact(fields[0], null);
                Device.contacts().addPhone(id, fields[1], Phone.TYPE_MOBILE);
                if (fields.length > 2) {
                    Device.contacts().addSipAddress(id, fields[2]);
                }
            } else if (entry[0].equals("balance")) {
                BalanceServer.get().setBalance(fields[0]);
            } else if (entry[0].equals("provider")) {
                Bitmap logo = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
                logo.eraseColor(0xFF1565C0);
                java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
                logo.compress(Bitmap.CompressFormat.PNG, 100, png);
                ParseBackend.get().addProvider(fields[0], fields[1], png.toByteArray());
            }
        }
    }

    private static Activity start(Class<?> type, Intent intent) {
        @SuppressWarnings("unchecked")
        Class<Activity> activityClass = (Class<Activity>) type;
        Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        Device.settle();
        return activity;
    }

    private static void show(Activity activity) throws Exception {
        System.out.println("Front screen: " + activity.getClass().getName());
        System.out.println("Title: " + activity.getTitle());
        View root = activity.getWindow().getDecorView();
        print(root);
        for (Profile profile : SharedSettings.getInstance().getProfiles()) {
            AccountInfo state = SharedSettings.getInstance().getDisplayStates().get(profile.ProfileId);
            System.out.println("Account " + profile.AccountName + ": " + (state != null ? state.displayState : "none"));
        }
        if (SharedSettings.getInstance().getProfiles().isEmpty()) {
            System.out.println("Accounts: none");
        }
        int width = 480, height = 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String path = System.getProperty("start.png", "target/start.png");
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + path);
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            boolean named = view.getId() != View.NO_ID && (view.getId() & 0xff000000) != 0;
            String id = named ? view.getResources().getResourceEntryName(view.getId()) + ": " : "";
            System.out.println("  text: " + id + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
