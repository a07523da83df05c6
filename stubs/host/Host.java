// Stand-in for NeoForge's loader: a Java agent with a Mixin service, and a main that loads the mod.
package host;

import java.io.*;
import java.lang.instrument.*;
import java.net.URL;
import java.nio.file.*;
import java.security.ProtectionDomain;
import java.util.*;
import java.util.regex.Pattern;
import net.neoforged.bus.api.*;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.*;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.launch.platform.container.*;
import org.spongepowered.asm.mixin.*;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;
import org.spongepowered.asm.mixin.transformer.*;
import org.spongepowered.asm.service.*;
import org.spongepowered.asm.util.Annotations;

public class Host extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider, IGlobalPropertyService,
        ClassFileTransformer {

    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";

    private final Map<IPropertyKey, Object> properties = new HashMap<>();
    private IMixinTransformer transformer;

    public static void premain(String args, Instrumentation instrumentation) throws Exception {
        MixinBootstrap.init();
        modsToml("config").forEach(Mixins::addConfiguration);
        Host host = (Host) MixinService.getService();
        host.transformer = host.getInternal(IMixinTransformerFactory.class).createTransformer();
        instrumentation.addTransformer(host);
    }

    public static void main(String[] args) throws Exception {
        String modId = modsToml("modId").get(0);
        List<String> mixins = new ArrayList<>();
        Path root = Path.of(ClassLoader.getSystemResource(MODS_TOML).toURI()).getParent().getParent();
        for (Path file : (Iterable<Path>) Files.walk(root).filter(f -> f.toString().endsWith(".class"))::iterator) {
            ClassNode node = new ClassNode();
            new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE);
            AnnotationNode mod = Annotations.getVisible(node, Mod.class);
            if (mod != null && modId.equals(Annotations.getValue(mod))) {
                // Only a constructor taking an event bus and a container is looked up, and it gets
                // a new bus and an empty container; NeoForge also accepts a no-argument
                // constructor or other mixes of its injectable parameters.
                Class.forName(node.name.replace('/', '.')).getConstructor(IEventBus.class, ModContainer.class)
                    .newInstance(BusBuilder.builder().build(), new ModContainer());
                System.out.println("Constructed mod " + modId + ": " + node.name);
            }
            if (Annotations.getInvisible(node, Mixin.class) != null) mixins.add(node.name);
        }
        MixinEnvironment.getCurrentEnvironment().audit();
        for (String mixin : mixins) {
            // Mixin records an applied mixin on the mixin's own class info.
            Set<IMixinInfo> applied = ClassInfo.forName(mixin).getAppliedMixins();
            if (applied.isEmpty()) throw new IllegalStateException("Mixin " + mixin + " was not applied");
            System.out.println("Applied " + mixin + " to " + applied.iterator().next().getTargetClasses());
        }
    }

    private static List<String> modsToml(String key) throws IOException {
        String toml = new String(ClassLoader.getSystemResourceAsStream(MODS_TOML).readAllBytes());
        // Unlike NeoForge, which parses the TOML, this regex returns every quoted value assigned
        // to any key ending in the given name, wherever it sits in the file.
        return Pattern.compile(key + "\\s*=\\s*\"([^\"]*)\"").matcher(toml).results().map(match -> match.group(1)).toList();
    }

    @Override public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
        // The JDK's and the libraries' classes are left alone.
        if (domain == null || domain.getCodeSource() == null || domain.getCodeSource().getLocation().getPath().endsWith(".jar")) return null;
        try {
            return transformer.transformClassBytes(name.replace('/', '.'), name.replace('/', '.'), bytes);
        } catch (Throwable failure) {
            // The JVM would swallow this; the game crashes instead.
            failure.printStackTrace();
            Runtime.getRuntime().halt(1);
            return null;
        }
    }

    @Override public String getName() { return "Host"; }
    @Override public boolean isValid() { return true; }
    // No earlier phases here: mixins apply from the first class loaded.
    @Override public MixinEnvironment.Phase getInitialPhase() { return MixinEnvironment.Phase.DEFAULT; }
    @Override public IClassProvider getClassProvider() { return this; }
    @Override public IClassBytecodeProvider getBytecodeProvider() { return this; }
    @Override public ITransformerProvider getTransformerProvider() { return null; }
    @Override public IClassTracker getClassTracker() { return null; }
    @Override public IMixinAuditTrail getAuditTrail() { return null; }
    @Override public Collection<String> getPlatformAgents() { return List.of(); }
    @Override public IContainerHandle getPrimaryContainer() { return new ContainerHandleVirtual(getName()); }
    @Override public InputStream getResourceAsStream(String name) { return ClassLoader.getSystemResourceAsStream(name); }
    @Override public URL[] getClassPath() { return new URL[0]; }
    @Override public Class<?> findClass(String name) throws ClassNotFoundException { return findClass(name, true); }
    @Override public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException { return Class.forName(name, initialize, ClassLoader.getSystemClassLoader()); }
    @Override public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException { return findClass(name, initialize); }
    @Override public ClassNode getClassNode(String name) throws IOException { return getClassNode(name, true, ClassReader.EXPAND_FRAMES); }
    @Override public ClassNode getClassNode(String name, boolean runTransformers) throws IOException { return getClassNode(name); }

    /**
     * runTransformers is ignored: the node is always read from the class file on the class path,
     * where Mixin's contract runs transformers first when it is true.
     */
    @Override public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags) throws IOException {
        ClassNode node = new ClassNode();
        new ClassReader(name).accept(node, readerFlags);
        return node;
    }

    @Override public IPropertyKey resolveKey(String name) { return new Key(name); }
    @Override public <T> T getProperty(IPropertyKey key) { return getProperty(key, null); }
    @Override public void setProperty(IPropertyKey key, Object value) { properties.put(key, value); }

    @Override @SuppressWarnings("unchecked")
    public <T> T getProperty(IPropertyKey key, T defaultValue) { return (T) properties.getOrDefault(key, defaultValue); }

    @Override public String getPropertyString(IPropertyKey key, String defaultValue) { return Objects.toString(getProperty(key), defaultValue); }

    private record Key(String name) implements IPropertyKey {
    }
}
