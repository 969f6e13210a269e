// Stand-in for the host's Pin: one device pin, the module function it carries and its set-up.
// Each change of the set-up is a line on the host's log.
package com.microchip.mplab.modules.pcg.core.elements;

import com.microchip.mplab.modules.pcg.core.PCGManager;

public class Pin {

    public static final int INPUT = 1;

    private final String name;
    private final String functionName;
    private String customName;
    private boolean digital;
    private int direction = INPUT;

    public Pin(String name, String functionName) {
        this.name = name;
        this.functionName = functionName;
    }

    public String getName() {
        return name;
    }

    public String getFunctionName() {
        return functionName;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
        log("custom name", customName);
    }

    public boolean isDigital() {
        return digital;
    }

    public void setDigital(boolean digital) {
        this.digital = digital;
        log("digital", digital);
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
        log("direction", direction == INPUT ? "input" : "output");
    }

    public void setStartingValue(boolean startingValue) {
        log("starting value", startingValue);
    }

    /**
     * Every port pin of the device has a weak pull-up.
     */
    public boolean hasWpu() {
        return true;
    }

    public void enableWpu(boolean wpu) {
        log("weak pull-up", wpu);
    }

    private void log(String what, Object value) {
        PCGManager.getManager().log("pin " + name + " " + what + ": " + value);
    }
}
