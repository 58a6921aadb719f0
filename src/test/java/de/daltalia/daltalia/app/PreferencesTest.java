/*
 * Tests the stored-preference helpers against the DATA preferences: when a value counts as new,
 * the defaults, fallback for an unknown county name, and how notification flags are saved.
 */
package de.daltalia.daltalia.app;

import de.daltalia.service.CountyType;
import de.daltalia.service.GarbageType;

import org.junit.Test;

import java.util.EnumSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PreferencesTest extends AppTest {

    @Test
    public void aValueIsNewOnlyWhenItDiffersFromTheStoredOne() {
        // Before anything is saved, null is not new but even the default "Buttenheim" is; after
        // saving "Hallstadt", every value except "Hallstadt", including null, counts as new.
        PreferenceHelper street = new PreferenceHelper(context, "STREET_NAME", "Buttenheim");
        assertFalse(street.isNewValue(null));
        assertTrue(street.isNewValue("Buttenheim"));

        street.save("Hallstadt");
        assertFalse(street.isNewValue("Hallstadt"));
        assertTrue(street.isNewValue("Buttenheim"));
        assertTrue(street.isNewValue(null));
    }

    @Test
    public void defaultsAreLandkreisTheFirstStreetAndEveryTypeNotified() {
        App.init(context);
        DaltaLiaPreferences preferences = new DaltaLiaPreferences(context);
        // By default every type is notified except RESTMUELL_SINGLE.
        assertEquals(EnumSet.complementOf(EnumSet.of(GarbageType.RESTMUELL_SINGLE)), preferences.getNotificationSettings());
        assertEquals(CountyType.COUNTY, preferences.getLocation().getCountyType());
        assertEquals("Buttenheim", preferences.getLocation().getStreet());

        // A stored county name that is neither Landkreis nor Stadt is read as COUNTY.
        data().edit().putString("COUNTY_NAME", "Stadtteil").commit();
        assertEquals(CountyType.COUNTY, preferences.getLocation().getCountyType());

        // The flag is stored under "ENABLE_NOTIFICATION_FLAG___" plus the type's name, here
        // ...PAPER.
        preferences.saveEnableNotificationFlag(false, AndroidGarbageType.PAPER);
        assertFalse(data().getBoolean("ENABLE_NOTIFICATION_FLAG___PAPER", true));
        assertFalse(preferences.getNotificationSettings().contains(GarbageType.PAPER));
    }
}
