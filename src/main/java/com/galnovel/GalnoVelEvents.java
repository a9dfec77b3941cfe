/*
 * Drives fake join and leave chat lines from the server tick loop and the /scaremsg command. While
 * enabled, onServerTick counts END-phase ticks, sends the leave for each pending name whose due
 * tick has passed, and starts a join once the counter reaches the next randomly chosen join tick.
 * Each automatic join records its final name in pendingLeaves, so the same name leaves after the
 * configured delay. The command handlers share doJoin and doForcedLeave with the tick loop. Most
 * game and Brigadier calls go through reflection, looking methods up under either of two names and
 * swallowing failures, so a missing method silently skips that message.
 */
package com.galnovel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Forge event handler for GalnoVel.
 *
 * Every automatic join schedules a matching leave after a configured delay;
 * a per-tick counter drives both leave and join timing. The /scaremsg
 * command is registered via reflection.
 */
public class GalnoVelEvents {

    /**
     * Shared by the interval pickers, the command's random choice and the list and player pickers.
     */
    private static final Random RNG = new Random();

    /** name -> server tick at which the leave should be sent. */
    private final Map<String, Long> pendingLeaves =
            Collections.synchronizedMap(new LinkedHashMap<String, Long>());
    /**
     * Upper bound on pendingLeaves; doJoin drops the oldest-inserted entries beyond it, and their
     * leave messages are not sent.
     */
    private static final int MAX_TRACKED = 40;

    /**
     * Counts only END-phase ticks while enabled, so it pauses when the mod is switched off and
     * pending leaves wait with it.
     */
    private long serverTicks = 0L;
    /**
     * Chosen when the handler object is created, from whatever config values are current at that
     * moment.
     */
    private long nextJoinTick = nextJoinInterval();

    /**
     * Converts seconds to ticks at 20 per second. Example with 300 and 1800: minTicks 6000,
     * maxTicks 36000, result 6000 plus nextInt(30000), which is 6000 to 35999 ticks. When the
     * maximum does not exceed the minimum, the minimum is returned.
     */
    private static long nextJoinInterval() {
        int minTicks = Math.max(1, GalnoVelConfig.minSeconds) * 20;
        int maxTicks = Math.max(minTicks, GalnoVelConfig.maxSeconds * 20);
        return minTicks + (maxTicks > minTicks ? RNG.nextInt(maxTicks - minTicks) : 0);
    }

    /**
     * Same scheme for the leave delay; 300 and 600 give 6000 plus nextInt(6000), which is 6000 to
     * 11999 ticks.
     */
    private static long leaveDelayTicks() {
        int minTicks = Math.max(1, GalnoVelConfig.leaveDelayMinSeconds) * 20;
        int maxTicks = Math.max(minTicks, GalnoVelConfig.leaveDelayMaxSeconds * 20);
        return minTicks + (maxTicks > minTicks ? RNG.nextInt(maxTicks - minTicks) : 0);
    }

    // --- Scheduling (once per server tick) -----------------------------------

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // The event fires in both START and END phases; handling only END advances the counter
        // once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        if (!GalnoVelConfig.enabled) return;

        serverTicks++;

        // Send any leaves whose delay has elapsed.
        List<String> due = new ArrayList<String>();
        // Due names are removed under the map's lock and broadcast after it is released, so the
        // lock is not held during the reflective sends.
        synchronized (pendingLeaves) {
            Iterator<Map.Entry<String, Long>> it = pendingLeaves.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Long> e = it.next();
                if (e.getValue() <= serverTicks) {
                    due.add(e.getKey());
                    it.remove();
                }
            }
        }
        // Each send is guarded on its own, so one failed broadcast does not stop the rest.
        for (String name : due) {
            try {
                buildAndBroadcast("multiplayer.player.left", name);
            } catch (Throwable ignored) {
            }
        }

        // Maybe a new join (which may schedule its own leave).
        if (serverTicks >= nextJoinTick) {
            // The next join tick is set before the attempt, so a join that throws or finds no
            // players still waits a full new interval.
            nextJoinTick = serverTicks + nextJoinInterval();
            try {
                doJoin(true);
            } catch (Throwable ignored) {
            }
        }
    }

    // --- /scaremsg command (registered reflectively) -------------------------

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        try {
            // Runs init each time commands are registered, before the command tree is built.
            GalnoVelConfig.init();
            registerCommandReflectively(event);
        } catch (Throwable t) {
            System.err.println("[GalnoVel] Failed to register /scaremsg: " + t);
        }
    }

    /**
     * Registers the command entirely via reflection against Mojang Brigadier
     * (com.mojang.brigadier). Each executor is a com.mojang.brigadier.Command
     * implemented by a java.lang.reflect.Proxy.
     */
    private void registerCommandReflectively(RegisterCommandsEvent event) throws Exception {
        // Obtained reflectively; a null dispatcher leaves the command unregistered.
        Object dispatcher = event.getClass().getMethod("getDispatcher").invoke(event);
        if (dispatcher == null) return;

        Class<?> literalBuilder = Class.forName("com.mojang.brigadier.builder.LiteralArgumentBuilder");
        Class<?> argumentBuilder = Class.forName("com.mojang.brigadier.builder.ArgumentBuilder");
        Class<?> command = Class.forName("com.mojang.brigadier.Command");

        java.lang.reflect.Method literal = literalBuilder.getMethod("literal", String.class);
        java.lang.reflect.Method executes = argumentBuilder.getMethod("executes", command);
        java.lang.reflect.Method then = argumentBuilder.getMethod("then", argumentBuilder);
        java.lang.reflect.Method register = dispatcher.getClass().getMethod("register", literalBuilder);
        // requires is optional; without it the command is built with no permission check.
        java.lang.reflect.Method requires;
        try {
            requires = argumentBuilder.getMethod("requires", java.util.function.Predicate.class);
        } catch (NoSuchMethodException ignored) {
            requires = null;
        }

        Object root = literal.invoke(null, "scaremsg");
        if (requires != null) {
            // The requirement sits on the root literal, so it also gates every subcommand.
            // canUseCommand reads requireOpForCommand on each check, so a reload changes it
            // without re-registering.
            java.util.function.Predicate<Object> canUse = src -> canUseCommand(src);
            requires.invoke(root, canUse);
        }
        // "/scaremsg" -> random
        executes.invoke(root, makeCommand(command, () -> {
            force(-1);
        }));
        // "/scaremsg join" -> random JOIN + auto-leave
        Object join = literal.invoke(null, "join");
        executes.invoke(join, makeCommand(command, () -> {
            force(1);
        }));
        then.invoke(root, join);
        // "/scaremsg leave" -> random LEAVE (no auto-leave)
        Object leave = literal.invoke(null, "leave");
        executes.invoke(leave, makeCommand(command, () -> {
            force(0);
        }));
        then.invoke(root, leave);
        // "/scaremsg reload" -> reload config
        Object reload = literal.invoke(null, "reload");
        executes.invoke(reload, makeCommand(command, () -> {
            // Reload calls load directly on the path init set, without rewriting the default file.
            GalnoVelConfig.load();
        }));
        then.invoke(root, reload);

        // Registered once, after the whole tree and its requirement are built.
        register.invoke(dispatcher, root);
    }

    /** Wraps a Runnable in a com.mojang.brigadier.Command dynamic proxy. */
    private static Object makeCommand(final Class<?> commandIface, final Runnable action) {
        // The proxy answers Command.run by running the action and returning 1 even when the action
        // throws, because exceptions are swallowed. toString, hashCode and equals are answered
        // here so the proxy behaves as an ordinary object, and any other method returns null.
        return java.lang.reflect.Proxy.newProxyInstance(
                commandIface.getClassLoader(),
                new Class<?>[] { commandIface },
                new java.lang.reflect.InvocationHandler() {
                    public Object invoke(Object proxy, java.lang.reflect.Method method, Object[] args) {
                        if ("run".equals(method.getName())) {
                            try {
                                action.run();
                            } catch (Throwable ignored) {
                            }
                            return 1;
                        }
                        if ("toString".equals(method.getName())) return "GalnoVelCommand";
                        if ("hashCode".equals(method.getName())) return System.identityHashCode(proxy);
                        if ("equals".equals(method.getName())) return proxy == args[0];
                        return null;
                    }
                });
    }

    /** action: 1 = JOIN (+auto-leave), 0 = LEAVE, -1 = random JOIN or LEAVE. */
    private void force(int action) {
        // Any exception from the chosen action is dropped, so the sender sees no error.
        try {
            if (action == 1) {
                doJoin(true);
            } else if (action == 0) {
                doForcedLeave();
            } else {
                // With -1, a coin flip picks either a join with its scheduled leave or a
                // standalone leave.
                if (RNG.nextBoolean()) doJoin(true);
                else doForcedLeave();
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Walks from the sender's class up through its superclasses for the first declared single-int
     * method under either name, then asks it for permission level 2. A missing method, a
     * non-Boolean result or any failure denies use; with requireOpForCommand false, everyone is
     * allowed.
     */
    private static boolean canUseCommand(Object sender) {
        if (!GalnoVelConfig.requireOpForCommand) return true;
        try {
            Class<?> c = sender.getClass();
            java.lang.reflect.Method hasPerm = null;
            while (c != null && hasPerm == null) {
                for (java.lang.reflect.Method m : c.getDeclaredMethods()) {
                    if ((m.getName().equals("hasPermission") || m.getName().equals("m_6761_"))
                            && m.getParameterCount() == 1
                            && m.getParameterTypes()[0] == int.class) {
                        hasPerm = m;
                        break;
                    }
                }
                c = c.getSuperclass();
            }
            if (hasPerm == null) return false;
            // setAccessible allows calling a declared method that is not public.
            hasPerm.setAccessible(true);
            Object result = hasPerm.invoke(sender, 2);
            if (!(result instanceof Boolean)) return false;
            return (Boolean) result;
        } catch (Throwable t) {
            return false;
        }
    }

    // --- actions --------------------------------------------------------------

    /**
     * @param scheduleLeave whether to schedule a matching LEAVE after a delay
     *                      (uses the configured leaveDelay range).
     */
    private void doJoin(boolean scheduleLeave) throws Exception {
        // With no server or no online player the join is skipped entirely, so automatic joins
        // appear only while someone is online.
        String target = randomPlayerName();
        if (target == null) return;

        // Every [P] in the chosen name is replaced by the picked player's name, and this final
        // text is what the later leave repeats.
        String name = pickFrom(GalnoVelConfig.joinMessages, GalnoVelConfig.DEFAULT_JOIN)
                .replace("[P]", target);
        buildAndBroadcast("multiplayer.player.joined", name);

        if (scheduleLeave) {
            long due = serverTicks + leaveDelayTicks();
            synchronized (pendingLeaves) {
                // Keyed by name, so if the same name is already pending, its due tick is replaced
                // but its place in the insertion order stays, which affects the eviction below.
                pendingLeaves.put(name, due);
                // Evicts from the front of the insertion order, so the oldest entries go first
                // until at most MAX_TRACKED remain.
                while (pendingLeaves.size() > MAX_TRACKED) {
                    Iterator<String> it = pendingLeaves.keySet().iterator();
                    if (!it.hasNext()) break;
                    it.next();
                    it.remove();
                }
            }
        }
    }

    /** Sends a LEAVE using a random player's name (no auto-leave scheduled). */
    private void doForcedLeave() throws Exception {
        String target = randomPlayerName();
        // Unlike doJoin, a leave still goes out with no online players, using player for [P]; it
        // needs only a running server.
        if (target == null) target = "player";
        String name = pickFrom(GalnoVelConfig.leaveMessages, GalnoVelConfig.DEFAULT_LEAVE)
                .replace("[P]", target);
        buildAndBroadcast("multiplayer.player.left", name);
    }

    /** @return a random online player's name, or null if none / unknown. */
    private String randomPlayerName() throws Exception {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return null;
        // Fetches the player list and its players reflectively under either name; a missing list,
        // a non-List result or an empty list returns null.
        Object playerList = invoke(server, "getPlayerList", "m_6846_");
        if (playerList == null) return null;
        Object playersObj = invoke(playerList, "getPlayers", "m_11314_");
        if (!(playersObj instanceof List)) return null;
        List<?> players = (List<?>) playersObj;
        if (players.isEmpty()) return null;
        // Picks one online player uniformly at random.
        Object player = players.get(RNG.nextInt(players.size()));
        Object nameComp = invoke(player, "getName", "m_7755_");
        // getName yields a chat component whose text getString extracts; a missing name falls back
        // to player.
        return nameComp != null ? getString(nameComp) : "player";
    }

    /**
     * Wraps a literal component for the name as the argument of the translatable key, so each
     * client renders the key's own wording. It then colours the result yellow when possible and
     * broadcasts it.
     */
    private void buildAndBroadcast(String key, String nameArg) throws Exception {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;
        Object playerList = invoke(server, "getPlayerList", "m_6846_");
        if (playerList == null) return;

        Object nameComp = componentLiteral(nameArg);
        Object component = componentTranslatable(key, nameComp);
        Object yellow = chatFormatting("YELLOW");
        if (yellow != null) {
            Object styled = withStyle(component, yellow);
            // If styling fails, the unstyled component is sent.
            if (styled != null) component = styled;
        }
        broadcast(playerList, component);
    }

    // --- small utilities ------------------------------------------------------

    private static String pickFrom(List<String> list, String[] fallback) {
        // Falls back to the given default array when the configured list is null or empty.
        if (list != null && !list.isEmpty()) {
            return list.get(RNG.nextInt(list.size()));
        }
        return fallback[RNG.nextInt(fallback.length)];
    }

    private static Object invoke(Object obj, String name, String srgName) throws Exception {
        // Looks up only zero-argument methods and returns null instead of throwing when none
        // matches, which callers treat as unavailable.
        java.lang.reflect.Method m = findMethod(obj.getClass(), name, srgName);
        if (m == null) return null;
        m.setAccessible(true);
        return m.invoke(obj);
    }

    /**
     * Searches the declared methods of the class and each superclass and returns the first
     * zero-argument match under either name; interface default methods are not searched.
     */
    private static java.lang.reflect.Method findMethod(Class<?> cls, String name, String srgName) {
        Class<?> c = cls;
        while (c != null) {
            for (java.lang.reflect.Method m : c.getDeclaredMethods()) {
                if (m.getParameterCount() == 0
                        && (m.getName().equals(name) || m.getName().equals(srgName))) {
                    return m;
                }
            }
            c = c.getSuperclass();
        }
        return null;
    }

    /**
     * Checks each directly implemented interface, then the class's public methods, for getString,
     * climbing superclasses until one is found. Any failure or non-String result gives player.
     */
    private static String getString(Object component) {
        try {
            java.lang.reflect.Method m = null;
            Class<?> c = component.getClass();
            while (c != null && m == null) {
                for (Class<?> iface : c.getInterfaces()) {
                    try {
                        m = iface.getMethod("getString");
                        break;
                    } catch (NoSuchMethodException ignored) {
                    }
                }
                if (m == null) {
                    try {
                        m = c.getMethod("getString");
                    } catch (NoSuchMethodException ignored) {
                    }
                }
                c = c.getSuperclass();
            }
            if (m == null) return "player";
            m.setAccessible(true);
            Object r = m.invoke(component);
            return (r instanceof String) ? (String) r : "player";
        } catch (Throwable t) {
            return "player";
        }
    }

    private static Object componentLiteral(String name) throws Exception {
        Class<?> c = Class.forName("net.minecraft.network.chat.Component");
        // findStatic tries each of the two names with a single String parameter.
        java.lang.reflect.Method m = findStatic(c, "literal", "m_237113_", String.class);
        if (m == null) return null;
        m.setAccessible(true);
        return m.invoke(null, name);
    }

    private static Object componentTranslatable(String key, Object arg) throws Exception {
        Class<?> c = Class.forName("net.minecraft.network.chat.Component");
        java.lang.reflect.Method m = null;
        // Takes the first declared method under either name with two parameters and a String
        // first; the name component is passed wrapped in an Object array as the second argument.
        for (java.lang.reflect.Method mm : c.getDeclaredMethods()) {
            if ((mm.getName().equals("translatable") || mm.getName().equals("m_237110_"))
                    && mm.getParameterCount() == 2
                    && mm.getParameterTypes()[0] == String.class) {
                m = mm;
                break;
            }
        }
        if (m == null) return null;
        m.setAccessible(true);
        return m.invoke(null, key, new Object[] { arg });
    }

    private static Object chatFormatting(String name) {
        try {
            // Matches the enum constant by name; returns null if the class is missing or no
            // constant matches.
            for (Object f : Class.forName("net.minecraft.ChatFormatting").getEnumConstants()) {
                if (((Enum<?>) f).name().equals(name)) return f;
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Finds a single-parameter method taking the formatting enum under either name, climbing
     * superclasses; returns null if none matches or on any failure.
     */
    private static Object withStyle(Object component, Object formatting) {
        try {
            Class<?> formattingClass = Class.forName("net.minecraft.ChatFormatting");
            Class<?> c = component.getClass();
            while (c != null) {
                for (java.lang.reflect.Method m : c.getDeclaredMethods()) {
                    if ((m.getName().equals("withStyle") || m.getName().equals("m_130940_"))
                            && m.getParameterCount() == 1
                            && m.getParameterTypes()[0] == formattingClass) {
                        m.setAccessible(true);
                        return m.invoke(component, formatting);
                    }
                }
                c = c.getSuperclass();
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Uses the first method under either name whose parameters are a Component-compatible type and
     * a boolean, passing false for the flag. If none is found or the call throws, nothing is sent
     * and no error surfaces.
     */
    private static void broadcast(Object playerList, Object component) {
        try {
            Class<?> componentClass = Class.forName("net.minecraft.network.chat.Component");
            Class<?> c = playerList.getClass();
            while (c != null) {
                for (java.lang.reflect.Method m : c.getDeclaredMethods()) {
                    if ((m.getName().equals("broadcastSystemMessage") || m.getName().equals("m_240416_"))
                            && m.getParameterCount() == 2
                            && m.getParameterTypes()[1] == boolean.class
                            && componentClass.isAssignableFrom(m.getParameterTypes()[0])) {
                        m.setAccessible(true);
                        m.invoke(playerList, component, Boolean.FALSE);
                        return;
                    }
                }
                c = c.getSuperclass();
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Checks only this class's declared methods, first under name and then under the alternate
     * name, with exact parameter types.
     */
    private static java.lang.reflect.Method findStatic(Class<?> cls, String name, String srgName,
                                                       Class<?>... params) {
        try {
            return cls.getDeclaredMethod(name, params);
        } catch (NoSuchMethodException e) {
            try {
                return cls.getDeclaredMethod(srgName, params);
            } catch (NoSuchMethodException e2) {
                return null;
            }
        }
    }
}
