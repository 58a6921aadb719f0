/*
 * Base class for the app tests, run in Robolectric with the device's clock replaced. Each test
 * opens a static mock of MyDate before it runs and closes it afterwards. today() starts at
 * 16.1.2024, and a subclass can move it with setToday before calling start(). The helpers launch
 * MainActivity, change spinner selections, and open the DATA preferences, alarm service and
 * notification service that tests seed and inspect.
 */
package de.daltalia.daltalia.app;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Spinner;

import de.daltalia.service.MyDate;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.mockStatic;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in Robolectric with the device's clock set to a day of the datasets.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * The Robolectric application context, shared by the activity under test and the helpers, so
     * preferences and system services are the same instances the app uses.
     */
    protected final Context context = RuntimeEnvironment.getApplication();
    private MockedStatic<MyDate> clock;

    @Before
    public void startClock() {
        // Mockito allows one static mock per class per thread, so this must be closed in stopClock
        // or the next test's mockStatic call would fail.
        clock = mockStatic(MyDate.class, CALLS_REAL_METHODS);
        setToday(16, 1, 2024);
    }

    @After
    public void stopClock() {
        clock.close();
    }

    /**
     * Replaces the previous stubbing of today(); it only affects code that calls MyDate.today()
     * afterwards, so call it before start() to change what the screen shows.
     */
    protected void setToday(int day, int month, int year) {
        MyDate today = new MyDate(day, month, year);
        clock.when(MyDate::today).thenReturn(today);
    }

    protected MainActivity start() {
        // setup() takes the activity through create, start and resume; idling the main looper then
        // runs any work the activity posted, so assertions see the settled screen.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity.getMainLooper()).idle();
        return activity;
    }

    /**
     * Idles after the selection so any work posted by the change has run before the caller asserts
     * on the screen or on stored data.
     */
    protected static void select(MainActivity activity, int spinnerId, int position) {
        ((Spinner) activity.findViewById(spinnerId)).setSelection(position);
        shadowOf(activity.getMainLooper()).idle();
    }

    protected SharedPreferences data() {
        // The preferences file named DATA, which tests write before start() and read after UI
        // actions to check what the app stored.
        return context.getSharedPreferences("DATA", Context.MODE_PRIVATE);
    }

    protected AlarmManager alarms() {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    protected NotificationManager notifications() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
