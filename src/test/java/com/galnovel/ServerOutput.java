/*
 * Starts a MinecraftServer that loads GalnoVelMain, then runs ticks or console lines while
 * capturing System.out, so each call returns exactly the text printed during it.
 */
package com.galnovel;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import net.minecraft.server.MinecraftServer;

/** A stand-in server running the mod, with what it prints captured. */
final class ServerOutput {

    /**
     * Unlike Runnable, this allows actions that throw checked exceptions, such as the start call.
     */
    interface Action {
        void run() throws Exception;
    }

    final MinecraftServer server;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    ServerOutput(String... players) throws Exception {
        server = new MinecraftServer(List.of(players));
        during(() -> server.start("com.galnovel.GalnoVelMain"));
    }

    /** Runs ticks or commands, returning what the server printed meanwhile. */
    String during(Action action) throws Exception {
        // Clearing the buffer limits each return value to this call's output, so the start
        // messages are discarded.
        printed.reset();
        PrintStream console = System.out;
        // Autoflush sends each println into the buffer before toString reads it.
        System.setOut(new PrintStream(printed, true));
        try {
            action.run();
        } finally {
            // Restoring the console in finally keeps later output out of this buffer even when the
            // action throws.
            System.setOut(console);
        }
        return printed.toString();
    }

    String ticks(int count) throws Exception {
        return during(() -> {
            for (int i = 0; i < count; i++) server.tick();
        });
    }

    String command(String line) throws Exception {
        return during(() -> server.runCommand(line));
    }
}
