/*
 * Holds the mod's settings as public static fields that other code reads directly, filled from a
 * TOML-style text file by a hand-written line parser. init finds the config directory, writes a
 * commented default file when none exists, then calls load. load can be called again later, but it
 * does nothing until init has set the file path. load rebuilds both message lists from scratch and
 * keeps the previous scalar value for any key that is absent or unparsable. It then clamps the
 * timing ranges and refills any empty list from the built-in arrays, so a load that finds a path
 * leaves both lists non-empty.
 */
package com.galnovel;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Loads configuration from config/galnovel.toml.
 *
 * All values are documented in the generated file. If the file is missing,
 * a fully commented default file is written on first start. The TOML is
 * parsed manually.
 */
public final class GalnoVelConfig {

    private GalnoVelConfig() {}

    /**
     * Scalars start at these values and keep them for any key the file omits or gives an
     * unparsable value. load then clamps both ranges so each minimum is at least 1 and each
     * maximum is at least its minimum.
     */
    public static boolean enabled = true;
    public static int minSeconds = 300;
    public static int maxSeconds = 1800;
    public static int leaveDelayMinSeconds = 300;
    public static int leaveDelayMaxSeconds = 600;
    public static boolean requireOpForCommand = true;

    /**
     * load and init replace these lists with new ones rather than clearing them, so a reader
     * holding an old reference keeps the old entries.
     */
    public static List<String> joinMessages = new ArrayList<String>();
    public static List<String> leaveMessages = new ArrayList<String>();

    // Built-in fallback lists (used if config is empty / unreadable)
    public static final String[] DEFAULT_JOIN = new String[] {
            "The Stalker", "???", "your_fear", "The_Watcher", "it_found_[P]", "null", "do_not_look_behind_you",
            "The_Smiling_Man", "something_wrong", "It", "the_crawling_thing", "VOID",
            "it_already_knows", "the_eyes_in_the_dark", "[P]", "The_Hollow", "DELETED_USER",
            "0000000000", "The_Figure", "skin_stealer", "The_Deep_One", "the_pale_figure",
            "CORRUPTED", "null_null_null"
    };
    /**
     * Same entries as DEFAULT_JOIN; used when leaveMessages ends up empty and written out as the
     * default leaveMessages array.
     */
    public static final String[] DEFAULT_LEAVE = new String[] {
            "The Stalker", "???", "your_fear", "The_Watcher", "it_found_[P]", "null", "do_not_look_behind_you",
            "The_Smiling_Man", "something_wrong", "It", "the_crawling_thing", "VOID",
            "it_already_knows", "the_eyes_in_the_dark", "[P]", "The_Hollow", "DELETED_USER",
            "0000000000", "The_Figure", "skin_stealer", "The_Deep_One", "the_pale_figure",
            "CORRUPTED", "null_null_null"
    };

    /**
     * Set only by init; load returns early while it is still null.
     */
    private static Path configPath;

    /**
     * Any failure here is caught, including failures to create the directory or write the default
     * file. Lists still empty afterwards are filled from the defaults, and scalars stay at their
     * current values.
     */
    public static void init() {
        try {
            Path dir = resolveConfigDir();
            Files.createDirectories(dir);
            configPath = dir.resolve("galnovel.toml");
            // The default file is written only when absent, so user edits survive restarts; it is
            // then read back through load like any user file.
            if (!Files.exists(configPath)) {
                writeDefault();
            }
            load();
        } catch (Throwable t) {
            if (joinMessages.isEmpty()) {
                joinMessages = new ArrayList<String>(Arrays.asList(DEFAULT_JOIN));
            }
            if (leaveMessages.isEmpty()) {
                leaveMessages = new ArrayList<String>(Arrays.asList(DEFAULT_LEAVE));
            }
        }
    }

    public static void load() {
        if (configPath == null) return;
        // Both lists are reset before reading, so a list key removed from the file falls back to
        // the defaults at the end instead of keeping stale entries.
        joinMessages = new ArrayList<String>();
        leaveMessages = new ArrayList<String>();
        try {
            String content = new String(Files.readAllBytes(configPath), StandardCharsets.UTF_8);
            // Splits on LF or CRLF, so both line-ending styles parse the same.
            String[] lines = content.split("\\r?\\n");

            for (int i = 0; i < lines.length; i++) {
                String line = lines[i].trim();
                // Skips blank lines, full-line comments and section headers such as [general];
                // keys are matched without regard to which section they sit in.
                if (line.isEmpty() || line.startsWith("#") || (line.startsWith("[") && !line.contains("="))) {
                    continue;
                }

                // Splitting at the first '=' keeps any later '=' inside the value.
                int eq = line.indexOf('=');
                if (eq < 0) continue;

                String key = line.substring(0, eq).trim();
                String value = line.substring(eq + 1).trim();

                // Array values (joinMessages / leaveMessages), possibly multi-line
                if (key.equals("joinMessages") || key.equals("leaveMessages")) {
                    List<String> list = new ArrayList<String>();
                    String v = value.trim();
                    // A comment after the closing bracket is dropped before the check below.
                    int close = v.lastIndexOf(']');
                    if (close >= 0 && v.substring(close + 1).trim().startsWith("#")) {
                        v = v.substring(0, close + 1);
                    }
                    // Example: joinMessages = ["a", "b"] # note becomes ["a", "b"] after the
                    // comment strip, ends with ']' and goes to parseStringArray, giving a and b. A
                    // value of just "[" has no closing bracket and takes the multi-line path; the
                    // length check keeps a lone "]" from counting as a complete array.
                    boolean closedSameLine = v.endsWith("]") && v.length() > 1;
                    if (!closedSameLine) {
                        int open = v.indexOf('[');
                        // Entries written on the opening line after '[' are kept.
                        collectEntries(list, open >= 0 ? v.substring(open + 1) : v);
                        // read subsequent lines until a line ending with "]"
                        while (i + 1 < lines.length) {
                            // Advancing the shared loop index makes the outer loop resume after
                            // the closing line; if no closing line appears, every remaining line
                            // is read as array content.
                            i++;
                            String t = lines[i].trim();
                            close = t.lastIndexOf(']');
                            if (close >= 0 && t.substring(close + 1).trim().startsWith("#")) {
                                t = t.substring(0, close + 1);
                            }
                            if (t.equals("]")) break;
                            // A closing line may still carry entries before its ']', as in "c"],
                            // and these are collected before stopping.
                            if (t.endsWith("]")) {
                                collectEntries(list, t.substring(0, t.length() - 1));
                                break;
                            }
                            collectEntries(list, t);
                        }
                    } else {
                        list = parseStringArray(v);
                    }
                    // A later occurrence of the same key replaces the earlier list entirely.
                    if (key.equals("joinMessages")) {
                        joinMessages = list;
                    } else {
                        leaveMessages = list;
                    }
                    continue;
                }

                // Scalars: strip trailing comment and quotes
                int hash = value.indexOf('#');
                // Unlike arrays, scalars are cut at the first '#' anywhere and then lose every
                // double quote, so enabled = "true" # on parses as true.
                if (hash >= 0) value = value.substring(0, hash).trim();
                value = value.replace("\"", "").trim();

                // Unknown keys are ignored; a known key keeps its previous value when parseBool or
                // parseInt rejects the text.
                switch (key) {
                    case "enabled":
                        enabled = parseBool(value, enabled);
                        break;
                    case "minSeconds":
                        minSeconds = parseInt(value, minSeconds);
                        break;
                    case "maxSeconds":
                        maxSeconds = parseInt(value, maxSeconds);
                        break;
                    case "leaveDelayMinSeconds":
                        leaveDelayMinSeconds = parseInt(value, leaveDelayMinSeconds);
                        break;
                    case "leaveDelayMaxSeconds":
                        leaveDelayMaxSeconds = parseInt(value, leaveDelayMaxSeconds);
                        break;
                    case "requireOpForCommand":
                        requireOpForCommand = parseBool(value, requireOpForCommand);
                        break;
                    default:
                        break;
                }
            }

            // Example: minSeconds = 0 and maxSeconds = -5 become 1 and 1. These clamps sit inside
            // the try, so they run only after the file was read.
            if (minSeconds < 1) minSeconds = 1;
            if (maxSeconds < minSeconds) maxSeconds = minSeconds;
            if (leaveDelayMinSeconds < 1) leaveDelayMinSeconds = 1;
            if (leaveDelayMaxSeconds < leaveDelayMinSeconds) {
                leaveDelayMaxSeconds = leaveDelayMinSeconds;
            }
        } catch (IOException ignored) {
            // Keep defaults on read error.
        }

        // Also runs after a read error, so an empty or unreadable list setting falls back to the
        // built-in names.
        if (joinMessages.isEmpty()) {
            joinMessages = new ArrayList<String>(Arrays.asList(DEFAULT_JOIN));
        }
        if (leaveMessages.isEmpty()) {
            leaveMessages = new ArrayList<String>(Arrays.asList(DEFAULT_LEAVE));
        }
    }

    /** Collects every "..." string found in a chunk of text. */
    private static void collectEntries(List<String> out, String s) {
        if (s == null) return;
        s = s.trim();
        if (s.isEmpty() || s.startsWith("#")) return;
        // Each quote character toggles between outside and inside a string, and only text inside
        // quotes is kept, so commas, spaces and brackets between entries are ignored. Example:
        // "a", "b" yields a then b. Text after an unmatched opening quote is dropped, and a chunk
        // starting with '#' is skipped whole.
        boolean in = false;
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"') {
                if (in) {
                    out.add(cur.toString());
                    cur.setLength(0);
                    in = false;
                } else {
                    in = true;
                }
            } else if (in) {
                cur.append(c);
            }
        }
    }

    /**
     * Takes the text between the first '[' and the last ']' when both exist in that order,
     * otherwise the whole value, and hands it to collectEntries.
     */
    private static List<String> parseStringArray(String value) {
        List<String> out = new ArrayList<String>();
        int open = value.indexOf('[');
        int close = value.lastIndexOf(']');
        String inner = value;
        if (open >= 0 && close > open) {
            inner = value.substring(open + 1, close);
        }
        collectEntries(out, inner);
        return out;
    }

    /**
     * Builds the whole default file in memory and writes it in one call to configPath, so init
     * must set that path first. The values written match the field initializers and default
     * arrays, so a fresh file loads to the same settings.
     */
    private static void writeDefault() throws IOException {
        StringBuilder sb = new StringBuilder();
        sb.append("# ============================================================\n");
        sb.append("#  GalnoVel  \u2014  by ExampleAuthor\n");
        sb.append("#  All rights reserved.\n");
        sb.append("#\n");
        sb.append("#  Fake creature join/leave messages that look exactly like\n");
        sb.append("#  real Minecraft system messages.\n");
        sb.append("#\n");
        sb.append("#  Edit the values below and restart, or run  /scaremsg reload .\n");
        sb.append("# ============================================================\n\n");

        // Keys are indented under section headers; load trims each line and ignores the headers,
        // so the layout only aids reading.
        sb.append("[general]\n\n");
        sb.append("    # Master switch. false = no automatic messages (command still works).\n");
        sb.append("    enabled = true\n\n");
        sb.append("    # Time between automatic JOIN messages (in SECONDS).\n");
        sb.append("    # A random delay between these two is picked after each join.\n");
        sb.append("    # Defaults: 300 (5 min) to 1800 (30 min).\n");
        sb.append("    minSeconds = 300\n");
        sb.append("    maxSeconds = 1800\n\n");
        sb.append("    # After a creature JOINS, its matching LEAVE message appears\n");
        sb.append("    # this many SECONDS later (random between the two).\n");
        sb.append("    # Defaults: 300 (5 min) to 600 (10 min).\n");
        sb.append("    leaveDelayMinSeconds = 300\n");
        sb.append("    leaveDelayMaxSeconds = 600\n\n");
        sb.append("[commands]\n\n");
        sb.append("    # If true, /scaremsg needs operator (permission level 2).\n");
        sb.append("    requireOpForCommand = true\n\n");
        sb.append("[messages]\n\n");
        sb.append("    # Every join/leave name the mod can send is listed here.\n");
        sb.append("    # Add, remove, or edit freely. Use [P] anywhere to insert a\n");
        sb.append("    # random online player's name (e.g. \"something_behind_[P]\").\n");
        sb.append("    # Each entry is one quoted name, separated by commas.\n");
        sb.append("    # If a list is left empty, the built-in defaults are used.\n\n");
        sb.append("    # Shown as:  <name> joined the game\n");
        // Each array opens on a line ending in '[', which load reads through its multi-line path
        // until the closing line.
        sb.append("    joinMessages = [\n");
        appendArray(sb, DEFAULT_JOIN);
        sb.append("    ]\n\n");
        sb.append("    # Shown as:  <name> left the game\n");
        sb.append("    # By default each automatic JOIN sends the SAME name as a\n");
        sb.append("    # LEAVE 5-10 minutes later (see leaveDelay settings above).\n");
        sb.append("    # This list is used by /scaremsg leave and as a fallback.\n");
        sb.append("    leaveMessages = [\n");
        appendArray(sb, DEFAULT_LEAVE);
        sb.append("    ]\n");

        Files.write(configPath, sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void appendArray(StringBuilder sb, String[] values) {
        for (int i = 0; i < values.length; i++) {
            // A double quote inside a value is written with a backslash before it, and every entry
            // but the last gets a trailing comma.
            String v = values[i].replace("\"", "\\\"");
            sb.append("        \"").append(v).append("\"");
            if (i < values.length - 1) sb.append(",");
            sb.append("\n");
        }
    }

    /**
     * Reads FMLPaths.CONFIGDIR.get() through reflection. The relative directory config under the
     * working directory is used instead if the class or constant is absent, the call fails, or the
     * result is not a Path.
     */
    private static Path resolveConfigDir() {
        // FMLPaths is resolved reflectively; falls back to ./config.
        try {
            Class<?> fmlPaths = Class.forName("net.minecraftforge.fml.loading.FMLPaths");
            @SuppressWarnings({"rawtypes", "unchecked"})
            Enum config = Enum.valueOf((Class<Enum>) fmlPaths, "CONFIGDIR");
            Object result = fmlPaths.getMethod("get").invoke(config);
            if (result instanceof Path) {
                return (Path) result;
            }
        } catch (Throwable ignored) {
            // fall through to default
        }
        return Paths.get("config");
    }

    /**
     * Accepts true or false in any letter case; anything else, including an empty string, returns
     * def.
     */
    private static boolean parseBool(String v, boolean def) {
        if (v.equalsIgnoreCase("true")) return true;
        if (v.equalsIgnoreCase("false")) return false;
        return def;
    }

    /**
     * Returns def for any text Integer.parseInt rejects, such as 5.5 or a number beyond int range.
     */
    private static int parseInt(String v, int def) {
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
