/*
 * Launches MainActivity in Robolectric with MyDate.today() pinned to one day, then prints the view
 * tree depth first. The static mock of MyDate replaces only today() and keeps every other method
 * real. It is scoped by try-with-resources, so the clock stays pinned only while the activity is
 * built and printed. print chooses one output line per view by its widget kind, then recurses into
 * child views.
 */
package de.daltalia.daltalia.app;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import de.daltalia.service.MyDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.mockStatic;

/**
 * The app's start: Robolectric is the device. Launches MainActivity as a device would (create,
 * start, resume) and prints what the screen shows. The optional system property "date" (d.M.yyyy)
 * sets the device's clock. Not part of the test run; the README names the command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppExample {

    @Test
    public void start() {
        // With no "date" property the empty default selects the device's real date on the next
        // line.
        String date = System.getProperty("date", "");
        // Runs before the static mock is opened, so MyDate.today() here still reads the real clock
        // and cannot return its own stub.
        MyDate today = date.isEmpty() ? MyDate.today() : MyDate.parse(date);
        try (MockedStatic<MyDate> clock = mockStatic(MyDate.class, CALLS_REAL_METHODS)) {
            // Because the mock was created with CALLS_REAL_METHODS, parse, the constructors and
            // the rest of MyDate behave normally and only today() returns the chosen day.
            clock.when(MyDate::today).thenReturn(today);
            Activity activity = Robolectric.buildActivity(MainActivity.class).create().start().resume().get();
            // Called inside the mock, so it prints the pinned day the activity saw, not the real
            // date.
            System.out.println("Today: " + MyDate.today());
            print(activity.findViewById(android.R.id.content));
        }
    }

    private static void print(View view) {
        // Views without an id get the name null, which prints literally as "null" in the lines
        // below.
        String name = view.getId() == View.NO_ID ? null : view.getResources().getResourceEntryName(view.getId());
        // A view that is neither VISIBLE nor INVISIBLE is reported as gone.
        String visibility = view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.INVISIBLE ? " (invisible)" : " (gone)";
        // The order of checks matters: CheckBox extends TextView, so it must be tested before the
        // TextView branch or it would print without its checked mark.
        if (view instanceof Spinner) {
            System.out.println(name + ": " + ((Spinner) view).getSelectedItem() + visibility);
        } else if (view instanceof CheckBox) {
            System.out.println(name + ": [" + (((CheckBox) view).isChecked() ? "x" : " ") + "] " + ((CheckBox) view).getText() + visibility);
        } else if (view instanceof TextView) {
            System.out.println(name + ": " + ((TextView) view).getText() + visibility);
        } else if (name != null && view.getVisibility() != View.VISIBLE) {
            System.out.println(name + visibility);
        }
        // A Spinner is also a ViewGroup, but its selected item was already printed, so its child
        // views are skipped to avoid printing the dropdown's row views.
        if (view instanceof ViewGroup && !(view instanceof Spinner)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
