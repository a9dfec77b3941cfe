/*
 * Drives the mod's automatic messages by ticking the server. FIXED sets the minimum and maximum to
 * the same value, so each join comes exactly 40 ticks after the previous one and its leave 20
 * ticks later, which lets each assertion count ticks exactly.
 */
package com.galnovel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

class GalnoVelEventsTest {

    /** A join every 2 s (40 ticks), its leave 1 s (20 ticks) later. */
    private static final String[] FIXED = {"minSeconds = 2", "maxSeconds = 2",
            "leaveDelayMinSeconds = 1", "leaveDelayMaxSeconds = 1", "joinMessages = [\"it_found_[P]\"]"};

    @Test
    void automaticJoinThenLeaveOfSameName() throws Exception {
        ConfigFile.write(FIXED);
        ServerOutput run = new ServerOutput("Alex");
        // Ticks 1 to 39 after start print nothing, and the 40th prints the join.
        assertEquals("", run.ticks(39));
        assertEquals("[YELLOW] it_found_Alex joined the game\n", run.ticks(1));
        assertEquals("", run.ticks(19));
        assertEquals("[YELLOW] it_found_Alex left the game\n", run.ticks(1));
    }

    @Test
    void nobodyOnlineSendsNothingAndSchedulesNoLeave() throws Exception {
        ConfigFile.write(FIXED);
        ServerOutput run = new ServerOutput();
        assertEquals("", run.ticks(40));
        // The empty cycle still restarts the 40-tick wait and queues no leave, so 39 further ticks
        // stay silent even with a player now online.
        run.server.getPlayerList().getPlayers().add(new ServerPlayer("Alex"));
        assertEquals("", run.ticks(39));
    }

    @Test
    void disabledPausesJoinsAndPendingLeaves() throws Exception {
        ConfigFile.write(FIXED);
        ServerOutput run = new ServerOutput("Alex");
        assertEquals("[YELLOW] it_found_Alex joined the game\n", run.ticks(40));
        GalnoVelConfig.enabled = false;
        // While the switch is off, 200 ticks send neither a join nor the pending leave.
        assertEquals("", run.ticks(200));
        GalnoVelConfig.enabled = true;
        // The held leave is still pending after re-enabling and comes out within the next 20
        // ticks.
        assertEquals("[YELLOW] it_found_Alex left the game\n", run.ticks(20));
    }

    @Test
    void startPhaseTicksDoNotCount() throws Exception {
        ConfigFile.write(FIXED);
        ServerOutput run = new ServerOutput("Alex");
        // A tick posts START and then END, so 200 START-only posts printing nothing shows that the
        // timers advance on END alone.
        assertEquals("", run.during(() -> {
            for (int i = 0; i < 200; i++) {
                MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
            }
        }));
    }
}
