// Stand-in for the host's Setting: one bit field of a register, with its option labels.
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.ArrayList;
import java.util.List;

public class Setting {

    private final String name;
    private final String alias;
    private final int lsb;
    private final String defaultOption;
    private final List<String> labels = new ArrayList<>();
    private final List<Integer> values = new ArrayList<>();
    private final List<String> groups = new ArrayList<>();

    public Setting(String name, String alias, int lsb, String defaultOption) {
        this.name = name;
        this.alias = alias;
        this.lsb = lsb;
        this.defaultOption = defaultOption;
    }

    public void addOption(String label, int value, String group) {
        labels.add(label);
        values.add(value);
        groups.add(group);
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public String getDefaultOption() {
        return defaultOption;
    }

    /**
     * The option labels of one group, or all of them for a null group.
     */
    public List<String> getLabels(String group) {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < labels.size(); i++) {
            if (group == null || group.equals(groups.get(i))) {
                result.add(labels.get(i));
            }
        }
        return result;
    }

    /**
     * The option's bits in its register: a label's value, or the number text of a setting that
     * has no labels (such as PR), shifted to the field's place.
     */
    public int getValue(String option) {
        int i = labels.indexOf(option);
        return (i < 0 ? Integer.decode(option) : values.get(i)) << lsb;
    }
}
