package dev.ralnovik;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.concurrent.Callable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;

/**
 * Test helper: the stand-in client started with the mod in a fresh game folder and default
 * settings, driven by the start command's commands.
 */
final class Client {
    final Minecraft minecraft;

    Client(Path gameDir) throws Exception {
        // The config is a shared static, so it is reset before each start to keep one test's
        // settings out of the next.
        WaterConfig.current = new WaterConfig();
        minecraft = Main.start(gameDir);
    }

    /** Runs the commands in order and returns all they printed. */
    String run(String... commands) {
        StringBuilder out = new StringBuilder();
        // Outputs are joined with nothing between them, in command order.
        for (String command : commands) out.append(Main.run(minecraft, command));
        return out.toString();
    }

    /** What the mod logged (to standard output) while the action ran. */
    static String log(Callable<?> action) throws Exception {
        // System.out is swapped for the whole JVM and put back in finally, even when the action
        // throws. Autoflush sends each print straight into the buffer.
        PrintStream old = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try { action.call(); } finally { System.setOut(old); }
        return buffer.toString();
    }
}
