// Stand-in for the host's ModuleMode: the base of a module's mode, which the host drives, and
// the module's way to the host's lists (generate list, interrupt list, module events, alerts).
package com.microchip.mplab.modules.pcg.core;

import com.microchip.mplab.modules.pcg.core.elements.ModuleData;
import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.core.elements.ReloadModuleData;
import com.microchip.mplab.modules.pcg.core.elements.SaveConfigurationData;
import com.microchip.mplab.modules.pcg.core.events.ModuleEvent;
import com.microchip.mplab.modules.pcg.core.events.PCGEventListener;
import com.microchip.mplab.modules.pcg.core.models.ModuleConfigurationModel;

import java.util.ArrayList;

public abstract class ModuleMode implements PCGEventListener {

    protected Module moduleBase;
    private final String modeName;

    public ModuleMode(Module moduleBase, String modeName) {
        this.moduleBase = moduleBase;
        this.modeName = modeName;
    }

    public String getModuleName() {
        return moduleBase.getName();
    }

    public String getModeName() {
        return modeName;
    }

    public ModuleData getModuleData() {
        return moduleBase.getModuleData();
    }

    public abstract ModeContainer getViewer();

    public abstract void enableMode();

    public abstract void additionalActions();

    public abstract void cleanUp();

    public abstract SaveConfigurationData getSaveConfiguration();

    public abstract String getConfigurationDescription();

    public abstract void codeGenerationSuccessful();

    public abstract void codeGenerationFailed();

    public abstract ModuleConfigurationModel getDataModel();

    public abstract String reloadConfiguration(ReloadModuleData data);

    public abstract String getCTemplate();

    public abstract String getHTemplate();

    /**
     * Called when the host allocates a pin to this module; returns an error text or null.
     */
    public String pinAllocated(Pin pin) {
        return null;
    }

    public void pinDeallocated(Pin pin) {
    }

    protected void fireModuleEvent(String property, Object value, Object detail) {
        PCGManager.getManager().fireModuleEvent(new ModuleEvent(getModuleName(), property, value));
    }

    protected void addToGenerateList() {
        PCGManager.getManager().addToGenerateList(this);
    }

    protected void removeFromGenerateList() {
        PCGManager.getManager().removeFromGenerateList(this);
    }

    protected void addToIntSrcList(String name, String display, Object detail) {
        getDataModel().getInterrupts().add(name);
        PCGManager.getManager().addInterrupt(getModuleName() + "." + name, display);
    }

    protected void removeFromIntSrcList(String name) {
        getDataModel().getInterrupts().remove(name);
        PCGManager.getManager().removeInterrupt(getModuleName() + "." + name);
    }

    protected void removeAllInterrupts() {
        new ArrayList<>(getDataModel().getInterrupts()).forEach(this::removeFromIntSrcList);
    }

    protected void removeAlert(int id) {
        PCGManager.getManager().log(getModuleName() + " alert " + id + " removed");
    }

    protected void removeAlert(String message) {
        PCGManager.getManager().log(getModuleName() + " alert removed: " + message);
    }

    protected void needsFocus() {
        PCGManager.getManager().log(getModuleName() + " needs focus");
    }
}
