// Stand-in for the host's ViewerEventListener: told of every change on a module's panel.
package com.microchip.mplab.modules.pcg.core.events;

public interface ViewerEventListener {

    void viewerChanged(ViewerEvent ve);
}
