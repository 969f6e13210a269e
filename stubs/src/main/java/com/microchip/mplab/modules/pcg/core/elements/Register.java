// Stand-in for the host's Register: a special function register, its settings and the option
// that is chosen for each.
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Register {

    private final String name;
    private final List<Setting> settings = new ArrayList<>();
    private final Map<String, String> options = new HashMap<>();

    public Register(String name) {
        this.name = name;
    }

    public void add(Setting setting) {
        settings.add(setting);
        options.put(setting.getName(), setting.getDefaultOption());
    }

    /**
     * A fresh copy with every setting at its default, for one initializer.
     */
    public Register getRegisterInterface() {
        Register copy = new Register(name);
        settings.forEach(copy::add);
        return copy;
    }

    /**
     * The setting of that alias in any of the registers, or null.
     */
    static Setting getSettingByAlias(List<Register> registers, String alias) {
        for (Register register : registers) {
            for (Setting setting : register.getSettings()) {
                if (setting.getAlias().equals(alias)) {
                    return setting;
                }
            }
        }
        return null;
    }

    public String getName() {
        return name;
    }

    public List<Setting> getSettings() {
        return settings;
    }

    public String getOption(String settingName) {
        return options.get(settingName);
    }

    public void setOption(String settingName, String option) {
        if (options.containsKey(settingName)) {
            options.put(settingName, option);
        }
    }

    public int getValue() {
        int value = 0;
        for (Setting setting : settings) {
            value |= setting.getValue(options.get(setting.getName()));
        }
        return value;
    }

    public String getHexValue() {
        return String.format("0x%02X", getValue());
    }
}
