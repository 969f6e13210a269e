// Stand-in for the host's SaveConfigurationData: what a mode keeps of its configuration, as the
// properties the host writes to a file (read back by ReloadModuleData).
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.List;
import java.util.Properties;

public class SaveConfigurationData {

    private final Properties properties = new Properties();

    public SaveConfigurationData(List<Initializer> initializers) {
        for (int i = 0; i < initializers.size(); i++) {
            Initializer init = initializers.get(i);
            String key = "initializer." + i + ".";
            properties.setProperty(key + "name", init.getName());
            properties.setProperty(key + "comment", init.getComment());
            for (Register register : init.getRegisters()) {
                for (Setting setting : register.getSettings()) {
                    properties.setProperty(key + "setting." + setting.getName(), register.getOption(setting.getName()));
                }
            }
            init.getAdditionalSettings().forEach((name, value) -> properties.setProperty(key + "additional." + name, value));
        }
    }

    public void addUsedPin(Pin pin, boolean locked) {
        properties.setProperty("pin." + pin.getName(), pin.getFunctionName());
    }

    public void addSetting(String name, String value) {
        properties.setProperty("setting." + name, value);
    }

    public Properties getProperties() {
        return properties;
    }
}
