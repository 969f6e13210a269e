// Stand-in for the host's listener of its shared settings (PCGManager.addPCGListener).
package com.microchip.mplab.modules.pcg.core.events;

public interface PCGEventListener {

    void pcgSettingChanged(PCGEvent evt);
}
