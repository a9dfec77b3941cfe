// Stand-in for Forge's mod loading context, for building and running here; not shipped.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.EventBus;

public class FMLJavaModLoadingContext {

    private static final FMLJavaModLoadingContext CONTEXT = new FMLJavaModLoadingContext();

    private final EventBus modEventBus = new EventBus();

    public static FMLJavaModLoadingContext get() {
        return CONTEXT;
    }

    /** The mod's own bus: lifecycle events such as FMLCommonSetupEvent. */
    public EventBus getModEventBus() {
        return modEventBus;
    }
}
