/*
 * Main screen: the user picks a county or city and a street, reads how many days remain until each
 * of seven garbage collections, and toggles per-type reminders. Both spinners' selection listeners
 * and the checkbox listeners feed into DaltaLiaPreferences, and update() compares the UI selection
 * with the stored county and street to decide whether to reload the street list and refresh
 * notifications and texts. Street lists and dates come from a Service chosen by the stored county
 * and the current year. The layout must be set before the prepare methods run, because they all
 * look up views by id.
 */
package de.daltalia.daltalia.app;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import de.daltalia.service.CountyType;
import de.daltalia.service.DateUtil;
import de.daltalia.service.GarbageType;
import de.daltalia.service.Location;
import de.daltalia.service.MyDate;
import de.daltalia.service.Optional;
import de.daltalia.service.Service;
import de.daltalia.service.ServiceLocator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivity extends Activity {

    /**
     * onRequestPermissionsResult handles only the result for this request code.
     */
    private final int REQUEST_CODE = 122;
    private static final String LOG_TAG = "AK-BA";
    /**
     * Position 0 is COUNTY and position 1 is CITY; updateCountySpinner and getCountyFromUI rely on
     * exactly this order.
     */
    private static final List<String> COUNTIES = Arrays.asList(CountyType.COUNTY.getName(), CountyType.CITY.getName());
    private static final String SPACE = " ";
    private static final String FIRSTRUN = "FIRSTRUN";

    /**
     * Maps a day count to text: 0 gives today, 1 tomorrow, 2 the day after tomorrow, 5 gives
     * in_x_days filled with 5, and any negative count gives "-".
     */
    private String daysToString(int days) {
        if (days == 0) {
            return getString(R.string.today);
        } else if (1 == days) {
            return getString(R.string.tomorrow);
        } else if (2 == days) {
            return getString(R.string.day_after_tomorrow);
        } else if (days > 2) {
            return getString(R.string.in_x_days, days);
        } else {
            return "-";
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        App.init(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.init(this);
        setContentView(R.layout.activity_main);
        prepareSpinnerForCityCountySelection();
        prepareSpinnerForStreetSelection();
        prepareCheckBoxForNotifications();

        // On Android 13 and later the notification permission is requested at runtime; the answer
        // arrives in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQUEST_CODE);
        }

        // Runs right away as well, so the hint reflects the current grant state even before the
        // user answers the request.
        evaluatePermissionStatus();
        // Runs last, after the checkboxes have loaded their stored flags.
        triggerNotificationOnVeryFirstStart(MyDate.today());
    }

    /**
     * Below Android 13 the hint is left untouched. When the permission is denied, the hint is
     * shown and a tap opens the system notification settings for this app. The package is passed
     * both as the legacy extras and as EXTRA_APP_PACKAGE.
     */
    private void evaluatePermissionStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (PackageManager.PERMISSION_DENIED == ContextCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.POST_NOTIFICATIONS)) {
                findViewById(R.id.noPermissionHint).setVisibility(View.VISIBLE);
                findViewById(R.id.noPermissionHint).setOnClickListener((v) -> {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("app_package", getPackageName());
                    intent.putExtra("app_uid", getApplicationInfo().uid);
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                    startActivity(intent);
                });
            } else {
                findViewById(R.id.noPermissionHint).setVisibility(View.INVISIBLE);
                // Once permission is granted, the hint gets a no-op listener, so a stale settings
                // handler cannot fire on the invisible view.
                findViewById(R.id.noPermissionHint).setOnClickListener((v) -> {
                });
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only this activity's request code is handled, and both granted and denied results just
        // re-evaluate the hint.
        switch (requestCode) {
            case REQUEST_CODE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    evaluatePermissionStatus();
                } else {
                    evaluatePermissionStatus();
                }
                return;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        App.init(this);
        // Recomputes all day counts each time the screen returns, so the texts stay correct after
        // the date changes while the app is in the background.
        updateAllTextViewsInUI(MyDate.today());
    }

    private void prepareSpinnerForCityCountySelection() {
        Spinner countySpinner = findViewById(R.id.spinnerCounty);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>
                (this, android.R.layout.simple_spinner_item, COUNTIES);
        adapter.setDropDownViewResource
                (android.R.layout.simple_spinner_dropdown_item);
        countySpinner.setAdapter(adapter);
        // Any selection event goes through update(), which does real work only if the selection
        // differs from the stored county.
        countySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                MainActivity.this.update(MyDate.today());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                MainActivity.this.update(MyDate.today());
            }
        });

        // Restores the stored county into the spinner after the adapter and listener are in place.
        updateCountySpinner(getLocationFromPreferences().getCountyType());
    }

    private void updateCountySpinner(CountyType countyType) {
        if (countyType == null) {
            return; // this should not happen
        }
        Spinner countySpinner = findViewById(R.id.spinnerCounty);
        // Every value other than COUNTY selects position 1 (CITY), matching the COUNTIES order.
        countySpinner.setSelection(countyType == CountyType.COUNTY ? 0 : 1);
    }

    /**
     * FIRSTRUN lives in the default shared preferences, not in the DATA file used by
     * PreferenceHelper. It defaults to true, so notifications are evaluated once on the very first
     * start and then the flag is stored as false.
     */
    private void triggerNotificationOnVeryFirstStart(MyDate today) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (!prefs.getBoolean(FIRSTRUN, true)) {
            return;
        }
        Notifier.showNotifications(this, today);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(FIRSTRUN, false);
        editor.apply();
    }

    private void prepareSpinnerForStreetSelection() {
        Spinner spinner = findViewById(R.id.spinnerStreet);
        // The copy gives the adapter its own mutable list; updateSpinnerData later clears and
        // refills it when the county changes.
        List<String> streets = new ArrayList<String>(getService(MyDate.today().getYear()).getStreets());

        ArrayAdapter<String> adapter = new ArrayAdapter<String>
                (this, android.R.layout.simple_spinner_item, streets);
        adapter.setDropDownViewResource
                (android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                MainActivity.this.update(MyDate.today());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                MainActivity.this.update(MyDate.today());
            }
        });

        updateStreetSelection();
    }

    private void showReminderText() {
        TextView textView = findViewById(R.id.textViewRemindOneDayBefore);
        textView.setVisibility(View.VISIBLE);
    }

    private void hideReminderText() {
        TextView textView = findViewById(R.id.textViewRemindOneDayBefore);
        textView.setVisibility(View.INVISIBLE);
    }

    private void updateStreetSelection() {
        Spinner spinner = findViewById(R.id.spinnerStreet);
        String street = getLocationFromPreferences().getStreet();

        // Looks up the stored street in the current street list. If the street is missing there,
        // indexOf yields -1.
        spinner.setSelection(getService(MyDate.today().getYear()).getStreets().indexOf(street));
    }

    /**
     * Reads the county from preferences through getService, so the new county must be saved before
     * this runs, as update() does.
     */
    private void updateSpinnerData() {
        Spinner spinner = findViewById(R.id.spinnerStreet);
        ArrayAdapter<String> adapter = (ArrayAdapter<String>) spinner.getAdapter();
        adapter.clear();
        adapter.addAll(getService(MyDate.today().getYear()).getStreets());

    }

    private void prepareCheckBoxForNotifications() {
        enableCheckBoxForNotifications(findViewById(R.id.checkBoxYellowSack), AndroidGarbageType.YELLOW_SACK);
        enableCheckBoxForNotifications(findViewById(R.id.checkBoxBio), AndroidGarbageType.BIO);
        enableCheckBoxForNotifications(findViewById(R.id.checkBoxBlueBin), AndroidGarbageType.PAPER);
        enableCheckBoxForNotifications(findViewById(R.id.checkBoxRestmuell), AndroidGarbageType.RESTMUELL);
        enableCheckBoxForNotifications(findViewById(R.id.checkBoxDiaperSack), AndroidGarbageType.DIAPER_SACK);
        enableCheckBoxForNotifications(findViewById(R.id.checkBoxProblemmuell), AndroidGarbageType.PROBLEMMUELL);
        enableCheckBoxForNotifications(findViewById(R.id.checkBoxSperrmuell), AndroidGarbageType.SPERRMUELL);
        displayReminderAccordingly();
    }

    /**
     * The listener is attached before the stored flag is applied. A change of checked state
     * therefore runs it: the flag is saved, the next alarm is rescheduled, notifications are
     * re-evaluated and the reminder hint is updated.
     */
    private void enableCheckBoxForNotifications(CheckBox checkbox, final AndroidGarbageType androidGarbageType) {
        checkbox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean newCheckStatus) {
                MainActivity.this.getPreferences().saveEnableNotificationFlag(newCheckStatus, androidGarbageType);
                Alarm.setNextAlarm(MainActivity.this);
                Notifier.showNotifications(MainActivity.this, MyDate.today());
                displayReminderAccordingly();
            }
        });

        boolean reminder = getPreferences().loadEnableNotificationFlag(androidGarbageType);
        checkbox.setChecked(reminder);
    }

    private void displayReminderAccordingly() {
        // The "remind one day before" text is visible only while at least one garbage type has
        // notifications enabled.
        if (getPreferences().getNotificationSettings().isEmpty()) {
            hideReminderText();
        } else {
            showReminderText();
        }
    }

    /**
     * A new wrapper is created on every call, so no preference state is cached in the activity.
     */
    private DaltaLiaPreferences getPreferences() {
        return new DaltaLiaPreferences(this);
    }

    /**
     * The first block sets the CITY display: the icons are hidden and a fixed notice text is
     * shown. For COUNTY the icons are shown and the notice is cleared.
     */
    private void update(MyDate today) {
        if (getCountyFromUI() == CountyType.CITY) {
            findViewById(R.id.icons).setVisibility(View.INVISIBLE);
            TextView dataUpdateTextView = findViewById(R.id.textDataUpdate);
            dataUpdateTextView.setText("4 Jahre lang habe ich die App kostenfrei f\u00fcr B\u00fcrger der Stadt Bamberg in meiner Freizeit entwickelt und betrieben. Aus pers\u00f6nlichen Gr\u00fcnden stelle ich nun die Unterst\u00fctzung ein. Danke f\u00fcr die treue Nutzung und die vielen guten Bewertungen. Ich w\u00fcnsche Ihnen einen guten Start ins Jahr 2018!");
        } else {
            findViewById(R.id.icons).setVisibility(View.VISIBLE);
            TextView dataUpdateTextView = findViewById(R.id.textDataUpdate);
            dataUpdateTextView.setText("");
        }
        /* user changed county -> update all existing data */
        boolean refreshRequired = false;
        PreferenceHelper selectedCountyPreference = getPreferences().getCountyPreference();
        CountyType selectedCountyFromUI = getCountyFromUI();
        // Compares the spinner's county with the stored one. For example, switching from COUNTY to
        // CITY saves the city name, loads the city's streets, selects the first one and stores it
        // as the street.
        if (selectedCountyPreference.isNewValue(selectedCountyFromUI.getName())) {
            Log.d(LOG_TAG, "Selected county " + selectedCountyFromUI + " is newer. starting update procedures");
            selectedCountyPreference.save(selectedCountyFromUI.getName());

            // The street list must be reloaded before the first street is selected, otherwise the
            // selection would index the previous county's list.
            updateSpinnerData();

            selectFirstStreet();

            // The street is saved here already, so the street check below sees no change after a
            // county switch; refreshRequired is set instead.
            getPreferences().getStreetPreference().save(getStreetFromUI());
            refreshRequired = true;
        } else {
            Log.d(LOG_TAG, "Selected county " + selectedCountyFromUI + " is not newer. skipping update procedures");
        }

        /* user changed street -> update all existing data */
        String selectedStreet = getStreetFromUI();
        PreferenceHelper selectedStreetPreference = getPreferences().getStreetPreference();
        // A changed street alone also triggers the refresh; selecting the stored street again does
        // nothing.
        if (selectedStreetPreference.isNewValue(selectedStreet)) {
            Log.d(LOG_TAG, "Selected street " + selectedStreet + " is newer. starting update procedures");
            selectedStreetPreference.save(selectedStreet);
            refreshRequired = true;
        } else {
            Log.d(LOG_TAG, "Selected street " + selectedStreet + " is not newer. skipping update procedures");
        }

        // On refresh, the spinner is realigned with the stored street, notifications are
        // re-evaluated for today, and all day counts are redrawn.
        if (refreshRequired) {
            updateStreetSelection();
            new Notifier(this).showNotifications(today);
            updateAllTextViewsInUI(today);
        }
    }

    private CountyType getCountyFromUI() {
        Spinner spinner = findViewById(R.id.spinnerCounty);
        int selectedItemPosition = spinner.getSelectedItemPosition();
        // Only position 0 maps to COUNTY; every other position, including no selection, maps to
        // CITY.
        return selectedItemPosition == 0 ? CountyType.COUNTY : CountyType.CITY;
    }

    private void selectFirstStreet() {
        Spinner spinner = findViewById(R.id.spinnerStreet);
        spinner.setSelection(0);
    }

    private String getStreetFromUI() {
        Spinner spinner = findViewById(R.id.spinnerStreet);
        // Returns null when the street spinner has no selected item, for example when the list is
        // empty.
        return (String) spinner.getSelectedItem();
    }

    private void updateAllTextViewsInUI(MyDate today) {
        Location location = getLocationFromPreferences();
        // The Service year comes from the current date, while the day counts below use the passed
        // today.
        Service service = getService(MyDate.today().getYear());
        TextView textViewLastUpdated = findViewById(R.id.textViewLastUpdated);
        String appVersion = Version.get(this);
        // The footer joins the disclaimer, the last-update date of the dataset in German format
        // and " v" plus the app version, separated by spaces.
        textViewLastUpdated.setText(getString(R.string.disclaimer) + SPACE +
                getString(R.string.last_updated_at) + SPACE +
                service.getDataset().getLastUpdate().toGermanFormat() +
                " v" + appVersion);

        updateTextView(location, service, today, GarbageType.YELLOW_SACK, R.id.textViewYellowSack);
        updateTextView(location, service, today, GarbageType.PAPER, R.id.textViewPaperBin);
        updateTextView(location, service, today, GarbageType.BIO, R.id.textViewBio);
        updateTextView(location, service, today, GarbageType.RESTMUELL, R.id.textViewRestmuell);
        updateTextView(location, service, today, GarbageType.DIAPER_SACK, R.id.textViewDiaperSack);
        updateTextView(location, service, today, GarbageType.PROBLEMMUELL, R.id.textViewProblemmuell);
        updateTextView(location, service, today, GarbageType.SPERRMUELL, R.id.textViewSperrmuell);

        evaluatePermissionStatus();
    }

    private void updateTextView(Location location, Service service, MyDate today, GarbageType garbageType, int id) {
        TextView textView = findViewById(id);
        Optional<MyDate> nextCollectionDate = service.getNextCollectionDate(location.getStreet(), garbageType, today);
        if (nextCollectionDate.isPresent()) {
            // Shows the days until the next collection, for example a date two days after today
            // gives the day-after-tomorrow text. When no date exists, no_data is shown.
            textView.setText(daysToString(DateUtil.getDaysUntil(nextCollectionDate.get(), today)));
        } else {
            textView.setText(getString(R.string.no_data));
        }
    }

    private Service getService(int year) {
        // The county always comes from preferences, not from the spinner, so the UI and the stored
        // county can differ until update() saves the selection.
        return ServiceLocator.getService(getLocationFromPreferences().getCounty(), year);
    }

    private Location getLocationFromPreferences() {
        return getPreferences().getLocation();
    }
}
