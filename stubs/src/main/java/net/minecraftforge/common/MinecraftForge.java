// Stand-in for Forge's MinecraftForge holder, for building and running here; not shipped.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.api.EventBus;

public class MinecraftForge {
    /** The game's bus: ticks, command registration. */
    public static final EventBus EVENT_BUS = new EventBus();
}
