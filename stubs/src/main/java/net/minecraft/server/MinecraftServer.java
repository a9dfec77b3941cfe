// Stand-in for Minecraft's dedicated server, for building and running here; not shipped.
// It plays only the host's part the mod needs: loading it, ticking, players and the console.
package net.minecraft.server;

import java.util.List;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.players.PlayerList;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.server.ServerLifecycleHooks;

public class MinecraftServer {

    private final PlayerList playerList;
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<CommandSourceStack>();

    public MinecraftServer(List<String> playerNames) {
        this.playerList = new PlayerList(playerNames);
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    /**
     * Loads the @Mod class as the host does: constructs it, fires common setup on its bus,
     * becomes the current server and lets it register commands.
     */
    public void start(String modClassName) throws Exception {
        EventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        modBus.clear();
        MinecraftForge.EVENT_BUS.clear();
        Class<?> modClass = Class.forName(modClassName);
        System.out.println("Loading mod " + modClass.getAnnotation(Mod.class).value());
        modClass.getConstructor().newInstance();
        modBus.post(new FMLCommonSetupEvent());
        ServerLifecycleHooks.setCurrentServer(this);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        System.out.println("Done! " + playerList.getPlayers().size() + " player(s) online");
    }

    /** One server tick; there are 20 in a second. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
    }

    /**
     * A console line: "command" runs as the console (level 4), "Name: /command" as the player
     * Name (level 0). A leading / is optional.
     */
    public void runCommand(String line) {
        int colon = line.indexOf(": ");
        int level = colon < 0 ? 4 : 0;
        String command = (colon < 0 ? line : line.substring(colon + 2)).trim();
        if (command.startsWith("/")) command = command.substring(1);
        try {
            dispatcher.execute(command, new CommandSourceStack(level));
        } catch (CommandSyntaxException e) {
            System.out.println(e.getMessage() + ": " + command);
        }
    }
}
