// Stand-in for the host's DefaultModuleModel: a mode's initializers, the selected one and the
// interrupts it uses.
package com.microchip.mplab.modules.pcg.core.models;

import com.microchip.mplab.modules.pcg.core.elements.Initializer;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class DefaultModuleModel implements ModuleConfigurationModel {

    private final String instanceNumber;
    private final List<Initializer> initializers = new ArrayList<>();
    private final Set<String> interrupts = new LinkedHashSet<>();
    private int selectedInitializer = -1;

    public DefaultModuleModel(String modeName, String instanceNumber) {
        this.instanceNumber = instanceNumber;
    }

    public String getInstanceNumber() {
        return instanceNumber;
    }

    @Override
    public List<Initializer> getInitializers() {
        return initializers;
    }

    public void addInitializer(Initializer initializer) {
        initializers.add(initializer);
    }

    public Initializer setSelectedInitializer(int index) {
        selectedInitializer = index;
        return getSelectedInitializer();
    }

    public Initializer getSelectedInitializer() {
        return initializers.get(selectedInitializer);
    }

    public int getSelectedInitializerIndex() {
        return selectedInitializer;
    }

    /**
     * Removes the selected initializer and selects the one before it.
     */
    public void removeSelectedInitializer() {
        initializers.remove(selectedInitializer);
        selectedInitializer = Math.max(0, selectedInitializer - 1);
    }

    public void setSelectedInitializerName(String name) {
        getSelectedInitializer().setName(name);
    }

    public void setSelectedInitializerComment(String comment) {
        getSelectedInitializer().setComment(comment);
    }

    public void updateSelectedInitializerByAlias(String alias, String option) {
        getSelectedInitializer().setOptionByAlias(alias, option);
    }

    public boolean anyInitializerExceptSelectedUsesByAlias(String alias, String option) {
        for (int i = 0; i < initializers.size(); i++) {
            if (i != selectedInitializer && option.equals(initializers.get(i).getOptionByAlias(alias))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Set<String> getInterrupts() {
        return interrupts;
    }

    public boolean getUseInterrupt() {
        return !interrupts.isEmpty();
    }

    public boolean usesInterrupt(String name) {
        return interrupts.contains(name);
    }

    public void cleanUp() {
        initializers.clear();
        interrupts.clear();
        selectedInitializer = -1;
    }
}
