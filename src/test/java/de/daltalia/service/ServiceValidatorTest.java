/*
 * Runs ServiceValidator.main by reflection through a chosen class loader and captures everything
 * it prints to System.out as a list of lines. The first test uses the test's own loader, so the
 * validator sees the datasets on the normal class path and must report exactly one new-street
 * line. The second test builds a loader whose class path puts the faulty resources under
 * /validator/ ahead of the compiled classes, so those datasets are found first, and it checks that
 * every expected German finding appears somewhere in the output.
 */
package de.daltalia.service;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ServiceValidatorTest {

    @Test
    public void theShippedDatasetsHaveNoFinding() throws Exception {
        List<String> lines = runMain(ServiceValidatorTest.class.getClassLoader());
        List<String> findings = new ArrayList<>();
        for (String line : lines) {
            // Blank lines and the progress lines for loading and validating are dropped; whatever
            // remains counts as a finding, and the exact list comparison makes any extra finding
            // fail the test.
            if (!line.isEmpty() && !line.startsWith("Loaded /data/") && !line.startsWith(">>>>>> Validating")) {
                findings.add(line);
            }
        }
        assertEquals(Arrays.asList("newStreets = [Eggolsheim - Neuses]"), findings);
    }

    @Test
    public void printsEachFindingOfAFaultyDataset() throws Exception {
        // The faulty 2023 Bamberg dataset comes first on the class path of a loader of its own.
        URL faulty = ServiceValidatorTest.class.getResource("/validator/");
        URL classes = ServiceValidator.class.getProtectionDomain().getCodeSource().getLocation();
        // The parent is the platform loader, not the application loader, so ServiceValidator and
        // its resources come only from these two URLs, with the faulty directory searched first;
        // try-with-resources closes the loader.
        try (URLClassLoader loader = new URLClassLoader(new URL[]{faulty, classes}, ClassLoader.getPlatformClassLoader())) {
            List<String> lines = runMain(loader);
            for (String finding : Arrays.asList(
                    "Location [Buttenheim , Bamberg] contains trailing/leading whitespaces",
                    "hallstadt im Landkreis Bamberg hat keine Großbuchstaben",
                    "Termin 03.01.2024 für RESTMUELL in hallstadt im Landkreis Bamberg ist nicht in Jahr 2023",
                    "Termin 08.01.2023 für RESTMUELL in hallstadt im Landkreis Bamberg ist an einem Sonntag",
                    "Termin 03.01.2024 ist mehr als 308 Tage entfernt von 01.03.2023 für RESTMUELL in hallstadt im Landkreis Bamberg (Normalabstand ist 35 Tage)",
                    "Termin 13.01.2023 ist weniger als 3 Tage entfernt von 10.01.2023 für RESTMUELL in hallstadt im Landkreis Bamberg (Mindestabstand ist 10 Tage)",
                    "Termin 10.01.2023 ist vor 17.01.2023 für RESTMUELL in hallstadt im Landkreis Bamberg",
                    "Termin 10.01.2023 ist doppelt erfasst für RESTMUELL in hallstadt im Landkreis Bamberg",
                    "Keine Termine für PROBLEMMUELL in hallstadt im Landkreis Bamberg",
                    "Termine für nicht unterstützte Müllart RESTMUELL_SINGLE in hallstadt im Landkreis Bamberg",
                    "Termin 01.03.2023 in hallstadt im Landkreis Bamberg in Jahr 2023 hat 5 von 4 erlaubten Müllabholungen ([RESTMUELL, BIO, YELLOW_SACK, DIAPER_SACK, PAPER]) ",
                    "Termin 01.03.2023 in hallstadt im Landkreis Bamberg in Jahr 2023 hat 4 Müllabholungen ([RESTMUELL, BIO, YELLOW_SACK, PAPER])",
                    "newStreets = [Buttenheim, Hallstadt, Memmelsdorf, Strullendorf]",
                    "removedStreets = [Buttenheim , hallstadt]")) {
                // contains is used, so order and further lines do not matter; the finding itself
                // is the failure message.
                assertTrue(finding, lines.contains(finding));
            }
        }
    }

    private static List<String> runMain(ClassLoader loader) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // UTF-8 on both writing and decoding keeps umlauts such as "ü" intact for the string
        // comparisons; the finally block restores the saved stream even if main throws.
        System.setOut(new PrintStream(bytes, true, StandardCharsets.UTF_8));
        try {
            // The class is loaded by name through the given loader so the copy defined there runs,
            // not the test's own; the static method takes a null target, and the cast to Object
            // passes the empty array as the single argument instead of spreading it as varargs.
            loader.loadClass(ServiceValidator.class.getName()).getMethod("main", String[].class).invoke(null, (Object) new String[0]);
        } finally {
            System.setOut(out);
        }
        // \R matches any line-break sequence; split drops trailing empty strings.
        return Arrays.asList(bytes.toString(StandardCharsets.UTF_8).split("\\R"));
    }
}
