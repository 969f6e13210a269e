// Stand-in for the host program's start: one window for the TMR2 module, a host bar (system clock,
// the module's clock input pin, Generate) over the module's panel. Run with: mvn -q compile exec:java
package com.microchip.mplab.modules.pcg.core;

import com.microchip.mplab.modules.pcg.core.elements.Pin;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import timer_v1.TimerV1DefaultMode;

public final class PCGHost {

    private final PCGManager manager = PCGManager.getManager();
    private final JFrame frame = new JFrame();
    private ModuleMode mode;

    public static void main(String[] args) throws IOException {
        UIManager.put("PCG.backgroundColor", new Color(0xE8EEF4));
        Module module = Module.fromDescription("TMR2");
        SwingUtilities.invokeLater(() -> new PCGHost(module));
    }

    private PCGHost(Module module) {
        JTextField clock = new JTextField(Long.toString(manager.getClockFrequency()), 9);
        clock.addActionListener(e -> manager.setClockFrequency(Long.parseLong(clock.getText().trim())));
        Pin pin = module.getModuleData().getPins().get(0);
        JToggleButton pinToggle = new JToggleButton(pin.getFunctionName() + " on " + pin.getName());
        pinToggle.addActionListener(e -> manager.togglePin(mode, pin));
        JPanel bar = new JPanel();
        bar.add(new JLabel("System clock (Hz)"));
        bar.add(clock);
        bar.add(pinToggle);
        JButton generate = new JButton("Generate");
        generate.addActionListener(e -> manager.generate(new File("generated")));
        bar.add(generate);
        frame.add(bar, BorderLayout.NORTH);
        show(new TimerV1DefaultMode(module));
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                manager.close(mode);
                System.exit(0);
            }
        });
        frame.pack();
        frame.setVisible(true);
    }

    private void show(ModuleMode newMode) {
        mode = newMode;
        mode.enableMode();
        frame.add(mode.getViewer(), BorderLayout.CENTER);
        mode.additionalActions();
        frame.setTitle(mode.getModuleName() + " - " + mode.getConfigurationDescription());
    }
}
