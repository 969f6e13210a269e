// Stand-in for the host's ModuleConfigurationModel: what the host reads of a mode's data.
package com.microchip.mplab.modules.pcg.core.models;

import com.microchip.mplab.modules.pcg.core.elements.Initializer;

import java.util.List;
import java.util.Set;

public interface ModuleConfigurationModel {

    List<Initializer> getInitializers();

    /**
     * The names of the interrupts the module uses; the host's interrupt list keeps them.
     */
    Set<String> getInterrupts();
}
