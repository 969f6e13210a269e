// Stand-in for the host's ModuleEvent: a value one module sends to the others.
package com.microchip.mplab.modules.pcg.core.events;

public class ModuleEvent {

    private final String moduleName;
    private final String property;
    private final Object value;

    public ModuleEvent(String moduleName, String property, Object value) {
        this.moduleName = moduleName;
        this.property = property;
        this.value = value;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getProperty() {
        return property;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        return moduleName + " " + property + "=" + value;
    }
}
