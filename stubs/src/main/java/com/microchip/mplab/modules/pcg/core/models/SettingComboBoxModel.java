// Stand-in for the host's SettingComboBoxModel: a combo box model of a setting's option labels.
package com.microchip.mplab.modules.pcg.core.models;

import com.microchip.mplab.modules.pcg.core.elements.Setting;

import javax.swing.DefaultComboBoxModel;

public class SettingComboBoxModel extends DefaultComboBoxModel<Object> {

    public SettingComboBoxModel(Setting setting) {
        this(setting, null);
    }

    /**
     * Only the labels of one group of the setting.
     */
    public SettingComboBoxModel(Setting setting, String group) {
        super(setting.getLabels(group).toArray());
    }
}
