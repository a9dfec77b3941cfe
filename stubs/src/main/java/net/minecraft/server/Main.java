// Stand-in for Minecraft's dedicated server main class, for building and running here; not shipped.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Arguments: the mod class, then the names of the players online. Console lines are run on the
 * server thread between ticks; "stop" or the end of input stops the server.
 */
public class Main {

    public static void main(String[] args) throws Exception {
        MinecraftServer server = new MinecraftServer(Arrays.asList(args).subList(1, args.length));
        server.start(args[0]);

        Queue<String> console = new ConcurrentLinkedQueue<String>();
        ScheduledExecutorService serverThread = Executors.newSingleThreadScheduledExecutor();
        serverThread.scheduleAtFixedRate(() -> {
            try {
                for (String line = console.poll(); line != null; line = console.poll()) {
                    server.runCommand(line);
                }
                server.tick();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }, 50, 50, TimeUnit.MILLISECONDS);

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            if (!line.isBlank()) console.add(line);
        }
        // Lines typed before "stop" still run.
        while (!console.isEmpty()) Thread.sleep(50);
        serverThread.shutdown();
        serverThread.awaitTermination(5, TimeUnit.SECONDS);
        System.out.println("Stopping server");
    }
}
