/*
 * Holds a timer module's settings on top of the base module model: a ticker factor, stored as an
 * int but read back as a decimal string, and a prescaler, which defaults to 1.
 */
package timer_v1;

import com.microchip.mplab.modules.pcg.core.models.DefaultModuleModel;

public class TimerV1DefaultConfigurationModel extends DefaultModuleModel {

    public int tickerFactor = 0;
    public int prescaler = 1;

    public TimerV1DefaultConfigurationModel(String modeName, String instanceNumber) {
        super(modeName, instanceNumber);
    }

    public String getTickerFactor() {
        // Returns decimal text, so the default of 0 reads as "0".
        return Integer.toString(tickerFactor);

    }

    public void setTickerFactor(int tickerFactor) {
        this.tickerFactor = tickerFactor;
        
    }

    public int getPrescaler() {
        return prescaler;
    }

    public void setPrescaler(int prescaler) {
        this.prescaler = prescaler;
    }

}
