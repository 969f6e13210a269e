// Stand-in for the host's Module: one peripheral instance, such as TMR2, with its device data.
package com.microchip.mplab.modules.pcg.core;

import com.microchip.mplab.modules.pcg.core.elements.ModuleData;

import java.io.IOException;
import java.io.InputStream;

public class Module {

    private final String name;
    private final ModuleData moduleData;

    public Module(String name, ModuleData moduleData) {
        this.name = name;
        this.moduleData = moduleData;
    }

    /**
     * The module of that name, from its device description devices/NAME.txt on the class path.
     */
    public static Module fromDescription(String name) throws IOException {
        try (InputStream in = Module.class.getResourceAsStream("/devices/" + name + ".txt")) {
            return new Module(name, ModuleData.read(in));
        }
    }

    public String getName() {
        return name;
    }

    public ModuleData getModuleData() {
        return moduleData;
    }
}
