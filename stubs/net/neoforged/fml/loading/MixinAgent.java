// Stand-in for FML's mixin bootstrap: applies the mod's mixins at class load.
package net.neoforged.fml.loading;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class MixinAgent {
    private static final Pattern CONFIG = Pattern.compile("config\\s*=\\s*\"([^\"]+)\".*");
    private static final String[] UNTOUCHED = {
        "java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/", "org/objectweb/asm/",
        "net/neoforged/fml/loading/MixinAgent"
    };

    private MixinAgent() {}

    public static void premain(String args, Instrumentation instrumentation) throws Exception {
        MixinBootstrap.init();
        for (String config : mixinConfigs()) {
            Mixins.addConfiguration(config);
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = ((MixinAgentService) MixinService.getService()).createTransformer();
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String className, Class<?> redefined,
                                    ProtectionDomain domain, byte[] bytes) {
                if (className == null || untouched(className)) {
                    return null;
                }
                String name = className.replace('/', '.');
                try {
                    byte[] result = transformer.transformClassBytes(name, name, bytes);
                    return result == bytes ? null : result;
                } catch (Throwable error) {
                    // The JVM drops a transformer's exceptions and would load the class unchanged:
                    // report the error and hand back bytes that are no class, so the class fails to load.
                    error.printStackTrace();
                    return new byte[] {0};
                }
            }
        });
    }

    private static boolean untouched(String className) {
        for (String prefix : UNTOUCHED) {
            if (className.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /** The config of every [[mixins]] entry in each META-INF/neoforge.mods.toml on the class path. */
    private static Set<String> mixinConfigs() throws IOException {
        Set<String> configs = new LinkedHashSet<>();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        Enumeration<URL> tomls = loader.getResources("META-INF/neoforge.mods.toml");
        while (tomls.hasMoreElements()) {
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(tomls.nextElement().openStream(), StandardCharsets.UTF_8))) {
                boolean inMixins = false;
                // The toml is scanned line by line rather than parsed, so only a one-line config =
                // "..." entry under a [[mixins]] header is found; an inline table or a multi-line
                // string is missed, although FML reads the whole file as TOML.
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    line = line.strip();
                    if (line.startsWith("[")) {
                        inMixins = line.equals("[[mixins]]");
                    } else if (inMixins) {
                        Matcher config = CONFIG.matcher(line);
                        if (config.matches()) {
                            configs.add(config.group(1));
                        }
                    }
                }
            }
        }
        return configs;
    }
}
