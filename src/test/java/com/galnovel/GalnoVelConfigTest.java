/*
 * Checks how GalnoVelConfig reads config/galnovel.toml: writing a commented default on first
 * start, parsing scalars and arrays, and clamping or replacing bad values. Each test rewrites the
 * file, then calls init, whose results land in static fields that the assertions read directly.
 */
package com.galnovel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class GalnoVelConfigTest {

    @Test
    void firstStartWritesCommentedFileAndLaterStartKeepsEdits() throws Exception {
        // Deleting the file sends the GalnoVelMain constructor down the first-start path that
        // writes the default file.
        Files.deleteIfExists(ConfigFile.PATH);
        new GalnoVelMain();
        String text = Files.readString(ConfigFile.PATH);
        assertTrue(text.contains("# Master switch. false = no automatic messages"));
        assertTrue(text.contains("    minSeconds = 300\n"));
        assertEquals(Arrays.asList(GalnoVelConfig.DEFAULT_JOIN), GalnoVelConfig.joinMessages);

        // The second start must read the edited 42 and leave the file as it stands, not write the
        // default over it.
        Files.writeString(ConfigFile.PATH, text.replace("minSeconds = 300", "minSeconds = 42"));
        new GalnoVelMain();
        assertTrue(Files.readString(ConfigFile.PATH).contains("minSeconds = 42"));
        assertEquals(42, GalnoVelConfig.minSeconds);
    }

    @Test
    void readsScalarsAndOneLineAndMultiLineArrays() throws Exception {
        // A quoted "false" still turns the switch off, a # after a number is dropped, and an array
        // may span lines with comment lines inside it.
        ConfigFile.write(
                "enabled = \"false\"",
                "maxSeconds = 900 # fifteen minutes",
                "joinMessages = [\"a\", \"b\"]",
                "leaveMessages = [ \"c\",",
                "    # a comment",
                "    \"d\", \"e\"]");
        GalnoVelConfig.init();
        assertFalse(GalnoVelConfig.enabled);
        assertEquals(900, GalnoVelConfig.maxSeconds);
        assertEquals(List.of("a", "b"), GalnoVelConfig.joinMessages);
        assertEquals(List.of("c", "d", "e"), GalnoVelConfig.leaveMessages);
    }

    @Test
    void commentAfterClosingBracketEndsTheArray() throws Exception {
        // The comment after each closing bracket must end the array, so minSeconds on the
        // following line is still read as its own key.
        ConfigFile.write(
                "joinMessages = [\"a\"] # one",
                "leaveMessages = [",
                "    \"b\"] # end",
                "minSeconds = 7");
        GalnoVelConfig.init();
        assertEquals(List.of("a"), GalnoVelConfig.joinMessages);
        assertEquals(List.of("b"), GalnoVelConfig.leaveMessages);
        assertEquals(7, GalnoVelConfig.minSeconds);
    }

    @Test
    void clampsRangesFallsBackOnEmptyListAndKeepsValueOnNonNumber() throws Exception {
        ConfigFile.write("minSeconds = 600", "maxSeconds = 60", "leaveDelayMinSeconds = 0",
                "leaveDelayMaxSeconds = soon", "joinMessages = []");
        GalnoVelConfig.init();
        // The maximum is raised to the minimum, so 60 becomes 600, and a leave delay of 0 is
        // raised to 1.
        assertEquals(600, GalnoVelConfig.minSeconds);
        assertEquals(600, GalnoVelConfig.maxSeconds);
        assertEquals(1, GalnoVelConfig.leaveDelayMinSeconds);
        // The word soon is not a number, so that line does not set the field, and the test expects
        // 600 there.
        assertEquals(600, GalnoVelConfig.leaveDelayMaxSeconds);
        // An empty joinMessages list falls back to DEFAULT_JOIN.
        assertEquals(Arrays.asList(GalnoVelConfig.DEFAULT_JOIN), GalnoVelConfig.joinMessages);
    }
}
