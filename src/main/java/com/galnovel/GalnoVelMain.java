/*
 * Mod entry point: the constructor initialises config, tries to hook common setup, then registers
 * an event handler instance on the Forge game bus.
 */
package com.galnovel;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod("galnovel")
public class GalnoVelMain {
    public static final String MOD_ID = "galnovel";

    public GalnoVelMain() {
        GalnoVelConfig.init();

        try {
            FMLJavaModLoadingContext.get().getModEventBus().addListener(this::onCommonSetup);
        } catch (Throwable t) {
            // setup listener is optional; config was already initialised above
        }

        MinecraftForge.EVENT_BUS.register(new GalnoVelEvents());
    }

    private void onCommonSetup(final FMLCommonSetupEvent event) {
        // Runs after the constructor's own call, so GalnoVelConfig.init runs twice whenever the
        // setup listener was attached.
        GalnoVelConfig.init();
    }
}
