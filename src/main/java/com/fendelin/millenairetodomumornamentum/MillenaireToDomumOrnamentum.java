/*
 * Declares the mod entry point under the id in MODID and exposes a shared logger; the constructor
 * receives the mod event bus and container but registers nothing on them.
 */
package com.fendelin.millenairetodomumornamentum;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(MillenaireToDomumOrnamentum.MODID)
public class MillenaireToDomumOrnamentum {

    public static final String MODID = "millenairetodomumornamentum";
    public static final Logger LOGGER = LoggerFactory.getLogger("MillenaireToDomumOrnamentum");


    public MillenaireToDomumOrnamentum(IEventBus modEventBus, ModContainer modContainer) {


    }

}
