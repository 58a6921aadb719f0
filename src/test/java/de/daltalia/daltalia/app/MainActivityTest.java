/*
 * UI tests of MainActivity on the fixed clock from AppTest, 16.1.2024 unless moved, against the
 * datasets on the test classpath. Tests that need a stored county or street write it with commit()
 * before start(), so the activity finds it when it is created. Screen values are read through the
 * private helpers at the end. The day texts are always checked in the fixed order yellow sack,
 * paper, bio, Restmüll, diaper sack, Problemmüll, Sperrmüll.
 */
package de.daltalia.daltalia.app;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

    @Test
    public void mainScreenListsTheDatasetsStreetsAndTheLastUpdate() {
        // With nothing stored, the county defaults to Landkreis and the street to the first entry
        // of the dataset's street list.
        MainActivity activity = start();

        assertEquals(Arrays.asList("Landkreis", "Stadt"), items(spinner(activity, R.id.spinnerCounty)));
        assertEquals("Landkreis", spinner(activity, R.id.spinnerCounty).getSelectedItem());
        Spinner streets = spinner(activity, R.id.spinnerStreet);
        assertEquals(Arrays.asList("Buttenheim", "Hallstadt", "Memmelsdorf", "Strullendorf"), items(streets));
        assertEquals("Buttenheim", streets.getSelectedItem());
        // The footer joins the dataset's last update date with the version name from Version.get.
        assertEquals("Alle Angaben ohne Gewähr. Stand der Daten: 20.10.2023 v24.1", text(activity, R.id.textViewLastUpdated));
    }

    @Test
    public void showsTheDaysUntilEachCollection() {
        // commit() writes synchronously, so the stored street is in place before the activity
        // reads it.
        data().edit().putString("COUNTY_NAME", "Landkreis").putString("STREET_NAME", "Hallstadt").commit();
        MainActivity activity = start();
        // Counted from 16.1.2024, for example: paper "in 15 Tagen" is 31.1.2024, and Problemmüll
        // "in 95 Tagen" is 20.4.2024 (15 days to the end of January, 29 for February, 31 for
        // March, 20 for April).
        assertDays(activity, "übermorgen", "in 15 Tagen", "in 7 Tagen", "heute", "heute", "in 95 Tagen", "in 10 Tagen");

        // On 21.10.2024 Problemmüll shows "keine Daten" because no later Problemmüll date exists
        // in that year's data.
        setToday(21, 10, 2024);
        activity = start();
        assertDays(activity, "in 3 Tagen", "in 16 Tagen", "in 8 Tagen", "morgen", "morgen", "keine Daten", "in 11 Tagen");
    }

    @Test
    public void showsNoDataOutsideTheDatasetsYears() {
        // 2030 has no dataset, so the screen is filled from the stub service: no streets, epoch as
        // last update, and no dates.
        setToday(1, 6, 2030);
        MainActivity activity = start();

        assertEquals(0, spinner(activity, R.id.spinnerStreet).getCount());
        assertEquals("Alle Angaben ohne Gewähr. Stand der Daten: 01.01.1970 v24.1", text(activity, R.id.textViewLastUpdated));
        assertDays(activity, "keine Daten", "keine Daten", "keine Daten", "keine Daten", "keine Daten", "keine Daten", "keine Daten");
    }

    @Test
    public void choosingAnotherStreetStoresItAndRefreshesTheDays() {
        MainActivity activity = start();
        // The default street is Buttenheim, whose yellow sack is collected on 17.1.2024.
        assertEquals("morgen", text(activity, R.id.textViewYellowSack));

        // Position 1 is Hallstadt in the street list checked in the first test.
        select(activity, R.id.spinnerStreet, 1);

        assertEquals("Hallstadt", data().getString("STREET_NAME", null));
        assertEquals("übermorgen", text(activity, R.id.textViewYellowSack));
        assertEquals("heute", text(activity, R.id.textViewRestmuell));
    }

    @Test
    public void choosingStadtHidesTheIconsAndLandkreisRestoresThem() {
        MainActivity activity = start();

        // Position 1 is Stadt, for which the test datasets hold no streets, so the street spinner
        // empties and the icons are hidden.
        select(activity, R.id.spinnerCounty, 1);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.icons).getVisibility());
        assertTrue(text(activity, R.id.textDataUpdate).startsWith("4 Jahre lang habe ich die App kostenfrei"));
        assertEquals("Stadt", data().getString("COUNTY_NAME", null));
        assertEquals(0, spinner(activity, R.id.spinnerStreet).getCount());

        // Switching back reloads the Landkreis streets and stores the first one as the street
        // again.
        select(activity, R.id.spinnerCounty, 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.icons).getVisibility());
        assertEquals("", text(activity, R.id.textDataUpdate));
        assertEquals("Landkreis", data().getString("COUNTY_NAME", null));
        assertEquals(4, spinner(activity, R.id.spinnerStreet).getCount());
        assertEquals("Buttenheim", data().getString("STREET_NAME", null));
    }

    @Test
    public void notificationCheckboxesSaveTheFlagAndSetTheReminder() {
        MainActivity activity = start();
        // start() with every type enabled publishes notification 1; unchecking the yellow sack
        // below must remove it.
        assertNotNull(shadowOf(notifications()).getNotification(1));
        // Cancels the alarm that start() scheduled, so the count of one after the checkbox change
        // proves that the change itself set a new alarm.
        alarms().cancel(shadowOf(alarms()).peekNextScheduledAlarm().operation);
        assertEquals(0, shadowOf(alarms()).getScheduledAlarms().size());

        ((CheckBox) activity.findViewById(R.id.checkBoxYellowSack)).setChecked(false);
        assertFalse(data().getBoolean("ENABLE_NOTIFICATION_FLAG___YELLOW_SACK", true));
        assertEquals(1, shadowOf(alarms()).getScheduledAlarms().size());
        assertNull(shadowOf(notifications()).getNotification(1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textViewRemindOneDayBefore).getVisibility());

        int[] others = {R.id.checkBoxBlueBin, R.id.checkBoxBio, R.id.checkBoxRestmuell, R.id.checkBoxDiaperSack, R.id.checkBoxProblemmuell, R.id.checkBoxSperrmuell};
        // With all seven types unchecked the "remind one day before" text hides; re-checking any
        // one shows it again.
        for (int id : others) {
            ((CheckBox) activity.findViewById(id)).setChecked(false);
        }
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.textViewRemindOneDayBefore).getVisibility());
        ((CheckBox) activity.findViewById(R.id.checkBoxBio)).setChecked(true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textViewRemindOneDayBefore).getVisibility());

        // A fresh activity reads the saved flags, so the checkboxes keep their new states across
        // starts.
        activity = start();
        assertFalse(((CheckBox) activity.findViewById(R.id.checkBoxYellowSack)).isChecked());
        assertTrue(((CheckBox) activity.findViewById(R.id.checkBoxBio)).isChecked());
    }

    @Test
    public void permissionHintOpensTheNotificationSettingsUntilGranted() {
        MainActivity activity = start();
        View hint = activity.findViewById(R.id.noPermissionHint);
        assertEquals(View.VISIBLE, hint.getVisibility());

        // Clicking the hint opens the system notification settings for this app's package.
        hint.performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals("de.daltalia.daltalia.app", settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        // The permission is granted in the shadow application and then reported through the
        // activity's result callback, after which the hint is expected to be invisible.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        activity.onRequestPermissionsResult(122, new String[]{Manifest.permission.POST_NOTIFICATIONS}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(View.INVISIBLE, hint.getVisibility());
    }

    @Test
    public void onlyTheVeryFirstStartRefreshesTheNotifications() {
        // Every type is disabled, so any refresh of the notifications removes notification 1. The
        // first start must do that, and the second start must leave a freshly published
        // notification in place.
        SharedPreferences.Editor editor = data().edit().putString("COUNTY_NAME", "Landkreis").putString("STREET_NAME", "Buttenheim");
        for (AndroidGarbageType type : AndroidGarbageType.values()) {
            editor.putBoolean("ENABLE_NOTIFICATION_FLAG___" + type.name(), false);
        }
        editor.commit();
        MyNotificationManager notificationManager = new MyNotificationManager(context);
        notificationManager.publishNotification("gestern", "gestern", 1, R.drawable.icon_sack_gelb_g);

        start();
        assertNull(shadowOf(notifications()).getNotification(1));

        notificationManager.publishNotification("gestern", "gestern", 1, R.drawable.icon_sack_gelb_g);
        start();
        assertNotNull(shadowOf(notifications()).getNotification(1));
    }

    private static void assertDays(MainActivity activity, String yellowSack, String paper, String bio, String restmuell,
                                   String diaperSack, String problemmuell, String sperrmuell) {
        // Comparing two lists instead of seven single asserts makes a failure show all seven day
        // texts at once.
        assertEquals(Arrays.asList(yellowSack, paper, bio, restmuell, diaperSack, problemmuell, sperrmuell), Arrays.asList(
                text(activity, R.id.textViewYellowSack), text(activity, R.id.textViewPaperBin), text(activity, R.id.textViewBio),
                text(activity, R.id.textViewRestmuell), text(activity, R.id.textViewDiaperSack),
                text(activity, R.id.textViewProblemmuell), text(activity, R.id.textViewSperrmuell)));
    }

    private static Spinner spinner(MainActivity activity, int id) {
        // findViewById is generic, so the return type infers Spinner without a cast; a view of
        // another type would fail with a ClassCastException here.
        return activity.findViewById(id);
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads the adapter's items by position, so the order matches the dropdown.
     */
    private static List<Object> items(Spinner spinner) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            items.add(spinner.getItemAtPosition(i));
        }
        return items;
    }
}
