// Stand-in for the host's WideComboBox: a combo box for long option labels.
package com.microchip.mplab.modules.pcg.core.ui;

import javax.swing.JComboBox;

public class WideComboBox extends JComboBox<Object> {
}
