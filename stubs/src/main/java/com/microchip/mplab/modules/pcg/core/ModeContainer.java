// Stand-in for the host's ModeContainer: the frame of a mode's panel. A header (the initializer
// bar and the using-module label) over the content panel getIt(); user actions on the bar go to
// the viewer listeners as "action" events.
package com.microchip.mplab.modules.pcg.core;

import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.events.ViewerEvent;
import com.microchip.mplab.modules.pcg.core.events.ViewerEventListener;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ModeContainer extends JPanel {

    private final JPanel it = new JPanel();
    private final JComboBox<String> initializerCbo = new JComboBox<>();
    private final JButton addButton = new JButton("Add");
    private final JButton removeButton = new JButton("Remove");
    private final JTextField nameField = new JTextField(12);
    private final JTextField commentField = new JTextField(16);
    private final JLabel usingModuleLabel = new JLabel();
    private final List<ViewerEventListener> listeners = new CopyOnWriteArrayList<>();
    private List<Initializer> initializers = new ArrayList<>();
    private boolean refreshing;

    public ModeContainer() {
        addButton.addActionListener(e -> fireViewerEvent("action", "addInitializer", null));
        removeButton.addActionListener(e -> fireViewerEvent("action", "removeInit", null));
        initializerCbo.addActionListener(e -> {
            if (!refreshing) {
                fireViewerEvent("action", "initializerChanged", initializerCbo.getSelectedIndex());
            }
        });
        nameField.addActionListener(e -> {
            fireViewerEvent("action", "initializerNameChanged", nameField.getText());
            setSelectedInitializer(initializerCbo.getSelectedIndex());
        });
        commentField.addActionListener(e -> fireViewerEvent("action", "initializerComment", commentField.getText()));
        usingModuleLabel.setVisible(false);
    }

    public JPanel getIt() {
        return it;
    }

    public void relayout() {
        JPanel bar = new JPanel();
        bar.add(new JLabel("Initializer"));
        bar.add(initializerCbo);
        bar.add(addButton);
        bar.add(removeButton);
        bar.add(new JLabel("Name"));
        bar.add(nameField);
        bar.add(new JLabel("Comment"));
        bar.add(commentField);
        JPanel header = new JPanel(new BorderLayout());
        header.add(bar, BorderLayout.NORTH);
        header.add(usingModuleLabel, BorderLayout.SOUTH);
        removeAll();
        setLayout(new BorderLayout());
        add(header, BorderLayout.NORTH);
        add(it, BorderLayout.CENTER);
    }

    public void setInitializers(List<Initializer> initializers) {
        this.initializers = initializers;
    }

    /**
     * Refreshes the initializer names and shows the one at index, without an event.
     */
    public void setSelectedInitializer(int index) {
        refreshing = true;
        initializerCbo.removeAllItems();
        initializers.forEach(init -> initializerCbo.addItem(init.getName()));
        initializerCbo.setSelectedIndex(index);
        refreshing = false;
        nameField.setText(initializers.get(index).getName());
        commentField.setText(initializers.get(index).getComment());
        removeButton.setEnabled(initializers.size() > 1);
    }

    /**
     * Shows which other module the user has to set up; null hides the label.
     */
    public void setUsingModuleLabel(String text) {
        usingModuleLabel.setText(text);
        usingModuleLabel.setVisible(text != null);
    }

    public void fireViewerEvent(String type, String property, Object value) {
        ViewerEvent event = new ViewerEvent(type, property, value);
        listeners.forEach(listener -> listener.viewerChanged(event));
    }

    public void addViewerListener(ViewerEventListener listener) {
        listeners.add(listener);
    }

    public void removeViewerListener(ViewerEventListener listener) {
        listeners.remove(listener);
    }

    protected void cleanUp() {
        listeners.clear();
    }
}
