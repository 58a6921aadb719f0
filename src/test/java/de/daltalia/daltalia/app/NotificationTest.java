/*
 * Notification and alarm tests for Buttenheim on Sunday 21.1.2024, the day before its Restmüll and
 * diaper sack collection. The tests reach the notification path through four routes: starting the
 * activity, the boot broadcast, firing the scheduled daily alarm, and calling Alarm.setNextAlarm
 * directly. Notifications are then looked up by id: 3 for Restmüll, 4 for the diaper sack, and 12
 * for the prompt to choose the location again.
 */
package de.daltalia.daltalia.app;

import android.app.AlarmManager;
import android.app.Notification;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.time.LocalDate;
import java.time.ZoneId;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

public class NotificationTest extends AppTest {

    @Before
    public void storeStreetAndSunday() {
        data().edit().putString("COUNTY_NAME", "Landkreis").putString("STREET_NAME", "Buttenheim").commit();
        // Restmüll (and with it the diaper sack) is collected in Buttenheim on Monday, 22.1.2024.
        setToday(21, 1, 2024);
    }

    @Test
    public void notifiesEachEnabledTypeCollectedTomorrow() {
        MainActivity activity = start();

        assertNotification(3, "Abfuhrtermine für Buttenheim", "Morgen wird die Restmülltonne geleert.", R.drawable.icon_tonne_grau_r);
        assertNotification(4, "Abfuhrtermine für Buttenheim", "Morgen wird der Windelsack abgeholt.", R.drawable.icon_sack_grau_w);
        // Only those two types are collected in Buttenheim on 22.1, so no other notification may
        // exist.
        assertEquals(2, shadowOf(notifications()).size());

        // The checkbox starts checked, so the click unchecks it and the diaper sack notification
        // is withdrawn.
        activity.findViewById(R.id.checkBoxDiaperSack).performClick();
        assertNull(shadowOf(notifications()).getNotification(4));

        // Choosing Stadt removes the Landkreis Restmüll notification and replaces it with a prompt
        // to pick the street again.
        select(activity, R.id.spinnerCounty, 1);
        assertNull(shadowOf(notifications()).getNotification(3));
        assertNotification(12, "Abfalltermine Bamberg", "Bitte wählen Sie Ihre Straße erneut aus.", R.drawable.icons_logo_android);
    }

    @Test
    public void promptsForTheGemeindeWhenTheStoredOneIsGone() {
        // A street that is not in the dataset, so the boot path cannot build a schedule and has to
        // prompt instead.
        data().edit().putString("STREET_NAME", "Nirgendwo").commit();

        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The broadcast is delivered on the main looper, so idling is needed before the
        // notification exists.
        shadowOf(getMainLooper()).idle();

        Notification prompt = assertNotification(12, "Abfalltermine Bamberg", "Bitte wählen Sie Ihre Gemeinde erneut aus.", R.drawable.icons_logo_android);
        assertEquals("abfalltermine_notifications", prompt.getChannelId());
    }

    @Test
    public void theDailyAlarmReloadsSetsTheNextAlarmAndNotifies() {
        Alarm.setNextAlarm(context);

        ScheduledAlarm alarm = shadowOf(alarms()).peekNextScheduledAlarm();
        assertEquals(1, shadowOf(alarms()).getScheduledAlarms().size());
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // Uses the real LocalDate.now(), not the stubbed MyDate, because the alarm time follows
        // the device clock. For example, a run at 15:00 on some day expects 08:00 local time on
        // the next day.
        long tomorrowAtEight = LocalDate.now().plusDays(1).atTime(8, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        assertEquals(tomorrowAtEight, alarm.triggerAtTime);

        // Handling the alarm schedules the following one, so exactly one alarm remains, and it
        // posts tomorrow's notifications.
        shadowOf(alarms()).fireAlarm(alarm);
        shadowOf(getMainLooper()).idle();

        assertEquals(1, shadowOf(alarms()).getScheduledAlarms().size());
        assertNotification(3, "Abfuhrtermine für Buttenheim", "Morgen wird die Restmülltonne geleert.", R.drawable.icon_tonne_grau_r);
    }

    @Test
    public void bootCompletedReloadsSetsTheNextAlarmAndNotifies() {
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(getMainLooper()).idle();

        assertEquals(1, shadowOf(alarms()).getScheduledAlarms().size());
        assertNotification(4, "Abfuhrtermine für Buttenheim", "Morgen wird der Windelsack abgeholt.", R.drawable.icon_sack_grau_w);
    }

    private Notification assertNotification(int id, String title, String text, int icon) {
        // Looks up the notification by id; a missing id yields null here, so the field reads below
        // fail.
        Notification notification = shadowOf(notifications()).getNotification(id);
        assertEquals(title, notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(text, notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(icon, notification.getSmallIcon().getResId());
        return notification;
    }
}
