// Stand-in for Forge's loader: applies the mods' mixins as a java agent, then sets the side and config folder and constructs each @Mod class.
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraftforge.api.distmarker.Dist;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class FMLLoader {
    /** The quoted values of a key in one mods.toml, e.g. every modId or every mixin config. */
    private static List<String> values(URL modsToml, String key) throws IOException {
        List<String> values = new ArrayList<>();
        try (InputStream in = modsToml.openStream()) {
            // A regex, not a TOML parser like Forge's: only double-quoted values on a line of
            // their own count, in whatever table they sit.
            Matcher matcher = Pattern.compile("(?m)^\\s*" + key + "\\s*=\\s*\"([^\"]*)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            while (matcher.find()) values.add(matcher.group(1));
        }
        return values;
    }

    private static List<URL> modFiles() throws IOException { return Collections.list(ClassLoader.getSystemResources("META-INF/mods.toml")); }

    public static void premain(String arguments, Instrumentation instrumentation) throws IOException {
        MixinBootstrap.init();
        for (URL modsToml : modFiles()) for (String config : values(modsToml, "config")) Mixins.addConfiguration(config);
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        MixinLaunch.phase.accept(MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = MixinLaunch.factory.createTransformer();
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                if (name == null || !(name.startsWith("net/minecraft/") || name.startsWith("com/mojang/") || name.startsWith("dev/ralnovik/mixin/"))) return null;
                // The JVM drops what a transformer throws and loads the class unmixed, so say it here.
                try { return transformer.transformClassBytes(name.replace('/', '.'), name.replace('/', '.'), bytes); }
                catch (Throwable error) { error.printStackTrace(); return null; }
            }
        });
    }

    /** Started by java -jar before the client's main, as the jar's launcher agent. */
    public static void agentmain(String arguments, Instrumentation instrumentation) throws IOException { premain(arguments, instrumentation); }

    /** Sets the side and the config folder, then constructs the class annotated with each mod id of every mods.toml (in a class folder). */
    public static List<Object> load(Dist dist, Path gameDir) throws Exception {
        FMLEnvironment.dist = dist;
        FMLPaths.CONFIGDIR.path = gameDir.resolve("config");
        List<Object> mods = new ArrayList<>();
        for (URL modsToml : modFiles()) {
            List<String> ids = values(modsToml, "modId");
            try (Stream<Path> files = Files.walk(Path.of(modsToml.toURI()).getParent().getParent())) {
                for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                    ClassNode node = new ClassNode();
                    new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE);
                    if (node.visibleAnnotations != null) for (AnnotationNode annotation : node.visibleAnnotations)
                        if (annotation.desc.equals("Lnet/minecraftforge/fml/common/Mod;") && ids.contains(annotation.values.get(1)))
                            mods.add(Class.forName(node.name.replace('/', '.')).getConstructor().newInstance());
                }
            }
        }
        return mods;
    }
}
