// Stand-in for the host's Initializer: one named set of register values that the driver can load.
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Initializer {

    private String name;
    private String comment = "";
    private final List<Register> registers = new ArrayList<>();
    private final Map<String, String> additionalSettings = new LinkedHashMap<>();

    public Initializer(String name) {
        this.name = name;
    }

    /**
     * The base name if no initializer holds it yet, else the base with the first free number.
     */
    public static String getInitializerUniqueName(String base, List<Initializer> initializers) {
        String name = base;
        for (int i = 1; contains(initializers, name); i++) {
            name = base + i;
        }
        return name;
    }

    private static boolean contains(List<Initializer> initializers, String name) {
        return initializers.stream().anyMatch(init -> init.getName().equals(name));
    }

    public void add(Register register) {
        registers.add(register);
    }

    public List<Register> getRegisters() {
        return registers;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setOption(String settingName, String option) {
        registers.forEach(register -> register.setOption(settingName, option));
    }

    public String getOption(String settingName) {
        for (Register register : registers) {
            if (register.getOption(settingName) != null) {
                return register.getOption(settingName);
            }
        }
        return null;
    }

    public void setOptionByAlias(String alias, String option) {
        setOption(Register.getSettingByAlias(registers, alias).getName(), option);
    }

    public String getOptionByAlias(String alias) {
        return getOption(Register.getSettingByAlias(registers, alias).getName());
    }

    public void setAdditionalSetting(String name, String value) {
        additionalSettings.put(name, value);
    }

    public String getAdditionalSettingOption(String name) {
        return additionalSettings.get(name);
    }

    public Map<String, String> getAdditionalSettings() {
        return additionalSettings;
    }
}
