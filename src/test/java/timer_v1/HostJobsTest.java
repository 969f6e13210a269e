/*
 * Tests how the timer mode works with the host manager: pin allocation, a change of system clock,
 * closing, driver generation and the save and load round trip. Each test drives the panel through
 * the fixture's helpers as a user would. It then checks the manager, the data model and the panel
 * texts together. The fixture opens a new TMR2 mode at 4 MHz before each test and closes the mode
 * field after it, so tests that load a mode assign the result back to that field.
 */
package timer_v1;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mplab.modules.pcg.core.elements.Pin;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HostJobsTest extends PanelFixture {

    @Test
    void clockInputPin() {
        // Pin 0 of the TMR2 device data is RA5, as the saved pin.RA5 entry shows. The first toggle
        // allocates it as the digital clock input T2CKI, and the second toggle frees it and drops
        // the entry.
        Pin ra5 = module.getModuleData().getPins().get(0);
        manager.togglePin(mode, ra5);
        assertTrue(manager.isAllocated(ra5));
        assertEquals("T2CKI", ra5.getCustomName());
        assertTrue(ra5.isDigital());
        assertEquals(Pin.INPUT, ra5.getDirection());
        assertEquals("T2CKI", mode.getSaveConfiguration().getProperties().getProperty("pin.RA5"));
        manager.togglePin(mode, ra5);
        assertFalse(manager.isAllocated(ra5));
        assertNull(mode.getSaveConfiguration().getProperties().getProperty("pin.RA5"));
    }

    @Test
    void systemClockChange() {
        // The setup leaves two initializers with different prescalers and the first one selected,
        // so the clock change must recompute every initializer, not only the shown one. At 8 MHz a
        // count takes 0.5 us instead of 1 us. 256 counts then give 128.0 us at 1:1 and 256 × 8 ×
        // 0.5 us = 1.024 ms at 1:8, and the callback rate of 10 gives 1.28 ms.
        click("addButton");
        choose("PrescalerCbo", "1:8");
        this.<JComboBox<?>>control("initializerCbo").setSelectedIndex(0);
        click("interruptEnable");
        enter("tickerFactor", "10");
        manager.setClockFrequency(8000000);
        assertEquals("128.0 us", model().getInitializers().get(0).getAdditionalSettingOption("period"));
        assertEquals("1.024 ms", model().getInitializers().get(1).getAdditionalSettingOption("period"));
        // The recalculation must keep both the selection and the first initializer's own 1:1
        // prescaler.
        assertEquals("1:1", selected().getOptionByAlias("TCKPS"));
        assertEquals(0, this.<JComboBox<?>>control("initializerCbo").getSelectedIndex());
        assertEquals("1:1", viewer().getPrescaler());
        assertEquals("128.0 us", text("reloadPeriod"));
        assertEquals("500.0 ns ≤", text("minTimerPeriod"));
        assertEquals("≤ 128.0 us", text("maxTimerPeriod"));
        assertEquals("x Timer Period = 1.28 ms", text("tickerPeriod"));
    }

    @Test
    void closingRemovesInterruptAndListener() {
        // Closing must take the interrupt back from both the manager and the model. A later clock
        // change must then not throw. The fixture's close afterwards runs on this already closed
        // mode.
        click("interruptEnable");
        manager.close(mode);
        assertTrue(manager.getInterrupts().isEmpty());
        assertFalse(model().getUseInterrupt());
        assertDoesNotThrow(() -> manager.setClockFrequency(8000000));
    }

    @Test
    void generateDriver(@TempDir Path dir) throws Exception {
        // Both initializers go into one pair of files. The default one keeps PR 255 (T2PR = 0xFF),
        // the added one has prescaler 1:8 and PR 124 (0x7C), and the callback rate of 10 becomes
        // the count limit in the ISR.
        click("interruptEnable");
        enter("tickerFactor", "10");
        click("addButton");
        choose("PrescalerCbo", "1:8");
        enter("reloadValueRegister", "124");
        manager.generate(dir.toFile());

        String source = Files.readString(dir.resolve("tmr2.c"));
        String header = Files.readString(dir.resolve("tmr2.h"));
        for (String file : new String[]{source, header}) {
            assertTrue(file.contains("void TMR2_InitializerDefault(void)"), file);
            assertTrue(file.contains("void TMR2_InitializerNew(void)"), file);
            assertTrue(file.contains("void TMR2_ISR(void)"), file);
        }
        String initializerNew = source.substring(source.indexOf("void TMR2_InitializerNew(void)"));
        // The expected text also fixes the order inside the initializer: the control register
        // first, then clearing and enabling the interrupt, and starting the timer last.
        assertTrue(initializerNew.contains("T2CON = 0x30;\n    TMR2IF = 0;\n    TMR2IE = 1;\n    T2CONbits.ON = 1;"), source);
        assertTrue(initializerNew.contains("T2PR = 0x7C;"), source);
        assertTrue(source.contains("T2PR = 0xFF;"), source);
        assertTrue(source.contains("if (++TMR2_callbackCount >= 10)"), source);
        // A successful generate takes the mode off the generate list, and a later setting change
        // puts it back.
        assertFalse(manager.getGenerateList().contains(mode));

        choose("ClkPolCbo", "Falling Edge");
        assertTrue(manager.getGenerateList().contains(mode));
    }

    @Test
    void saveAndLoad(@TempDir Path dir) throws Exception {
        // The saved state covers both initializers, the interrupt, the callback rate and the pin,
        // with the first initializer selected at save time. The panel texts are captured before
        // saving and must read the same after loading.
        enter("reloadValueRegister", "100");
        choose("ClkSrcCbo", "HFINTOSC");
        enter("commentField", "fast");
        click("interruptEnable");
        enter("tickerFactor", "10");
        click("addButton");
        choose("PrescalerCbo", "1:8");
        enter("reloadValueRegister", "124");
        this.<JComboBox<?>>control("initializerCbo").setSelectedIndex(0);
        manager.togglePin(mode, module.getModuleData().getPins().get(0));
        String[] panel = {text("reloadValueRegister"), text("reloadPeriod"), text("minTimerPeriod"), text("tickerPeriod")};
        File file = dir.resolve("config.properties").toFile();
        manager.save(mode, file);

        // load hands back a new mode built by the constructor reference. Storing it in mode makes
        // the following assertions and the fixture's close use the loaded mode.
        mode = (TimerV1DefaultMode) manager.load(mode, TimerV1DefaultMode::new, file);
        assertEquals(2, model().getInitializers().size());
        assertEquals("fast", selected().getComment());
        assertEquals("HFINTOSC", selected().getOptionByAlias("TCS"));
        assertEquals("1:8", model().getInitializers().get(1).getOptionByAlias("TCKPS"));
        assertEquals("124", model().getInitializers().get(1).getOptionByAlias("PR"));
        assertTrue(model().usesInterrupt("TMRI"));
        assertEquals("10", viewer().getTickerFactor());
        assertTrue(checked("interruptEnable"));
        assertArrayEquals(panel, new String[]{text("reloadValueRegister"), text("reloadPeriod"), text("minTimerPeriod"), text("tickerPeriod")});
        assertEquals("T2CKI", mode.getSaveConfiguration().getProperties().getProperty("pin.RA5"));
        // Loading must restore the pin's digital setting as well as its saved name.
        assertTrue(module.getModuleData().getPins().get(0).isDigital());
    }

    @Test
    void loadingWithoutInterruptResetsCallbackRate(@TempDir Path dir) throws Exception {
        click("interruptEnable");
        enter("tickerFactor", "10");
        File file = dir.resolve("config.properties").toFile();
        manager.save(mode, file);
        // Removes the interrupt line from the saved file. \R matches any line break, so this works
        // whatever line ending save wrote.
        Files.writeString(file.toPath(), Files.readString(file.toPath()).replaceAll("setting.TMRI=true\\R", ""));

        // Without the interrupt, the callback rate of 10 set before saving is not kept and reads
        // 0.
        mode = (TimerV1DefaultMode) manager.load(mode, TimerV1DefaultMode::new, file);
        assertEquals("0", model().getTickerFactor());
        assertFalse(model().getUseInterrupt());
    }
}
