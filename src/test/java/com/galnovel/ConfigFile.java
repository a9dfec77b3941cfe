package com.galnovel;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

/** config/galnovel.toml under the tests' working directory, target/. */
final class ConfigFile {

    static final Path PATH = Paths.get("config", "galnovel.toml");

    private ConfigFile() {}

    /** The default file with the given lines after it; the last occurrence of a key wins. */
    static void write(String... lines) throws IOException {
        Files.deleteIfExists(PATH);
        GalnoVelConfig.init();
        append(lines);
    }

    static void append(String... lines) throws IOException {
        Files.writeString(PATH, "\n" + String.join("\n", lines) + "\n", StandardOpenOption.APPEND);
    }
}
