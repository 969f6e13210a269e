// Stand-in for the host's PCGEvent: a change of the host's shared settings, such as "clockChanged".
package com.microchip.mplab.modules.pcg.core.events;

public class PCGEvent {

    private final String eventType;

    public PCGEvent(String eventType) {
        this.eventType = eventType;
    }

    public String getEventType() {
        return eventType;
    }
}
