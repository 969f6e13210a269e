/*
 * Swing editor panel for one timer's initializers. It builds the clock, period, reset/mode and
 * interrupt controls, loads a chosen initializer's values into them, and reports user edits upward
 * through fireViewerEvent as (kind, key, value) events. Three text fields are normalized by
 * InputVerifiers that remember the last accepted reload value and period in lastReloadValue and
 * lastPeriod and put those back on bad input. The Start/Reset combo box swaps among three models
 * built from one setting, chosen by the control mode in the constructor, in
 * displayCurrentInitializerSettings and in the control-mode listener. Clock-source and
 * external-reset choices are mapped to module names, and the pair is shown as a notice through
 * setUsingModuleLabel.
 */
package timer_v1;

import com.microchip.mplab.modules.pcg.core.ModeContainer;
import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.elements.Setting;
import com.microchip.mplab.modules.pcg.core.models.SettingComboBoxModel;
import com.microchip.mplab.modules.pcg.core.ui.WideComboBox;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.List;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.InputVerifier;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * Panel built on ModeContainer, whose relayout, setInitializers, setSelectedInitializer,
 * fireViewerEvent, setUsingModuleLabel and cleanUp it relies on; construct it first, then call
 * displayCurrentInitializerSettings whenever another initializer is selected.
 */
public class TimerV1DefaultViewer extends ModeContainer {

    /**
     * Sentinel returned as -1.0 by checkNewTimerPeriod; once minus signs are stripped a parsed
     * number cannot be negative, so it does not collide with a real period.
     */
    public static final int TIMER_ERROR = -1;
    Color unpressed;

    /**
     * Last reload value shown or reported; the reload verifier compares against it to skip
     * duplicate reloadChanged events, and getReloadValue falls back to it when the text does not
     * parse.
     */
    public int lastReloadValue;
    /**
     * Last accepted period text, written back into the period field whenever a new entry is
     * rejected.
     */
    public String lastPeriod;
    /**
     * Key of the event sent when the interrupt checkbox is toggled, with value "enabled" or
     * "disabled".
     */
    public static final String INTERRUPT_CHANGED = "interrupt";
    /**
     * Clamp range for the reload register, matching the "0x00 ≤" and "≤ 0xFF" labels beside the
     * field.
     */
    public static final int MIN_RELOAD_VALUE = 0;
    public static final int MAX_RELOAD_VALUE = 255;

    /**
     * Mode strings are compared with equals against the mode argument and the Control Mode
     * selection, so they must match the items given to ControlModeCbo in initComponents exactly.
     */
    public String xmlModeRolloverpulse = "Roll over pulse";
    public String xmlModeOneshot = "One shot";
    public String xmlModeMonostable = "Monostable";

    /**
     * Three models over the same hltmode setting, each built with one mode string; they are
     * created once and swapped into StartRstModeCbo as the control mode changes.
     */
    private final SettingComboBoxModel rollOverPulseModel;
    private final SettingComboBoxModel OneshotModel;
    private final SettingComboBoxModel MonostableModel;

    /**
     * Module names last derived from the clock source and external reset source; both start null
     * and are passed together to displayMessage, so changing one combo keeps the other's module in
     * the notice.
     */
    String clksrcmodule;
    String extResetmodule;

    String[] controlmodes = {"Roll over pulse", "One shot", "Monostable"};

    /**
     * Expects reloadDefault as a decimal string and non-null mode and periodDefault; a hex or
     * non-numeric reloadDefault throws NumberFormatException from the parse below.
     */
    public TimerV1DefaultViewer(final List<Initializer> initList, final Setting prescaler,
            final Setting postscaler, final Setting clkpol, final Setting clksrc, final Setting extrstsrc, String mode,
            final Setting hltmode, final boolean interruptState, final String reloadDefault,
            final String periodDefault) {
        // initComponents must come first because every later step uses the components it creates.
        initComponents();
        super.relayout();
        super.setInitializers(initList);

        // Reads the panel colour from the UIManager defaults under the key "PCG.backgroundColor"
        // and applies it to both the inner settings panel and this panel.
        Color color = (Color) UIManager.getDefaults().get("PCG.backgroundColor");
        settings.setBackground(color);
        setBackground(color);

        rollOverPulseModel = new SettingComboBoxModel(hltmode, xmlModeRolloverpulse);
        OneshotModel = new SettingComboBoxModel(hltmode, xmlModeOneshot);
        MonostableModel = new SettingComboBoxModel(hltmode, xmlModeMonostable);

        // An empty Monostable model is taken to mean that mode is unavailable, so the third
        // Control Mode entry is removed; index 2 is "Monostable" only while the item list in
        // initComponents keeps its order.
        if (MonostableModel.getSize() == 0) {
            ControlModeCbo.removeItemAt(2);
        }

        // Any mode other than the first two falls to the Monostable model.
        if (mode.equals(xmlModeRolloverpulse)) {
            StartRstModeCbo.setModel(rollOverPulseModel);
        } else if (mode.equals(xmlModeOneshot)) {
            StartRstModeCbo.setModel(OneshotModel);
        } else {
            StartRstModeCbo.setModel(MonostableModel);
        }

        // Decimal parse: "255" gives 255, while "0xFF" would throw.
        lastReloadValue = Integer.parseInt(reloadDefault);

        // Spaces are dropped so the stored text matches verifier output, e.g. "1.5 ms" becomes
        // "1.5ms".
        lastPeriod = periodDefault.replaceAll(" ", "");

        // Runs when the reload field loses focus and, through reloadValueRegisterActionPerformed,
        // when Enter is pressed.
        reloadValueRegister.setInputVerifier(new InputVerifier() {

            @Override
            public boolean verify(JComponent jc) {
                final JTextField tf = (JTextField) jc;

                // getReloadValue also rewrites the field text, so typing "300" yields 255 and
                // leaves "0xFF" shown.
                final int value = TimerV1DefaultViewer.this.getReloadValue(tf.getText());
                // An event goes out only when the clamped value differs from the last one, so
                // re-entering "0xFF" as "255" sends nothing.
                if (value != TimerV1DefaultViewer.this.lastReloadValue) {
                    TimerV1DefaultViewer.this.fireViewerEvent("action", "reloadChanged", Integer.toString(value));
                    TimerV1DefaultViewer.this.lastReloadValue = value;
                }

                // Always accepts, so focus leaves the field even after the text was corrected.
                return true;
            }
        }
        );

        // Normalizes the period text to a number and unit; it reports the new text but does not
        // compute seconds.
        reloadPeriod.setInputVerifier(new InputVerifier() {

            @Override
            public boolean verify(JComponent jc) {
                String desiredPeriod = reloadPeriod.getText();

                try {
                    // Units are tested as ns, us, ms and then s because each of the first three
                    // also contains "s"; "10 ms" skips ns and us, matches ms and becomes "10.0ms".
                    if (desiredPeriod.contains("ns")) {
                        double value = Double.parseDouble(desiredPeriod.replaceAll("ns", "").replaceAll(" ", ""));
                        desiredPeriod = Double.toString(value) + "ns";
                    } else if (desiredPeriod.contains("us")) {
                        double value = Double.parseDouble(desiredPeriod.replaceAll("us", "").replaceAll(" ", ""));
                        desiredPeriod = Double.toString(value) + "us";
                    } else if (desiredPeriod.contains("ms")) {
                        double value = Double.parseDouble(desiredPeriod.replaceAll("ms", "").replaceAll(" ", ""));
                        desiredPeriod = Double.toString(value) + "ms";
                    } else if (desiredPeriod.contains("s")) {
                        double value = Double.parseDouble(desiredPeriod.replaceAll("s", "").replaceAll(" ", ""));
                        desiredPeriod = Double.toString(value) + "s";
                    } else {
                        // Text with no recognized unit restores the last period, and returning
                        // false keeps focus in the field.
                        setPeriodValue(lastPeriod);
                        return false;
                    }
                } catch (NumberFormatException e) {
                    // A unit with an unparsable number restores both the period and the reload
                    // register to their last values.
                    setPeriodValue(lastPeriod);
                    setReloadValue("0x" + String.format("%02X", lastReloadValue).toUpperCase(Locale.ENGLISH));
                    return false;
                }

                // Fires on every accepted entry, even when the text equals lastPeriod, and only
                // then records it as the new last period.
                TimerV1DefaultViewer.this.fireViewerEvent("action", "periodChanged", desiredPeriod);
                lastPeriod = desiredPeriod;

                return true;
            }

        }
        );

        // Clamps the callback factor to 0..65535; for example "70000" is shown and sent as 65535,
        // "-3" as 0.
        tickerFactor.setInputVerifier(new InputVerifier() {
            @Override
            public boolean verify(JComponent jc) {
                final JTextField tf = (JTextField) jc;
                int ticker;
                String stringVal = tf.getText();

                try {
                    // setTickerFactor is used to write back corrected text, which also enables the
                    // factor field and its label if they were disabled.
                    ticker = Integer.parseInt(stringVal);
                    if (ticker < 0) {
                        ticker = 0;
                        stringVal = "0";
                        setTickerFactor(stringVal);
                    } else if (ticker > 65535) {
                        ticker = 65535;
                        stringVal = "65535";
                        setTickerFactor(stringVal);
                    }
                } catch (NumberFormatException e) {
                    // Non-numeric text resets the field to "0" and returns false without sending
                    // an event.
                    ticker = 0;
                    setTickerFactor("0");
                    return false;
                }
                // The value is sent as an Integer, while the other events in this class send
                // strings or combo items.
                TimerV1DefaultViewer.this.fireViewerEvent("setting", "tickerChanged", ticker);
                return true;
            }
        });

        // The listeners were attached in initComponents, before these models are set.
        PrescalerCbo.setModel(new SettingComboBoxModel(prescaler));
        PostscalerCbo.setModel(new SettingComboBoxModel(postscaler));
        ClkPolCbo.setModel(new SettingComboBoxModel(clkpol));
        ClkSrcCbo.setModel(new SettingComboBoxModel(clksrc));
        ExtRstSrcCbo.setModel(new SettingComboBoxModel(extrstsrc));

        // Mirrors the interrupt state: when on, the label and factor field are enabled and the
        // ticker text takes the period field's current text; when off, they are disabled and the
        // ticker text is cleared to its prefix.
        if (interruptState == true) {
            interruptEnable.setSelected(true);
            callbackRateLabel.setEnabled(true);
            setTickerPeriod(getPeriodSettingString());
            tickerFactor.setEnabled(true);
            tickerPeriod.setEnabled(true);
        } else {
            interruptEnable.setSelected(false);
            callbackRateLabel.setEnabled(false);
            setTickerPeriod(null);
            tickerFactor.setEnabled(false);
            tickerPeriod.setEnabled(false);
        }
    }

    /**
     * Loads one initializer's values into the controls. mode, hltmode, prescalarsync and clksync
     * must be non-null, and reloadVal must be decimal or carry "0x".
     */
    public void displayCurrentInitializerSettings(final int selectedInitializerIndex, final String prescaler,
            final String postscaler, final String clkpol, final String clksrc, final String clksync,
            final String prescalarsync, final String extrstsrc, String mode, final String hltmode,
            final String reloadVal, final String periodVal, final String minPeriod, final String maxPeriod,
            final String start) {
        // The base class selection is set before any control changes.
        super.setSelectedInitializer(selectedInitializerIndex);

        // Stored as given, without the space stripping the constructor applies.
        lastPeriod = periodVal;
        // lastReloadValue follows the shown value, so the next verify fires reloadChanged only for a
        // new one.
        lastReloadValue = Integer.decode(setReloadValue(reloadVal));
        // Min and max are shown as bounds around the period field.
        setPeriodValue(periodVal);
        setMinTimerPeriod(minPeriod);
        setMaxTimerPeriod(maxPeriod);
        PrescalerCbo.setSelectedItem(prescaler);
        PostscalerCbo.setSelectedItem(postscaler);
        ClkSrcCbo.setSelectedItem(clksrc);
        ClkPolCbo.setSelectedItem(clkpol);

        ExtRstSrcCbo.setSelectedItem(extrstsrc);

        // ControlModeCbo has a DefaultComboBoxModel, so a different mode fires its item listener
        // here, which swaps the Start/Reset model and sends modeChanged and TMODE before the code
        // below sets the model again.
        ControlModeCbo.setSelectedItem(mode);
        boolean exists = false;

        // Each branch installs the mode's model, then selects hltmode if that model lists it,
        // otherwise the first entry; a mode matching none of the three leaves the Start/Reset
        // combo untouched.
        if (mode.equals(xmlModeRolloverpulse)) {
            StartRstModeCbo.setModel(rollOverPulseModel);
            for (int i = 0; i < rollOverPulseModel.getSize(); i++) {
                // Once a match is found the flag stays true; the loop still runs to the model's
                // size.
                if (exists != true) {
                    if (hltmode.equals(StartRstModeCbo.getItemAt(i))) {
                        exists = true;
                    }
                }
            }
            if (exists) {
                StartRstModeCbo.setSelectedItem(hltmode);
            } else {
                // Falls back to index 0; an empty model would make setSelectedIndex(0) throw
                // IllegalArgumentException.
                StartRstModeCbo.setSelectedIndex(0);
            }

        } else if (mode.equals(xmlModeOneshot)) {
            StartRstModeCbo.setModel(OneshotModel);
            for (int i = 0; i < OneshotModel.getSize(); i++) {

                if (exists != true) {
                    if (hltmode.equals(StartRstModeCbo.getItemAt(i))) {
                        exists = true;
                    }
                }
            }
            if (exists) {
                StartRstModeCbo.setSelectedItem(hltmode);
            } else {
                StartRstModeCbo.setSelectedIndex(0);
            }
        } else if (mode.equals(xmlModeMonostable)) {
            StartRstModeCbo.setModel(MonostableModel);
            for (int i = 0; i < MonostableModel.getSize(); i++) {
                if (exists != true) {
                    if (hltmode.equals(StartRstModeCbo.getItemAt(i))) {
                        exists = true;
                    }
                }
            }
            if (exists) {
                StartRstModeCbo.setSelectedItem(hltmode);
            } else {
                StartRstModeCbo.setSelectedIndex(0);
            }
        }

        // Written with the literal first so a null start simply unchecks the box.
        if ("enabled".equals(start)) {
            // setSelected does not fire ActionEvents, so loading these checkboxes sends no
            // timerstart, TPSYNC or TCKSYNC event.
            chkstartTimer.setSelected(true);
        } else {
            chkstartTimer.setSelected(false);
        }
        
         // Any value other than "Synchronized" unchecks the box.
         if (prescalarsync.equals("Synchronized")) {
            chkPrescalerSync.setSelected(true);
        } else {
            chkPrescalerSync.setSelected(false);
        }

        if (clksync.equals("Synchronized")) {
            chkClkSync.setSelected(true);
        } else {
            chkClkSync.setSelected(false);
        }
    }

    /**
     * Raw text of the period field, unit included; the constructor uses it to fill the ticker
     * period text.
     */
    public String getPeriodSettingString() {
        return reloadPeriod.getText();
    }

    /**
     * Raw factor text, not clamped unless the verifier has already run.
     */
    public String getTickerFactor() {
        return tickerFactor.getText();
    }

    // Returns the entered period in seconds, or TIMER_ERROR if it cannot be parsed
    private double checkNewTimerPeriod() {

        // Converts to seconds: "2.5 us" strips to "2.5 ", gets multiplier 1e-6 and returns 2.5e-6.
        String wantedPeriod = reloadPeriod.getText();
        double returnValue = 0;

        double multiplier = 1.0;

        // Same unit order as the period verifier, since "s" alone would match every unit.
        if (wantedPeriod.contains("ns")) {
            wantedPeriod = wantedPeriod.replace("ns", "");
            multiplier = 1e-9;
        } else if (wantedPeriod.contains("us")) {
            wantedPeriod = wantedPeriod.replace("us", "");
            multiplier = 1e-6;
        } else if (wantedPeriod.contains("ms")) {
            wantedPeriod = wantedPeriod.replace("ms", "");
            multiplier = 1e-3;
        } else if (wantedPeriod.contains("s")) {
            wantedPeriod = wantedPeriod.replace("s", "");
            multiplier = 1.0;
        } else {
            // No unit at all returns the sentinel without parsing.
            returnValue = TIMER_ERROR;
        }

        if (returnValue != TIMER_ERROR) {
            // Whitespace and minus signs are removed before parsing, so "- 4 ms" reads as 4 ms.
            wantedPeriod = wantedPeriod.replaceAll("\\s", "");
            wantedPeriod = wantedPeriod.replaceAll("-", "");

            try {
                returnValue = Double.parseDouble(wantedPeriod);
                returnValue *= multiplier;
            } catch (NumberFormatException e) {
                returnValue = TIMER_ERROR;
            }
        }

        return returnValue;

    }

    /**
     * The "≤ " prefix is removed again by getMaxPeriod.
     */
    public void setMaxTimerPeriod(final String toDisplay) {
        maxTimerPeriod.setText("≤ " + toDisplay);

    }

    /**
     * The " ≤" suffix is removed again by getMinPeriod; "1 us" shows as "1 us ≤".
     */
    public void setMinTimerPeriod(final String toDisplay) {
        minTimerPeriod.setText(toDisplay + " ≤");
    }

    /**
     * While period editing is off, the new value is stashed for setEnablePeriodEditing to restore
     * and the field keeps showing "-".
     */
    public void setTimerPeriod(String toDisplay) {
        if (reloadPeriod.isEnabled() == false) {
            oldReloadPeriod = toDisplay;
            reloadPeriod.setText("-");
        } else {
            reloadPeriod.setText(toDisplay);
        }

    }

    /**
     * Re-enables the ticker label only while the interrupt checkbox is on; a null value shows just
     * the prefix.
     */
    public void setTickerPeriod(String toDisplay) {
        if (interruptEnable.isSelected()) {
            tickerPeriod.setEnabled(true);
        }
        tickerPeriod.setText("x Timer Period = " + (toDisplay == null ? "" : toDisplay));
    }

    /**
     * Writing a factor enables its field and label if they were disabled.
     */
    public void setTickerFactor(final String toDisplay) {
        if (tickerFactor.isEnabled() == false) {
            callbackRateLabel.setEnabled(true);
            tickerFactor.setEnabled(true);
        }

        tickerFactor.setText(toDisplay);
    }

    /**
     * Decimal input is converted to hex without padding, e.g. "25" becomes "0x19" and "5" becomes
     * "0x5"; text already holding "0x" is shown as is. Returns the shown text, which
     * displayCurrentInitializerSettings decodes back to an int.
     */
    public String setReloadValue(String toDisplay) {
        String hex;

        if (!toDisplay.contains("0x")) {
            // Non-decimal text without "0x" throws NumberFormatException here.
            hex = Integer.toHexString(Integer.parseInt(toDisplay));
            toDisplay = "0x" + hex.toUpperCase(Locale.ENGLISH);
        }

        reloadValueRegister.setText(toDisplay);

        return toDisplay;
    }

    /**
     * Writes the text without normalizing it or updating lastPeriod.
     */
    public void setPeriodValue(final String toDisplay) {
        reloadPeriod.setText(toDisplay);
    }

    /**
     * Undoes setMinTimerPeriod's suffix.
     */
    public String getMinPeriod() {
        return minTimerPeriod.getText().replaceAll(" ≤", "");
    }

    /**
     * Undoes setMaxTimerPeriod's prefix.
     */
    public String getMaxPeriod() {
        return maxTimerPeriod.getText().replaceAll("≤ ", "");
    }


    public boolean getInterruptState() {
        return interruptEnable.isSelected();
    }

    /**
     * Throws NullPointerException if nothing is selected.
     */
    public String getPrescaler() {
        return PrescalerCbo.getSelectedItem().toString();
    }

    // Parses a decimal or 0x-prefixed hex value, clamps it to the reload range and shows it in the register field
    public int getReloadValue(String s) {

        int radix;
        int reloadValue = 0;

        // Minus signs are dropped, so "-5" reads as 5.
        s = s.replaceAll("-", "");

        // Only a lowercase "0x" selects hex; "0x1f" parses as 31 and is shown as "0x1F", while
        // "0X1F" fails the decimal parse and falls back.
        if (s.contains("0x")) {
            s = s.replace("0x", "");
            radix = 16;
        } else {
            radix = 10;
        }

        try {
            reloadValue = Integer.parseInt(s, radix);

            // Clamp example: 300 becomes 255, shown as "0xFF".
            if (reloadValue < MIN_RELOAD_VALUE) {
                reloadValue = MIN_RELOAD_VALUE;
            } else if (reloadValue > MAX_RELOAD_VALUE) {
                reloadValue = MAX_RELOAD_VALUE;

            }
            // "%02X" pads to two digits, so 5 is shown as "0x05".
            String retVal = "0x" + String.format("%02X", reloadValue).toUpperCase(Locale.ENGLISH);
            reloadValueRegister.setText(retVal);
        } catch (NumberFormatException e) {
            // Unparsable text restores and returns the last value, so callers see no change.
            reloadValue = lastReloadValue;
            reloadValueRegister.setText("0x" + String.format("%02X", lastReloadValue).toUpperCase(Locale.ENGLISH));

        }

        return reloadValue;
    }
    /**
     * Period text hidden while editing is off; null means nothing is stashed.
     */
    private String oldReloadPeriod = null;

    
    /**
     * Enabling restores a stashed period and clears the stash; disabling stashes the current text
     * and shows "-" only if nothing is stashed yet, so a second disable keeps the first saved
     * value. The min/max labels are hidden with the field.
     */
    protected void setEnablePeriodEditing(boolean enable) {
        if (enable && (oldReloadPeriod != null)) {
            reloadPeriod.setText(oldReloadPeriod);
            oldReloadPeriod = null;
        } else if (!enable && (oldReloadPeriod ==null)) {
            oldReloadPeriod = reloadPeriod.getText();
            reloadPeriod.setText("-");
        }

        reloadPeriod.setEnabled(enable);
        minTimerPeriod.setVisible(enable);
        maxTimerPeriod.setVisible(enable);
    }
    /**
     * Clears the base class state, then detaches every child component from this panel.
     */
    @Override
    protected void cleanUp() {
        super.cleanUp();
        removeAll();
    }
    /**
     * Components created by initComponents; all are assigned before the constructor reads any of
     * them.
     */
    private JComboBox ClkPolCbo;
    private JComboBox ClkSrcCbo;
    private JComboBox ControlModeCbo;
    private JComboBox ExtRstSrcCbo;
    private JComboBox PostscalerCbo;
    private JComboBox PrescalerCbo;
    private WideComboBox StartRstModeCbo;
    private JCheckBox chkClkSync;
    private JCheckBox chkPrescalerSync;
    private JCheckBox chkstartTimer;
    private JCheckBox interruptEnable;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel13;
    private JLabel jLabel14;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel callbackRateLabel;
    private JLayeredPane jLayeredPane1;
    private JLayeredPane jLayeredPane2;
    private JLabel maxTimerPeriod;
    private JLabel minTimerPeriod;
    private JTextField reloadPeriod;
    private JTextField reloadValueRegister;
    private JPanel settings;
    private JTextField tickerFactor;
    private JLabel tickerPeriod;

    /**
     * Builds three nested groups: a "Timer Clock" pane, a "Timer Period" pane and the mode/reset
     * combos inside the settings panel, with the interrupt row placed below it on the container
     * returned by getIt().
     */
    private void initComponents() {

        jLabel13 = new JLabel();
        settings = new JPanel();
        jLayeredPane1 = new JLayeredPane();
        ClkSrcCbo = new JComboBox<>();
        jLabel8 = new JLabel();
        PrescalerCbo = new JComboBox<>();
        jLabel3 = new JLabel();
        PostscalerCbo = new JComboBox<>();
        jLabel4 = new JLabel();
        ClkPolCbo = new JComboBox<>();
        jLabel10 = new JLabel();
        chkPrescalerSync = new javax.swing.JCheckBox();
        chkClkSync = new javax.swing.JCheckBox();
        jLayeredPane2 = new JLayeredPane();
        jLabel5 = new JLabel();
        jLabel6 = new JLabel();
        reloadValueRegister = new JTextField();
        jLabel7 = new JLabel();
        reloadPeriod = new JTextField();
        jLabel1 = new JLabel();
        minTimerPeriod = new JLabel();
        maxTimerPeriod = new JLabel();
        ExtRstSrcCbo = new JComboBox<>();
        jLabel11 = new JLabel();
        jLabel12 = new JLabel();
        ControlModeCbo = new JComboBox<>();
        jLabel14 = new JLabel();
        chkstartTimer = new JCheckBox();
        StartRstModeCbo = new WideComboBox();
        interruptEnable = new JCheckBox();
        callbackRateLabel = new JLabel();
        tickerFactor = new JTextField();
        tickerPeriod = new JLabel();

        jLabel13.setText("jLabel13");

        // Black border on the left, bottom and right only.
        settings.setBorder(BorderFactory.createMatteBorder(0, 1, 1, 1, new Color(0, 0, 0)));
        settings.setMaximumSize(new Dimension(370, 376));

        jLayeredPane1.setBorder(BorderFactory.createTitledBorder("Timer Clock"));

        ClkSrcCbo.setFont(new Font("Tahoma", Font.PLAIN, 11)); // NOI18N
        // Item listeners forward only SELECTED changes; see the handlers below.
        ClkSrcCbo.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                ClkSrcCboItemStateChanged(evt);
            }
        });

        jLabel8.setText("Clock Source");

        PrescalerCbo.setMaximumRowCount(20);
        PrescalerCbo.setToolTipText("Prescaler factor derived from Fosc/4");
        PrescalerCbo.setAutoscrolls(true);
        PrescalerCbo.setPreferredSize(null);
        // The prototype value sizes the combo to fit "1:256" instead of measuring every item.
        PrescalerCbo.setPrototypeDisplayValue("1:256");
        PrescalerCbo.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                PrescalerCboItemStateChanged(evt);
            }
        });

        jLabel3.setText("Prescaler");

        PostscalerCbo.setPrototypeDisplayValue("1:16");
        PostscalerCbo.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                PostscalerCboItemStateChanged(evt);
            }
        });

        jLabel4.setText("Postscaler");

        ClkPolCbo.setFont(new Font("Tahoma", Font.PLAIN, 11));
        ClkPolCbo.setMaximumRowCount(20);
        ClkPolCbo.setToolTipText("Prescaler factor derived from Fosc/4");
        ClkPolCbo.setAutoscrolls(true);
        ClkPolCbo.setPrototypeDisplayValue("1:256");
        ClkPolCbo.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                ClkPolCboItemStateChanged(evt);
            }
        });

        jLabel10.setText("Polarity");
        
        chkPrescalerSync.setText("Enable Prescalar O/P Sync");
        chkPrescalerSync.setBorder(null);
        // Clicking this checkbox does not first run the input verifier of the field that holds
        // focus.
        chkPrescalerSync.setVerifyInputWhenFocusTarget(false);
        chkPrescalerSync.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkPrescalerSyncActionPerformed(evt);
            }
        });
		
        chkClkSync.setText("Enable Clock Sync");
        chkClkSync.setBorder(null);
        chkClkSync.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkClkSyncActionPerformed(evt);
            }
        });

        // Labels form one column and combos another, so the four combos share a width; ClkSrcCbo
        // prefers 150 pixels.
        GroupLayout jLayeredPane1Layout = new GroupLayout(jLayeredPane1);
        jLayeredPane1.setLayout(jLayeredPane1Layout);
        jLayeredPane1Layout.setHorizontalGroup(
                jLayeredPane1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jLayeredPane1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jLayeredPane1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                 .addComponent(chkClkSync)
                .addComponent(chkPrescalerSync)
               .addGroup(jLayeredPane1Layout.createSequentialGroup()
                .addGroup(jLayeredPane1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jLabel8)
                .addComponent(jLabel4)
                .addComponent(jLabel3)
                .addComponent(jLabel10))
                .addGap(10, 10, 10)
                .addGroup(jLayeredPane1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                .addComponent(PrescalerCbo, GroupLayout.Alignment.LEADING, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(PostscalerCbo, GroupLayout.Alignment.LEADING, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(ClkSrcCbo, GroupLayout.Alignment.LEADING, 0, 150, Short.MAX_VALUE)
                .addComponent(ClkPolCbo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                .addContainerGap()));

        jLayeredPane1Layout.setVerticalGroup(
                jLayeredPane1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jLayeredPane1Layout.createSequentialGroup()
                .addGroup(jLayeredPane1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel8)
                .addComponent(ClkSrcCbo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jLayeredPane1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel4)
                .addComponent(PostscalerCbo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGroup(jLayeredPane1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jLayeredPane1Layout.createSequentialGroup()
                .addGap(14, 14, 14)
                .addComponent(jLabel3)
                .addGap(20, 20, 20)
                .addComponent(jLabel10))
                .addGroup(jLayeredPane1Layout.createSequentialGroup()
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(PrescalerCbo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(10,10,10)
                .addComponent(ClkPolCbo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addGap(14,14,14)
                .addComponent(chkPrescalerSync)
		.addGap(10,10,10)
                .addComponent(chkClkSync)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        // All children sit on the default layer of the layered pane.
        jLayeredPane1.setLayer(ClkSrcCbo, JLayeredPane.DEFAULT_LAYER);
        jLayeredPane1.setLayer(jLabel8, JLayeredPane.DEFAULT_LAYER);
        jLayeredPane1.setLayer(PrescalerCbo, JLayeredPane.DEFAULT_LAYER);
        jLayeredPane1.setLayer(jLabel3, JLayeredPane.DEFAULT_LAYER);
        jLayeredPane1.setLayer(PostscalerCbo, JLayeredPane.DEFAULT_LAYER);
        jLayeredPane1.setLayer(jLabel4, JLayeredPane.DEFAULT_LAYER);
        jLayeredPane1.setLayer(ClkPolCbo, JLayeredPane.DEFAULT_LAYER);
        jLayeredPane1.setLayer(jLabel10, JLayeredPane.DEFAULT_LAYER);
        jLayeredPane1.setLayer(chkPrescalerSync, JLayeredPane.DEFAULT_LAYER);
        jLayeredPane1.setLayer(chkClkSync, JLayeredPane.DEFAULT_LAYER);

        jLayeredPane2.setBorder(BorderFactory.createTitledBorder("Timer Period"));

        jLabel5.setText("Period Value:");

        jLabel6.setHorizontalAlignment(SwingConstants.RIGHT);
        // Range labels match MIN_RELOAD_VALUE and MAX_RELOAD_VALUE.
        jLabel6.setText("0x00 ≤");

        reloadValueRegister.setHorizontalAlignment(JTextField.CENTER);
        reloadValueRegister.setToolTipText("Enter the desired reload value as a hex number (ex. for 1 0x01) or as an integer");
        // Enter runs the verifier directly, see reloadValueRegisterActionPerformed.
        reloadValueRegister.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                reloadValueRegisterActionPerformed(evt);
            }
        });

        jLabel7.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel7.setText("≤ 0xFF");

        reloadPeriod.setHorizontalAlignment(JTextField.CENTER);
        reloadPeriod.setToolTipText("Enter the timer reload period [ns, us, ms, s]");
        reloadPeriod.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                reloadPeriodActionPerformed(evt);
            }
        });

        jLabel1.setText("Timer Period:");

        minTimerPeriod.setHorizontalAlignment(SwingConstants.RIGHT);

        maxTimerPeriod.setHorizontalAlignment(SwingConstants.LEFT);

        // Period Value and Timer Period rows share the field column; min and max labels flank the
        // period field.
        GroupLayout jLayeredPane2Layout = new GroupLayout(jLayeredPane2);
        jLayeredPane2.setLayout(jLayeredPane2Layout);
        jLayeredPane2Layout.setHorizontalGroup(
                jLayeredPane2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jLayeredPane2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jLayeredPane2Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                .addGroup(jLayeredPane2Layout.createSequentialGroup()
                .addComponent(jLabel5)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jLabel6))
                .addGroup(jLayeredPane2Layout.createSequentialGroup()
                .addComponent(jLabel1)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(minTimerPeriod, GroupLayout.PREFERRED_SIZE, 83, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jLayeredPane2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(reloadPeriod, GroupLayout.PREFERRED_SIZE, 93, GroupLayout.PREFERRED_SIZE)
                .addComponent(reloadValueRegister, GroupLayout.PREFERRED_SIZE, 93, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jLayeredPane2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jLabel7)
                .addComponent(maxTimerPeriod, GroupLayout.PREFERRED_SIZE, 112, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        jLayeredPane2Layout.setVerticalGroup(
                jLayeredPane2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addGroup(jLayeredPane2Layout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addGroup(jLayeredPane2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel5)
                .addComponent(reloadValueRegister, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel6)
                .addComponent(jLabel7))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jLayeredPane2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                .addComponent(maxTimerPeriod, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(reloadPeriod, GroupLayout.Alignment.LEADING)
                .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(minTimerPeriod, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(10, 10, 10)));

        jLayeredPane2.setLayer(jLabel5, JLayeredPane.DEFAULT_LAYER);
        jLayeredPane2.setLayer(jLabel6, JLayeredPane.DEFAULT_LAYER);
        jLayeredPane2.setLayer(reloadValueRegister, JLayeredPane.DEFAULT_LAYER);
        jLayeredPane2.setLayer(jLabel7, JLayeredPane.DEFAULT_LAYER);
        jLayeredPane2.setLayer(reloadPeriod, JLayeredPane.DEFAULT_LAYER);
        jLayeredPane2.setLayer(jLabel1, JLayeredPane.DEFAULT_LAYER);
        jLayeredPane2.setLayer(minTimerPeriod, JLayeredPane.DEFAULT_LAYER);
        jLayeredPane2.setLayer(maxTimerPeriod, JLayeredPane.DEFAULT_LAYER);

        ExtRstSrcCbo.setFont(new Font("Tahoma", Font.PLAIN, 11));
        ExtRstSrcCbo.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                ExtRstSrcCboItemStateChanged(evt);
            }
        });

        jLabel11.setText("Ext Reset Source");

        jLabel12.setText("Control Mode");

        ControlModeCbo.setFont(new Font("Tahoma", Font.PLAIN, 11));
        // Order matters: the constructor removes index 2 when the Monostable model is empty, and
        // the strings must equal the xmlMode fields.
        ControlModeCbo.setModel(new DefaultComboBoxModel<>(new String[]{"Roll over pulse", "One shot", "Monostable"}));
        ControlModeCbo.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                ControlModeCboItemStateChanged(evt);
            }
        });

        jLabel14.setText("Start/Reset Option");

        chkstartTimer.setText("Enable Timer");
        chkstartTimer.setToolTipText("Start Timer After Initialization");
        chkstartTimer.setBorder(null);
        chkstartTimer.setHorizontalAlignment(SwingConstants.TRAILING);
        chkstartTimer.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkstartTimerActionPerformed(evt);
            }
        });

        StartRstModeCbo.setFont(new Font("Tahoma", Font.PLAIN, 11));
        StartRstModeCbo.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                StartRstModeCboItemStateChanged(evt);
            }
        });

        // Start timer checkbox on top, then the clock pane on the left and the period pane plus
        // mode combos on the right.
        GroupLayout settingsLayout = new GroupLayout(settings);
        settings.setLayout(settingsLayout);
        settingsLayout.setHorizontalGroup(
                settingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(settingsLayout.createSequentialGroup()
                .addGroup(settingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(settingsLayout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addComponent(chkstartTimer))
                .addGroup(settingsLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLayeredPane1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGroup(settingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(settingsLayout.createSequentialGroup()
                .addGap(18, 18, 18)
                .addGroup(settingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jLabel14)
                .addComponent(jLabel12)
                .addComponent(jLabel11))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(settingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                .addComponent(StartRstModeCbo, GroupLayout.DEFAULT_SIZE, 170, Short.MAX_VALUE)
                .addComponent(ControlModeCbo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(ExtRstSrcCbo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(0, 0, Short.MAX_VALUE))
                .addGroup(settingsLayout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addComponent(jLayeredPane2)))))
                .addContainerGap()));
        settingsLayout.setVerticalGroup(
                settingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, settingsLayout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addComponent(chkstartTimer)
                .addGap(10, 10, 10)
                .addGroup(settingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(settingsLayout.createSequentialGroup()
                .addComponent(jLayeredPane2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(10, 10, 10)
                .addGroup(settingsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel11)
                .addComponent(ExtRstSrcCbo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(10, 10, 10)
                .addGroup(settingsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel12)
                .addComponent(ControlModeCbo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(10, 10, 10)
                .addGroup(settingsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel14)
                .addComponent(StartRstModeCbo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addComponent(jLayeredPane1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(10, 10, 10)));

        interruptEnable.setText("Enable Timer Interrupt");
        interruptEnable.setActionCommand("Add Timer Interrupt");
        interruptEnable.setBorder(null);
        interruptEnable.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                interruptEnableActionPerformed(evt);
            }
        });

        callbackRateLabel.setText("Callback Function Rate:");
        // The interrupt row starts disabled; the constructor then sets it from interruptState.
        callbackRateLabel.setEnabled(false);
        callbackRateLabel.setHorizontalTextPosition(SwingConstants.CENTER);

        tickerFactor.setColumns(1);
        tickerFactor.setHorizontalAlignment(JTextField.CENTER);
        tickerFactor.setToolTipText("Enter the number of interrupts the callback function will be called");
        tickerFactor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                tickerFactorActionPerformed(evt);
            }
        });

        tickerPeriod.setHorizontalAlignment(SwingConstants.LEFT);
        tickerPeriod.setText("x Timer Period = ");
        tickerPeriod.setToolTipText("This is the Callback function period");
        tickerPeriod.setEnabled(false);
        tickerPeriod.setHorizontalTextPosition(SwingConstants.LEADING);

        // The interrupt row spans the width under the settings panel.
        GroupLayout layout = new GroupLayout(getIt());
        getIt().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addComponent(interruptEnable)
                .addGap(45, 45, 45)
                .addComponent(callbackRateLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(tickerFactor, GroupLayout.PREFERRED_SIZE, 59, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(tickerPeriod, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(54, 54, 54))
                .addComponent(settings, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addComponent(settings, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(interruptEnable)
                .addComponent(callbackRateLabel)
                .addComponent(tickerFactor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(tickerPeriod))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
    }

    /**
     * Enter runs the verifier directly; its result is ignored and focus stays in the field.
     */
    private void reloadValueRegisterActionPerformed(ActionEvent evt) {
        reloadValueRegister.getInputVerifier().verify(reloadValueRegister);
    }

    /**
     * Enter normalizes and reports the period through the same verifier used on focus loss.
     */
    private void reloadPeriodActionPerformed(ActionEvent evt) {
        reloadPeriod.getInputVerifier().verify(reloadPeriod);
    }

    /**
     * A selection change also fires DESELECTED for the old item, so filtering on SELECTED sends
     * one event per change.
     */
    private void PrescalerCboItemStateChanged(ItemEvent evt) {
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            fireViewerEvent("setting", "TCKPS", PrescalerCbo.getSelectedItem());
        }
    }

    private void PostscalerCboItemStateChanged(ItemEvent evt) {
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            fireViewerEvent("setting", "TOUTPS", PostscalerCbo.getSelectedItem());
        }
    }

    /**
     * Enter clamps and reports the factor through its verifier.
     */
    private void tickerFactorActionPerformed(ActionEvent evt) {
        tickerFactor.getInputVerifier().verify(tickerFactor);
    }

    /**
     * The checkbox state has already toggled when this runs. Enabling resets the factor to "0" and
     * the ticker text to "0.0 ns"; disabling greys the row and clears the ticker text, but leaves
     * the factor text in place.
     */
    private void interruptEnableActionPerformed(ActionEvent evt) {
        if (interruptEnable.isSelected()) {
            callbackRateLabel.setEnabled(true);
            tickerFactor.setText("0");
            setTickerPeriod("0.0 ns");
            tickerFactor.setEnabled(true);
            fireViewerEvent("setting", INTERRUPT_CHANGED, "enabled");
        } else {
            callbackRateLabel.setEnabled(false);
            tickerFactor.setEnabled(false);
            tickerPeriod.setEnabled(false);
            tickerPeriod.setText("x Timer Period = ");
            fireViewerEvent("setting", INTERRUPT_CHANGED, "disabled");
        }
    }

    /**
     * Sends TCS, then maps the chosen source to a module name and refreshes the notice together
     * with the last reset module.
     */
    private void ClkSrcCboItemStateChanged(ItemEvent evt) {
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            fireViewerEvent("setting", "TCS", ClkSrcCbo.getSelectedItem());
            clksrcmodule = selectModuleName(ClkSrcCbo.getSelectedItem().toString());
            displayMessage(clksrcmodule, extResetmodule);
        }
    }

    private void ClkPolCboItemStateChanged(ItemEvent evt) {
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            fireViewerEvent("setting", "TCKPOL", ClkPolCbo.getSelectedItem());
        }
    }

    private void chkClkSyncActionPerformed(ActionEvent evt) {
        // Sends "Synchronized" or "Not Synchronized" under the key TCKSYNC.
        fireViewerEvent("setting", "TCKSYNC", chkClkSync.isSelected() ? "Synchronized" : "Not Synchronized");
    }

    /**
     * Same pattern as the clock source: sends TRSEL, then updates extResetmodule and the notice.
     */
    private void ExtRstSrcCboItemStateChanged(ItemEvent evt) {
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            fireViewerEvent("setting", "TRSEL", ExtRstSrcCbo.getSelectedItem());
            extResetmodule = selectModuleName(ExtRstSrcCbo.getSelectedItem().toString());
            displayMessage(clksrcmodule, extResetmodule);
        }
    }

    /**
     * The Start/Reset model is swapped first so the TMODE event carries an option of the new mode;
     * setModel fires no item event, so TMODE is sent explicitly after modeChanged.
     */
    private void ControlModeCboItemStateChanged(ItemEvent evt) {
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            if (ControlModeCbo.getSelectedItem().equals(xmlModeRolloverpulse)) {
                StartRstModeCbo.setModel(rollOverPulseModel);
            } else if (ControlModeCbo.getSelectedItem().equals(xmlModeOneshot)) {
                StartRstModeCbo.setModel(OneshotModel);
            } else {
                StartRstModeCbo.setModel(MonostableModel);
            }
            fireViewerEvent("setting", "modeChanged", ControlModeCbo.getSelectedItem());
            fireViewerEvent("setting", "TMODE", StartRstModeCbo.getSelectedItem());
        }
    }

    /**
     * Sends "enabled" or "disabled" under the key timerstart.
     */
    private void chkstartTimerActionPerformed(ActionEvent evt) {
        fireViewerEvent("setting", "timerstart", chkstartTimer.isSelected() ?"enabled":"disabled");
    }

    /**
     * Also reached when the user picks an option after a model swap.
     */
    private void StartRstModeCboItemStateChanged(ItemEvent evt) {
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            fireViewerEvent("setting", "TMODE", StartRstModeCbo.getSelectedItem());
        }
    }

    /**
     * Sends "Synchronized" or "Not Synchronized" under the key TPSYNC.
     */
    private void chkPrescalerSyncActionPerformed(ActionEvent evt) {
        fireViewerEvent("setting", "TPSYNC", chkPrescalerSync.isSelected() ? "Synchronized" : "Not Synchronized");
    }

    /**
     * Builds the module notice: with clock "CMP1" and no reset module it yields "User needs to
     * initialize:$CMP1 $"; with both null the label is cleared by passing null.
     */
    void displayMessage(final String clkmodule, final String resetmodule) {
        final StringBuilder message = new StringBuilder("User needs to initialize:" + "$");
        if (clkmodule != null || resetmodule != null) {
            if (clkmodule != null) {
                message.append(clkmodule);
            }
            message.append(" ");
            if (resetmodule != null) {
                message.append(resetmodule);
            }
            message.append("$");
        }

        // Both-null clears the label; any other case uses the built text, including one side null.
        if (clkmodule == null && resetmodule == null) {
            super.setUsingModuleLabel(null);
        } else {
            super.setUsingModuleLabel(message.toString());
        }

    }

    /**
     * Maps a source item's text to a module name, or null for anything unlisted. Matching is exact
     * and case-sensitive, which is why "TMR4_postscaled" and "TMR4_Postscaled" both appear. The
     * listed strings are distinct, so at most one branch sets the result; e.g. "sync_C2OUT" gives
     * "CMP2".
     */
    String selectModuleName(final String source) {
        String module = null;

        if (source.equals("C1_OUT_SYNC") || source.equals("sync_C1OUT")) {
            module = "CMP1";
        }
        if (source.equals("C2_OUT_SYNC") || source.equals("sync_C2OUT")) {
            module = "CMP2";
        }
        if (source.equals("C3_OUT_SYNC") || source.equals("sync_C3OUT")) {
            module = "CMP3";
        }
        if (source.equals("C4_OUT_SYNC") || source.equals("sync_C4OUT")) {
            module = "CMP4";
        }
        if (source.equals("TMR2_postscaled")) {
            module = "TMR2";
        }
        if (source.equals("TMR4_postscaled")) {
            module = "TMR4";
        }
        if (source.equals("TMR6_postscaled")) {
            module = "TMR6";
        }
        if (source.equals("CCP1_OUT")) {
            module = "CCP1";
        }
        if (source.equals("CCP2_OUT")) {
            module = "CCP2";
        }
        if (source.equals("TMR4_Postscaled")) {
            module = "TMR4";
        }
        if (source.equals("TMR6_Postscaled")) {
            module = "TMR6";
        }
        if (source.equals("T2IN")) {
            module = "TMR2";
        }
        if (source.equals("ZCD1_Output") || source.equals("ZCD output")) {
            module = "ZCD1";
        }
        if (source.equals("CLC1OUT") || source.equals("CLC1DATA") || source.equals("LC1_out")) {
            module = "CLC1";
        }
        if (source.equals("CLC2OUT") || source.equals("CLC2DATA") || source.equals("LC2_out")) {
            module = "CLC2";
        }
        if (source.equals("CLC3OUT") || source.equals("CLC3DATA") || source.equals("LC3_out")) {
            module = "CLC3";
        }
        if (source.equals("CLC4OUT") || source.equals("CLC4DATA") || source.equals("LC4_out")) {
            module = "CLC4";
        }
        // Distinct from "ZCD1_Output", which maps to "ZCD1".
        if (source.equals("ZCD_out")) {
            module = "ZCD";
        }
        if (source.equals("PWM3OUT") || source.equals("PWM3_out")) {
            module = "PWM3";
        }
        if (source.equals("PWM4OUT") || source.equals("PWM4_out")) {
            module = "PWM4";
        }
        if (source.equals("PWM5OUT") || source.equals("PWM5_out")) {
            module = "PWM5";
        }
        if (source.equals("PWM6OUT") || source.equals("PWM6_out")) {
            module = "PWM6";
        }

        // Both the full "AT.at_period_clk" text and plain "AT" map to "AT".
        if (source.equals("AT.at_period_clk") || source.equals("AT")) {
            module = "AT";
        }

        return module;
    }

}
