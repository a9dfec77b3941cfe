/*
 * Checks the scaremsg command by typing console lines into a server run by ServerOutput and
 * comparing what each command or run of ticks prints. Each test first rewrites the config through
 * ConfigFile and then starts the server, so the mod reads that file when it loads.
 */
package com.galnovel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class GalnoVelCommandTest {

    @Test
    void joinSendsJoinAndLaterItsLeaveAndLeaveWorksWithNobodyOnline() throws Exception {
        ConfigFile.write("leaveDelayMinSeconds = 1", "leaveDelayMaxSeconds = 1",
                "joinMessages = [\"behind_[P]\"]", "leaveMessages = [\"[P]\"]");
        ServerOutput run = new ServerOutput("Alex");
        assertEquals("[YELLOW] behind_Alex joined the game\n", run.command("scaremsg join"));
        // With both leave delays at 1 second, the leave comes 20 ticks after the join, since one
        // second is 20 ticks.
        assertEquals("[YELLOW] behind_Alex left the game\n", run.ticks(20));
        // The pattern accepts either a join or a leave line, so the slash form passes whichever
        // one the bare command prints.
        assertTrue(run.command("/scaremsg").matches("\\[YELLOW] (behind_Alex joined|Alex left) the game\n"));

        ServerOutput empty = new ServerOutput();
        // With nobody online the leave is still sent, with the name player.
        assertEquals("[YELLOW] player left the game\n", empty.command("scaremsg leave"));
    }

    @Test
    void reloadPicksUpEditedFile() throws Exception {
        ConfigFile.write("joinMessages = [\"old_name\"]");
        ServerOutput run = new ServerOutput("Alex");
        ConfigFile.append("joinMessages = [\"new_name\"]");
        // The appended line comes later in the file, so its value wins, and reload prints nothing.
        assertEquals("", run.command("scaremsg reload"));
        assertEquals("[YELLOW] new_name joined the game\n", run.command("scaremsg join"));
    }

    @Test
    void operatorCheckRefusesPlayerOnlyWhenRequired() throws Exception {
        ConfigFile.write("joinMessages = [\"x\"]");
        ServerOutput run = new ServerOutput("Alex");
        // A Name: line runs at level 0, and a refused player gets the dispatcher's unknown-command
        // text, because a node whose requirement fails never matches.
        assertEquals("Unknown or incomplete command: scaremsg join\n", run.command("Alex: /scaremsg join"));
        assertEquals("[YELLOW] x joined the game\n", run.command("scaremsg join"));

        // The appended line takes effect only after the reload that follows it.
        ConfigFile.append("requireOpForCommand = false");
        run.command("scaremsg reload");
        assertEquals("[YELLOW] x joined the game\n", run.command("Alex: /scaremsg join"));
    }
}
