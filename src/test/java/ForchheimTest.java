import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ForchheimTest {

    @Test
    public void turnsTheExportIntoDatasetLines() throws Exception {
        // The tests run in target/, so the relative output path lands there.
        Files.createDirectories(Path.of("C:/Users/jdoe"));

        Forchheim.main(new String[0]);

        List<String> output = Files.readAllLines(Path.of("C:/Users/jdoe/output.csv"), StandardCharsets.UTF_8);
        // input.csv is the export of the 2024 dataset.
        Path dataset = Path.of(ForchheimTest.class.getResource("/data/2024-landkreis-forchheim-data.csv").toURI());
        assertEquals(Files.readAllLines(dataset, StandardCharsets.UTF_8), output);
        assertTrue(output.get(output.size() - 1).startsWith("Forchheim - Bamberger Straße;Gelber Sack;22.1.2024;19.2.2024;"));
    }
}
