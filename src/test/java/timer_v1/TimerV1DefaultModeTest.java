package timer_v1;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class TimerV1DefaultModeTest extends PanelFixture {

    @Test
    void opensWithDefaults() {
        assertEquals("0xFF", text("reloadValueRegister"));
        assertEquals("256.0 us", text("reloadPeriod"));
        assertEquals("1.0 us ≤", text("minTimerPeriod"));
        assertEquals("≤ 256.0 us", text("maxTimerPeriod"));
        assertTrue(checked("chkstartTimer"));
        assertEquals("1:1", viewer().getPrescaler());
        assertEquals(1, model().getInitializers().size());
        assertEquals("InitializerDefault", selected().getName());
    }
}
