// Stand-in for Forge's FMLPaths, for building and running here; not shipped.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;
import java.nio.file.Paths;

public enum FMLPaths {
    CONFIGDIR;

    /** config/ in the game folder, which is the working directory. */
    public Path get() {
        return Paths.get("config").toAbsolutePath();
    }
}
