/*
 * Tests the timer mode's panel on its own. Each test changes controls through the fixture, then
 * checks the selected initializer's stored options, the register values, the period texts and the
 * module events. At the fixture's 4 MHz the default clock gives 1 us per count. The period is
 * therefore (PR + 1) × prescaler × postscaler × 1 us, and the shown bounds are those of PR 0 and
 * PR 255. Pins are allocated by passing a pin from the manager to pinAllocated. With a second
 * initializer the tests check that the pin stays allocated while the first one still selects it.
 */
package timer_v1;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class TimerV1DefaultModeTest extends PanelFixture {

    @Test
    void opensWithDefaults() {
        // PR 255 gives 256 × 1 us = 256.0 us. The bounds run from one count (1.0 us) to 256
        // counts.
        assertEquals("0xFF", text("reloadValueRegister"));
        assertEquals("256.0 us", text("reloadPeriod"));
        assertEquals("1.0 us ≤", text("minTimerPeriod"));
        assertEquals("≤ 256.0 us", text("maxTimerPeriod"));
        assertTrue(checked("chkstartTimer"));
        assertEquals("1:1", viewer().getPrescaler());
        assertEquals(1, model().getInitializers().size());
        assertEquals("InitializerDefault", selected().getName());
    }

    @Test
    void periodRegisterValue() {
        // Decimal input is shown back in hex, while the PR option keeps decimal text. 100 gives
        // (100 + 1) × 1 us = 101.0 us.
        enter("reloadValueRegister", "100");
        assertEquals("0x64", text("reloadValueRegister"));
        assertEquals("100", selected().getOptionByAlias("PR"));
        assertEquals("101.0 us", text("reloadPeriod"));
        // Hex input is accepted in lower case and shown in upper case: 0x1f is 31, so 32 counts
        // give 32.0 us.
        enter("reloadValueRegister", "0x1f");
        assertEquals("0x1F", text("reloadValueRegister"));
        assertEquals("31", selected().getOptionByAlias("PR"));
        assertEquals("32.0 us", selected().getAdditionalSettingOption("period"));
    }

    @Test
    void wantedPeriod() {
        // A wanted period becomes its count minus one: 100 us / 1 us = 100 counts, so PR 99.
        enter("reloadPeriod", "100 us");
        assertEquals("99", selected().getOptionByAlias("PR"));
        assertEquals("100.0 us", text("reloadPeriod"));
        assertEquals("0x63", text("reloadValueRegister"));
    }

    @Test
    void scalersRecomputePeriodAndBounds() {
        // At 1:8 each count takes 8 us. PR 255 then gives 256 × 8 us = 2.048 ms, and 1 ms needs
        // 125 counts, so PR 124.
        choose("PrescalerCbo", "1:8");
        assertEquals("1:8", selected().getOptionByAlias("TCKPS"));
        assertEquals("2.048 ms", text("reloadPeriod"));
        assertEquals("8.0 us ≤", text("minTimerPeriod"));
        assertEquals("≤ 2.048 ms", text("maxTimerPeriod"));
        enter("reloadPeriod", "1 ms");
        assertEquals("124", selected().getOptionByAlias("PR"));
        assertEquals("1.0 ms", text("reloadPeriod"));
        // The postscaler keeps PR 124 and doubles the period to 125 × 8 us × 2 = 2.0 ms and the
        // upper bound to 4.096 ms.
        choose("PostscalerCbo", "1:2");
        assertEquals("1:2", selected().getOptionByAlias("TOUTPS"));
        assertEquals("2.0 ms", text("reloadPeriod"));
        assertEquals("≤ 4.096 ms", text("maxTimerPeriod"));
    }

    @Test
    void clockSource() {
        // HFINTOSC gives 62.5 ns per count, so 256 counts take 16.0 us.
        choose("ClkSrcCbo", "HFINTOSC");
        assertEquals("HFINTOSC", selected().getOptionByAlias("TCS"));
        assertEquals("16.0 us", text("reloadPeriod"));
        assertEquals("62.5 ns ≤", text("minTimerPeriod"));
        assertEquals("≤ 16.0 us", text("maxTimerPeriod"));

        // Here both the clock and the reset source come from pins, and RA5 is allocated. With
        // CLC1DATA the clock rate is unknown, so the period shows - and is locked. The label names
        // both modules to set up, and RA5 is freed.
        choose("ClkSrcCbo", "T2INPPS pin");
        choose("ExtRstSrcCbo", "CCP1_OUT");
        mode.pinAllocated(manager.requestPin("RA5", module));
        choose("ClkSrcCbo", "CLC1DATA");
        assertEquals("-", text("reloadPeriod"));
        assertFalse(this.<JTextField>control("reloadPeriod").isEnabled());
        assertEquals("User needs to initialize:$CLC1 CCP1$", text("usingModuleLabel"));
        assertFalse(manager.isAllocated(module.getModuleData().getPins().get(0)));

        // LFINTOSC unlocks the period field again; 256 counts take 8.258 ms.
        choose("ClkSrcCbo", "LFINTOSC");
        assertTrue(this.<JTextField>control("reloadPeriod").isEnabled());
        assertEquals("8.258 ms", text("reloadPeriod"));

        // The first initializer keeps the pin as its clock while the second moves off it, so RA5
        // must stay allocated.
        choose("ClkSrcCbo", "T2INPPS pin");
        mode.pinAllocated(manager.requestPin("RA5", module));
        click("addButton");
        choose("ClkSrcCbo", "T2INPPS pin");
        choose("ExtRstSrcCbo", "PWM3_out");
        choose("ClkSrcCbo", "HFINTOSC");
        assertTrue(manager.isAllocated(module.getModuleData().getPins().get(0)));
    }

    @Test
    void externalResetSource() {
        // The default clock needs no module, which leaves the clock part of the label empty, hence
        // the space before PWM3. A pin as reset source needs no module either, so the label hides.
        choose("ExtRstSrcCbo", "PWM3_out");
        assertEquals("PWM3_out", selected().getOptionByAlias("TRSEL"));
        assertEquals("User needs to initialize:$ PWM3$", text("usingModuleLabel"));
        choose("ExtRstSrcCbo", "T2INPPS pin");
        assertFalse(this.<JLabel>control("usingModuleLabel").isVisible());

        // The first initializer keeps the pin as reset source, so the second one switching both
        // sources away must not free RA5.
        mode.pinAllocated(manager.requestPin("RA5", module));
        click("addButton");
        choose("ClkSrcCbo", "HFINTOSC");
        choose("ExtRstSrcCbo", "PWM3_out");
        assertTrue(manager.isAllocated(module.getModuleData().getPins().get(0)));
    }

    @Test
    void controlModeAndStartResetOption() {
        // One shot offers 8 start and reset options and Monostable only 3. Each choice rewrites
        // the second register, from 0x09 to 0x11 here.
        choose("ControlModeCbo", "One shot");
        JComboBox<?> options = control("StartRstModeCbo");
        assertEquals(8, options.getItemCount());
        assertEquals("One shot", selected().getAdditionalSettingOption("modeChanged"));
        assertEquals("Software start", selected().getOptionByAlias("TMODE"));
        choose("StartRstModeCbo", "Start on rising ERS edge");
        assertEquals("Start on rising ERS edge", selected().getOptionByAlias("TMODE"));
        assertEquals(0x09, selected().getRegisters().get(1).getValue());
        choose("ControlModeCbo", "Monostable");
        assertEquals(3, options.getItemCount());
        assertEquals(0x11, selected().getRegisters().get(1).getValue());
    }

    @Test
    void polaritySyncAndEnableTimer() {
        // chkstartTimer starts checked, as the defaults test shows, so one click turns timer start
        // off.
        choose("ClkPolCbo", "Falling Edge");
        click("chkClkSync");
        click("chkPrescalerSync");
        click("chkstartTimer");
        assertEquals("Falling Edge", selected().getOptionByAlias("TCKPOL"));
        assertEquals("Synchronized", selected().getOptionByAlias("TCKSYNC"));
        assertEquals("Synchronized", selected().getOptionByAlias("TPSYNC"));
        assertEquals("disabled", selected().getAdditionalSettingOption("timerstart"));
        assertEquals(0xE0, selected().getRegisters().get(1).getValue());
    }

    @Test
    void timerInterruptAndCallbackRate() {
        // The interrupt is registered with the manager under module name and interrupt name,
        // TMR2.TMRI. The callback time is the rate times the period: 10 × 256 us = 2.56 ms.
        click("interruptEnable");
        assertTrue(model().usesInterrupt("TMRI"));
        assertTrue(manager.getInterrupts().containsKey("TMR2.TMRI"));
        enter("tickerFactor", "10");
        assertEquals("10", model().getTickerFactor());
        assertEquals("x Timer Period = 2.56 ms", text("tickerPeriod"));
        // Clock polarity leaves the period unchanged. HFINTOSC shortens it to 16 us and the
        // callback time to 10 × 16 us = 160 us.
        choose("ClkPolCbo", "Falling Edge");
        assertEquals("256.0 us", text("reloadPeriod"));
        assertEquals("256.0 us", selected().getAdditionalSettingOption("period"));
        choose("ClkSrcCbo", "HFINTOSC");
        assertEquals("x Timer Period = 160.0 us", text("tickerPeriod"));
        click("interruptEnable");
        assertFalse(model().getUseInterrupt());
        assertTrue(manager.getInterrupts().isEmpty());
    }

    @Test
    void initializers() {
        // Adding an initializer selects it, and each initializer keeps its own PR: the 100 entered
        // in the new one leaves the first at 0xFF.
        click("addButton");
        assertEquals(2, model().getInitializers().size());
        assertEquals("InitializerNew", selected().getName());
        assertEquals("InitializerNew", this.<JComboBox<?>>control("initializerCbo").getSelectedItem());
        enter("reloadValueRegister", "100");

        this.<JComboBox<?>>control("initializerCbo").setSelectedIndex(0);
        assertEquals(0, model().getSelectedInitializerIndex());
        assertEquals("0xFF", text("reloadValueRegister"));
        enter("reloadValueRegister", "100");
        assertEquals("100", selected().getOptionByAlias("PR"));

        // The name is applied on Enter and the initializer combo box is refilled, so item 0 shows
        // the new name at once.
        enter("nameField", "Fast");
        enter("commentField", "1 kHz tick");
        assertEquals("Fast", selected().getName());
        assertEquals("1 kHz tick", selected().getComment());
        assertEquals("Fast", this.<JComboBox<?>>control("initializerCbo").getItemAt(0));

        // Removing the selected first initializer leaves InitializerNew selected. With one
        // initializer left, the remove button is disabled.
        click("removeButton");
        assertEquals(1, model().getInitializers().size());
        assertEquals("InitializerNew", selected().getName());
        assertFalse(this.<JButton>control("removeButton").isEnabled());
    }

    @Test
    void moduleEvents() {
        // Events fired while opening are already recorded. In each case frequencychanged is 1 / (2
        // × period): 256 us gives 1953 Hz, 125 us gives 4.0 kHz, and 125 × 8 us gives 500 Hz.
        assertEquals("255", lastEvent("prchanged"));
        assertEquals("1.953 kHz", lastEvent("frequencychanged"));
        enter("reloadValueRegister", "124");
        assertEquals("124", lastEvent("prchanged"));
        assertEquals("4.0 kHz", lastEvent("frequencychanged"));
        choose("PrescalerCbo", "1:8");
        assertEquals("8", lastEvent("prescalerchanged"));
        assertEquals("500.0 Hz", lastEvent("frequencychanged"));
    }

    @Test
    void badAndOutOfRangeText() {
        // Text that does not parse, and values above 255, are rejected, and the field shows the
        // stored value again. -0x10 is taken as 16.
        enter("reloadValueRegister", "abc");
        assertEquals("0xFF", text("reloadValueRegister"));
        enter("reloadValueRegister", "300");
        assertEquals("0xFF", text("reloadValueRegister"));
        assertEquals("255", selected().getOptionByAlias("PR"));
        enter("reloadValueRegister", "-0x10");
        assertEquals("16", selected().getOptionByAlias("PR"));

        // A period without a number or with an unknown unit is rejected, and the field shows 17.0
        // us again, the period of PR 16. PR itself is not touched.
        enter("reloadPeriod", "fast");
        assertEquals("17.0 us", text("reloadPeriod"));
        enter("reloadPeriod", "12 xs");
        assertEquals("17.0 us", text("reloadPeriod"));
        assertEquals("0x10", text("reloadValueRegister"));
        assertEquals("16", selected().getOptionByAlias("PR"));

        // The callback rate falls back to 0 for text or negative input and is capped at 65535.
        click("interruptEnable");
        enter("tickerFactor", "many");
        assertEquals("0", viewer().getTickerFactor());
        enter("tickerFactor", "-3");
        assertEquals("0", model().getTickerFactor());
        enter("tickerFactor", "70000");
        assertEquals("65535", viewer().getTickerFactor());
        assertEquals("65535", model().getTickerFactor());
    }

    @Test
    void periodUnitsAndClamping() {
        // The four texts state the same 250 us in us, ms, ns and s. Each gives 250 counts, so PR
        // 249.
        for (String period : new String[]{"250 us", "0.25 ms", "250000 ns", "0.00025 s"}) {
            enter("reloadPeriod", period);
            assertEquals("249", selected().getOptionByAlias("PR"), period);
            assertEquals("250.0 us", text("reloadPeriod"), period);
        }
        // Unlike register text, a period outside the range is clamped rather than rejected. 5 ms
        // gives PR 255, and 10 ns gives PR 0, the 1.0 us minimum.
        enter("reloadPeriod", "5 ms");
        assertEquals("255", selected().getOptionByAlias("PR"));
        assertEquals("256.0 us", text("reloadPeriod"));
        enter("reloadPeriod", "10 ns");
        assertEquals("0", selected().getOptionByAlias("PR"));
        assertEquals("1.0 us", text("reloadPeriod"));
    }

    @Test
    void frequencyText() {
        // In these cases the value is shown in the largest of Hz, kHz and MHz that keeps it at
        // least 1: 1953 Hz becomes 1.953 kHz and 2500000 Hz becomes 2.5 MHz.
        assertEquals("500.0 Hz", mode.getStringFrequencyFromDouble(500));
        assertEquals("1.953 kHz", mode.getStringFrequencyFromDouble(1953));
        assertEquals("2.5 MHz", mode.getStringFrequencyFromDouble(2500000));
    }

    @Test
    void usingModuleLabel() {
        // selectModuleName gives the module behind a source name, or null for FOSC/4.
        // displayMessage puts the clock and reset modules inside $ signs with one space between
        // them. A null module leaves its place empty, and two nulls hide the label.
        assertEquals("CMP2", viewer().selectModuleName("sync_C2OUT"));
        assertEquals("TMR4", viewer().selectModuleName("TMR4_Postscaled"));
        assertEquals("ZCD1", viewer().selectModuleName("ZCD output"));
        assertNull(viewer().selectModuleName("FOSC/4"));
        viewer().displayMessage("CMP1", "TMR2");
        assertEquals("User needs to initialize:$CMP1 TMR2$", text("usingModuleLabel"));
        viewer().displayMessage("CMP1", null);
        assertEquals("User needs to initialize:$CMP1 $", text("usingModuleLabel"));
        viewer().displayMessage(null, null);
        assertFalse(this.<JLabel>control("usingModuleLabel").isVisible());
    }
}
