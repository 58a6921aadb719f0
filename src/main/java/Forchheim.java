/*
 * Cleans a semicolon-separated resource and writes the result as a UTF-8 text file. main opens the
 * resource from the classpath and passes the stream to cleanupInputAndWriteToOutput. That method
 * trims fields from each line and splits the lines at the first empty one. Earlier lines get a
 * spaced hyphen, later ones the prefix "Forchheim - ", and both groups are written in that order.
 */
import de.daltalia.service.ClasspathResourcesLocator;
import de.daltalia.service.ResourceLocatorUtil;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class Forchheim {
    public static void main(String[] args) throws IOException {
        var stream = new ClasspathResourcesLocator().open("/data/input.csv");
        cleanupInputAndWriteToOutput(stream, "C:/Users/jdoe/output.csv", "24");
    }

    private static void cleanupInputAndWriteToOutput(InputStream stream, String targetFile, String year) throws IOException {
        // Example: "x;Name;12.01.2024;;0;0" loses its first field, then the trailing ";0" pairs,
        // then the exposed ";", giving "Name;12.01.2024". The second ";+$" pass exists for
        // separators exposed by the earlier removals.
        List<String> lines = ResourceLocatorUtil.fileToLines(ResourceLocatorUtil.read(stream)).stream()
                .map(line -> line.replaceAll("^[^;]*;", ""))
                .map(line -> line.replaceAll(";+$", ""))
                .map(line -> line.replaceAll("(;0)+$", ""))
                .map(line -> line.replaceAll(";00\\.01\\.1900", ""))
                .map(line -> line.replaceAll(";+$", ""))
                .map(line -> line.replaceAll("Gelbe Tonne", "Gelber Sack"))
                .collect(Collectors.toList());

        // The input must contain an empty line; without one, index is -1 and subList throws.
        int index = lines.indexOf("");
        // Only the first hyphen of each line is spaced out.
        var gemeinden = lines.subList(0, index).stream()
                .filter(line -> !line.isEmpty())
                .map(line -> line.replaceFirst("-", " - "))
                .collect(Collectors.toList());

        // The sublist starts at the empty separator line itself, which the filter then drops.
        var stadt = lines.subList(index, lines.size()).stream()
                .filter(line -> !line.isEmpty())
                .map(line -> "Forchheim - " + line)
                .collect(Collectors.toList());

        var output = new ArrayList<String>();
        output.addAll(gemeinden);
        output.addAll(stadt);

        Files.write(Path.of(targetFile), output, StandardCharsets.UTF_8);

    }
}
