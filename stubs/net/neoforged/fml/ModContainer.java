// Stand-in for NeoForge's ModContainer, which the host hands to the mod's constructor.
package net.neoforged.fml;

public class ModContainer {
}
