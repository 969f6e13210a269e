/*
 * Serves as the base of both test classes. The manager is reached through PCGManager.getManager()
 * and is not built by the test, so each test first puts its clock back to 4 MHz and registers the
 * event recorder. It then builds TMR2 from its device description and opens a new mode. After the
 * test the mode is closed and the recorder removed, so neither carries into the next test.
 */
package timer_v1;

import com.microchip.mplab.modules.pcg.core.Module;
import com.microchip.mplab.modules.pcg.core.PCGManager;
import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.events.ModuleEvent;
import com.microchip.mplab.modules.pcg.core.events.ModuleEventListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * Starts the module as the host does (TMR2, 4 MHz system clock) and works the panel's controls.
 */
abstract class PanelFixture {

    final PCGManager manager = PCGManager.getManager();
    /**
     * Events fired while the mode opens are collected too, so lastEvent can report the initial
     * values.
     */
    final List<ModuleEvent> events = new ArrayList<>();
    /**
     * The listener is kept in a field so the same object can be removed after the test; a fresh
     * events::add need not be equal to it.
     */
    final ModuleEventListener recorder = events::add;
    Module module;
    TimerV1DefaultMode mode;

    @BeforeEach
    void start() throws Exception {
        manager.setClockFrequency(4000000);
        manager.addModuleEventListener(recorder);
        module = Module.fromDescription("TMR2");
        mode = new TimerV1DefaultMode(module);
        manager.open(mode);
    }

    @AfterEach
    void close() {
        manager.close(mode);
        manager.removeModuleEventListener(recorder);
    }

    TimerV1DefaultViewer viewer() {
        return (TimerV1DefaultViewer) mode.getViewer();
    }

    TimerV1DefaultConfigurationModel model() {
        return (TimerV1DefaultConfigurationModel) mode.getDataModel();
    }

    Initializer selected() {
        return model().getSelectedInitializer();
    }

    /** A control of the panel, by its field name in the viewer or the container. */
    @SuppressWarnings("unchecked")
    <T> T control(String name) {
        // Walks from the viewer's class up through its superclasses. This is needed because the
        // initializer bar's controls are fields of ModeContainer while the others sit in the
        // viewer class. The first class that declares the name wins.
        for (Class<?> type = mode.getViewer().getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                // The cast is unchecked, so asking for the wrong type fails with a
                // ClassCastException where the caller uses the result.
                return (T) field.get(mode.getViewer());
            } catch (ReflectiveOperationException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException(name);
    }

    String text(String name) {
        Object control = control(name);
        // Any control that is not a JLabel is cast to JTextField.
        return control instanceof JLabel ? ((JLabel) control).getText() : ((JTextField) control).getText();
    }

    void enter(String name, String text) {
        JTextField field = control(name);
        field.setText(text);
        // setText fires no action. postActionEvent runs the field's action listeners as pressing
        // Enter would, and that is what commits the text.
        field.postActionEvent();
    }

    void choose(String name, Object item) {
        // An item missing from a non-editable combo box leaves the selection unchanged, so a
        // misspelled item silently does nothing.
        this.<JComboBox<?>>control(name).setSelectedItem(item);
    }

    void click(String name) {
        // doClick toggles a check box and also runs its action listeners.
        this.<AbstractButton>control(name).doClick();
    }

    boolean checked(String name) {
        return this.<AbstractButton>control(name).isSelected();
    }

    /** The last value of that module event, or null. */
    Object lastEvent(String property) {
        Object value = null;
        // Scans the whole list and keeps the last match, so a property fired several times reports
        // its latest value.
        for (ModuleEvent event : events) {
            if (event.getProperty().equals(property)) {
                value = event.getValue();
            }
        }
        return value;
    }
}
