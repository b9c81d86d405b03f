// Stand-in for Forge's FMLPaths: folders of the game, set by the loader.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR;

    Path path = Path.of("config");

    public Path get() { return path; }
}
