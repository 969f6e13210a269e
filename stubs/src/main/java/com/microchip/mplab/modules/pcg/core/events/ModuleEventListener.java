// Stand-in for the host's ModuleEventListener: told of the values modules send.
package com.microchip.mplab.modules.pcg.core.events;

public interface ModuleEventListener {

    void moduleChanged(ModuleEvent me);
}
