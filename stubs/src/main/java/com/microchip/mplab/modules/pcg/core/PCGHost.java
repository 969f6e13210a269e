// Stand-in for the host program's start: one window for the TMR2 module, a host bar (system clock,
// the module's clock input pin, Generate, Save, Load) over the module's panel. The configuration
// file is the first argument, default config.properties. Run with: mvn -q compile exec:java
package com.microchip.mplab.modules.pcg.core;

import com.microchip.mplab.modules.pcg.core.elements.Pin;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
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
        File config = new File(args.length > 0 ? args[0] : "config.properties");
        SwingUtilities.invokeLater(() -> new PCGHost(module, config));
    }

    private PCGHost(Module module, File config) {
        JTextField clock = new JTextField(Long.toString(manager.getClockFrequency()), 9);
        clock.addActionListener(e -> manager.setClockFrequency(Long.parseLong(clock.getText().trim())));
        Pin pin = module.getModuleData().getPins().get(0);
        JToggleButton pinToggle = new JToggleButton(pin.getFunctionName() + " on " + pin.getName());
        pinToggle.addActionListener(e -> {
            manager.togglePin(mode, pin);
            pinToggle.setSelected(manager.isAllocated(pin));
        });
        JPanel bar = new JPanel();
        bar.add(new JLabel("System clock (Hz)"));
        bar.add(clock);
        bar.add(pinToggle);
        JButton generate = new JButton("Generate");
        generate.addActionListener(e -> manager.generate(new File("generated")));
        bar.add(generate);
        JButton save = new JButton("Save");
        save.addActionListener(e -> {
            try {
                manager.save(mode, config);
            } catch (IOException ex) {
                manager.log("save failed: " + ex);
            }
        });
        bar.add(save);
        JButton load = new JButton("Load");
        load.addActionListener(e -> {
            try {
                Component old = mode.getViewer();
                ModuleMode loaded = manager.load(mode, TimerV1DefaultMode::new, config);
                frame.remove(old);
                show(loaded);
                pinToggle.setSelected(manager.isAllocated(pin));
                frame.revalidate();
            } catch (IOException ex) {
                manager.log("load failed: " + ex);
            }
        });
        bar.add(load);
        frame.add(bar, BorderLayout.NORTH);
        ModuleMode first = new TimerV1DefaultMode(module);
        manager.open(first);
        show(first);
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
        frame.add(mode.getViewer(), BorderLayout.CENTER);
        frame.setTitle(mode.getModuleName() + " - " + mode.getConfigurationDescription());
    }
}
