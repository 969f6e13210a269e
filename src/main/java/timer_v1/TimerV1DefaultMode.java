/*
 * Configures one Timer peripheral instance through a list of initializers kept in a configuration
 * model. Each initializer is a named set of register settings plus extra settings such as period,
 * start, mode and ticker, and the mode builds a viewer panel over them. Panel edits arrive through
 * viewerChanged and are written into the selected initializer. From those edits the code
 * recomputes the timer period, min and max period, ticker period and output frequency, using
 * prescaler, postscaler, the PR reload value and the clock chosen by setClockFrequency. The
 * clockFreq field is shared by all these calculations and follows the selected initializer's clock
 * source, and enableMode must run before any method that touches the viewer.
 */
package timer_v1;

import com.microchip.mplab.modules.pcg.core.ModeContainer;
import com.microchip.mplab.modules.pcg.core.Module;
import com.microchip.mplab.modules.pcg.core.ModuleMode;
import com.microchip.mplab.modules.pcg.core.PCGManager;
import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.elements.ModuleData;
import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.core.elements.Register;
import com.microchip.mplab.modules.pcg.core.elements.ReloadModuleData;
import com.microchip.mplab.modules.pcg.core.elements.SaveConfigurationData;
import com.microchip.mplab.modules.pcg.core.events.ModuleEvent;
import com.microchip.mplab.modules.pcg.core.events.ModuleEventListener;
import com.microchip.mplab.modules.pcg.core.events.PCGEvent;
import com.microchip.mplab.modules.pcg.core.events.ViewerEvent;
import com.microchip.mplab.modules.pcg.core.events.ViewerEventListener;
import com.microchip.mplab.modules.pcg.core.models.ModuleConfigurationModel;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Iterator;
import java.util.List;

/**
 * This is the Timer module's default mode
 *
 */
public class TimerV1DefaultMode extends ModuleMode implements ViewerEventListener, ModuleEventListener {

    /**
     * Panel for this mode; it is null until enableMode creates it and again after cleanUp, and
     * every method that calls into it assumes enableMode has already run.
     */
    private TimerV1DefaultViewer viewer;
    /**
     * Holds the initializers, the selected index, the instance number, the interrupt flag and the
     * ticker factor; it is created once in the constructor and never replaced.
     */
    private TimerV1DefaultConfigurationModel model;
    /**
     * Set by codeGenerationSuccessful; viewerChanged and viewerSetting clear it and put the module
     * back on the generate list on the next edit.
     */
    private boolean codeGenerated;
    /**
     * Aliases looked up with getOptionByAlias on an initializer or getSettingByAlias on the module
     * data; scaler values such as "1:8" are turned into numbers by stripping the "1:" prefix.
     */
    public static final String TIMER_PRESCALER = "TCKPS";
    public static final String TIMER_POSTSCALER = "TOUTPS";
    public static final String TIMER_CLK_SRC = "TCS";
    public static final String TIMER_CLK_SYNC = "TCKSYNC";
    public static final String TIMER_CLK_POL = "TCKPOL";
    public static final String TIMER_EXT_RST_SRC = "TRSEL";
    public static final String TIMER_PRESCALER_SYNC = "TPSYNC";
    public static final String TIMER_HLT_MODE = "TMODE";
    public static final String TIMER_ON = "ON";

    /**
     * Range of the PR reload value; min and max period are computed at these two bounds, and
     * computeTimerReloadValue clamps its result to them.
     */
    public static final int MAX_RELOAD_VALUE = 255;
    public static final int MIN_RELOAD_VALUE = 0;

    /**
     * Property names carried by ViewerEvent objects from the panel and dispatched in viewerAction
     * and viewerSetting.
     */
    public static final String RELOAD_CHANGED = "reloadChanged";
    public static final String PERIOD_CHANGED = "periodChanged";
    public static final String TICKER_CHANGED = "tickerChanged";

    /**
     * TMR and PR are register aliases, while period and ticker are keys of additional settings
     * stored on each initializer, not register fields.
     */
    public static final String TIMER_RELOAD_VALUE = "TMR";
    public static final String TIMER_RELOAD_VALUE_PR = "PR";
    public static final String TIMER_PERIOD_VALUE = "period";
    public static final String TIMER_TICKER_VALUE = "ticker";
    public static final String TIMER_INTERRUPT_ENABLE = "TMRIE";
    public static final String TIMER_INTERRUPT_FLAG = "TMRIF";
    public static final String TIMER_CLK_SYNCRONIZE="Synchronized";
    public static final String TIMER_CLK_NOT_SYNC="Not Synchronized";
    /**
     * Set to true after a period edit in the panel and back to false after a reload edit or a
     * ticker edit.
     */
    public boolean periodChanged=false;

    /**
     * Event names passed to fireModuleEvent with the new value as a string; PRESCALER_CHANGED
     * carries "1:1" from addNewInitializer but a bare ratio such as "8" from viewerSetting.
     */
    public static final String PR_CHANGED="prchanged";
    public static final String PRESCALER_CHANGED="prescalerchanged";
    public static final String POSTSCALER_CHANGED="postscalerchanged";
    public static final String FREQUENCY_CHANGED="frequencychanged";
    public static final String HLT_MODE_CHANGED="modeChanged";
    public static final String MIN_PERIOD="minPeriodChanged";
    public static final String MAX_PERIOD="maxPeriodChanged";
    /**
     * Interrupt source name given to addToIntSrcList, and also the key under which the interrupt
     * flag is saved and reloaded.
     */
    public static final String INTERRUPT_NAME = "TMRI";
    public static final String INTERRUPT_DISPLAY="Timer Overflow Interrupt";
    /**
     * Last output frequency string computed by addNewInitializer or enableMode through
     * computeTimerFrequencyDiv2.
     */
    public String timerFrequency;
    public static final String TIMER_START="timerstart";

    /**
     * Pin held as this timer's external clock input; set by pinAllocated and reloadConfiguration,
     * cleared on deallocation or when a clock or reset source change releases it.
     */
    private Pin ckiPin;
    private static final int ALERT_ID_NO_CKI_PIN=2;
    private static final String ALERT_MESSAGE_NO_CKI_PIN="The CKI pin needs to be allocated to this module";


    /**
     * The instance number is the module name with the characters of the class [aA-zZ] removed, so
     * a module named "TMR2" yields "2". Later code builds pin names like "T2CKI" from it and
     * compares it with "2" to decide whether frequency events are fired.
     */
    public TimerV1DefaultMode(Module moduleBase) {
        super(moduleBase, "Timer Mode");
        model = new TimerV1DefaultConfigurationModel(
                "Timer",
                getModuleName().replaceAll("[aA-zZ]", "")
        );

    }

    /**
     * Accepts a pin whose function name is "T<n>CKI" or "T<n>" for this instance, for example
     * "T2CKI" or "T2" for instance 2. The pin is kept as the clock input, named and set up as a
     * digital input, and the missing-pin alert is cleared. Other pins are ignored, and the result
     * is null in every case.
     */
    public String pinAllocated(Pin pin) {
        String cki="T" + model.getInstanceNumber() + "CKI";
        String name=pin.getFunctionName();
        if (name.equals(cki)) {
            ckiPin=pin;
            setTimerOSCInPin(pin,cki);
            removeAlert(ALERT_ID_NO_CKI_PIN);
        }

       String tmr="T"+ model.getInstanceNumber();
       if (name.equals(tmr)) {
            ckiPin=pin;
            setTimerOSCInPin(pin,tmr);
            removeAlert(ALERT_ID_NO_CKI_PIN);
       }

        return null;
    }

    /**
     * Only the pin held as the clock input is handled, and the test is by reference, so a
     * different Pin object for the same function leaves ckiPin unchanged.
     */
    public void pinDeallocated(Pin pin) {
        if (ckiPin==pin) {
            checkDeallocatedPin(pin);
            ckiPin=null;
        }
    }

    private void checkDeallocatedPin(Pin pin) {
        String cki="T" + model.getInstanceNumber() + "CKI";
        if (pin.getFunctionName().equals(cki)) {
        }
    }



    /**
     * Creates an initializer holding every register of this module, appends it to the model and
     * selects it. It then fills in defaults: 1:1 scalers, TMR 0x0, PR 255, timer started, "Roll
     * over pulse" mode, and period, min and max period from the current clock. PR, frequency and
     * prescaler events are fired for these defaults; reloadConfiguration calls this first and then
     * overwrites whatever was saved.
     */
    private Initializer addNewInitializer(String name) {
        Initializer init = new Initializer(name);

        // Add all Timer Specific SFRs to the Initializer
        ModuleData moduleData = super.getModuleData();
        Iterator<Register> registersIterator = moduleData.getRegistersIterator();
        while (registersIterator.hasNext()) {
            init.add(registersIterator.next().getRegisterInterface());
        }

        // Add the Timer Initializer to the Model
        model.addInitializer(init);

        // Select the newly added Initializer
        model.setSelectedInitializer(model.getInitializers().size() - 1);

        //Initialization values
        init.setOptionByAlias(TIMER_PRESCALER, "1:1");
        init.setOptionByAlias(TIMER_POSTSCALER, "1:1");
        // MAX_RELOAD_VALUE is passed explicitly, so the PR set two lines below is not read here;
        // with a 1000000 Hz clock and 1:1 scalers the result is 256 * 1e-6 s, shown as "256.0 us".
        String computeTimerPeriod=computeTimerPeriod(init,MAX_RELOAD_VALUE);
        init.setOptionByAlias(TIMER_RELOAD_VALUE, "0x0");
        // PR is kept as a decimal string because enableMode, pcgSettingChanged and the period code
        // read it back with Integer.parseInt.
        init.setOptionByAlias(TIMER_RELOAD_VALUE_PR, "255");
        fireModuleEvent(PR_CHANGED,"255",null);
        init.setAdditionalSetting(TIMER_PERIOD_VALUE, computeTimerPeriod);
        init.setAdditionalSetting(TIMER_START, "enabled");
        init.setAdditionalSetting(HLT_MODE_CHANGED,"Roll over pulse");
        String minTimerPeriod=computeTimerPeriod(init,MIN_RELOAD_VALUE);
        init.setAdditionalSetting(MIN_PERIOD, minTimerPeriod);
        String maxTimerPeriod=computeTimerPeriod(init,MAX_RELOAD_VALUE);
        init.setAdditionalSetting(MAX_PERIOD, maxTimerPeriod);
        // Prescaler 1, postscaler 1 and reload 255 match the defaults written above.
        timerFrequency=computeTimerFrequencyDiv2(1,1,MAX_RELOAD_VALUE);
        fireModuleEvent(FREQUENCY_CHANGED,timerFrequency,null);
        fireModuleEvent(PRESCALER_CHANGED, "1:1", null);
        return init;
    }

    /**
     * Pushes every shown field of the selected initializer to the panel; min and max period are
     * recomputed here, not read from stored settings. The viewer must be non-null.
     */
    private void displayCurrentInitializerSettings() {
        int selectedInitializerIndex = model.getSelectedInitializerIndex();
        Initializer initializer = model.getSelectedInitializer();

        viewer.displayCurrentInitializerSettings(selectedInitializerIndex,
                initializer.getOptionByAlias(TIMER_PRESCALER),
                initializer.getOptionByAlias(TIMER_POSTSCALER),
                initializer.getOptionByAlias(TIMER_CLK_POL),
                initializer.getOptionByAlias(TIMER_CLK_SRC),
                initializer.getOptionByAlias(TIMER_CLK_SYNC),
                initializer.getOptionByAlias(TIMER_PRESCALER_SYNC),
                initializer.getOptionByAlias(TIMER_EXT_RST_SRC),
                initializer.getAdditionalSettingOption(HLT_MODE_CHANGED),
                initializer.getOptionByAlias(TIMER_HLT_MODE),
                initializer.getOptionByAlias(TIMER_RELOAD_VALUE_PR),
                initializer.getAdditionalSettingOption(TIMER_PERIOD_VALUE),
                computeTimerPeriod(initializer,MIN_RELOAD_VALUE),
                computeTimerPeriod(initializer,MAX_RELOAD_VALUE),
                initializer.getAdditionalSettingOption(TIMER_START)
        );
    }


    @Override
    public ModeContainer getViewer() {
        // Null before enableMode and after cleanUp.
        return viewer;
    }

    /**
     * Ensures at least one initializer exists and selects the first. It then sets the clock from
     * that initializer's clock source, creates the viewer, fills it with period, min, max, ticker
     * and frequency values, and registers as its listener. setClockFrequency runs while viewer is
     * still null on first use, so its viewer calls are skipped then.
     */
    @Override
    public void enableMode() {
        ModuleData data = super.getModuleData();

        // Add Default Initializer if we don't have one already
        if (model.getInitializers().isEmpty()) {
            addNewInitializer("InitializerDefault");
        }

        //Selected Initializer
        Initializer initializer = model.setSelectedInitializer(0);
        setClockFrequency(initializer.getOptionByAlias(TIMER_CLK_SRC));

        // Create Viewer
        this.viewer = new TimerV1DefaultViewer(
                model.getInitializers(),
                data.getSettingByAlias(TIMER_PRESCALER),
                data.getSettingByAlias(TIMER_POSTSCALER),
                data.getSettingByAlias(TIMER_CLK_POL),
                data.getSettingByAlias(TIMER_CLK_SRC),
                data.getSettingByAlias(TIMER_EXT_RST_SRC),
                initializer.getAdditionalSettingOption(HLT_MODE_CHANGED),
                data.getSettingByAlias(TIMER_HLT_MODE),
                model.getUseInterrupt(),
                initializer.getOptionByAlias(TIMER_RELOAD_VALUE_PR),
                initializer.getAdditionalSettingOption(TIMER_PERIOD_VALUE)
        );

        // Throws NumberFormatException if the stored PR is not a plain decimal number such as
        // "255".
        int reload= Integer.parseInt(initializer.getOptionByAlias(TIMER_RELOAD_VALUE_PR));

        viewer.setReloadValue(initializer.getOptionByAlias(TIMER_RELOAD_VALUE_PR));
        fireModuleEvent(PRESCALER_CHANGED, initializer.getOptionByAlias(TIMER_PRESCALER), null);

        String computeTimerPeriod=computeTimerPeriod(initializer,reload);
        initializer.setAdditionalSetting(TIMER_PERIOD_VALUE, computeTimerPeriod);
        viewer.setTimerPeriod(computeTimerPeriod);
        String minTimerPeriod=computeTimerPeriod(initializer,MIN_RELOAD_VALUE);
        initializer.setAdditionalSetting(MIN_PERIOD, minTimerPeriod);
        viewer.setMinTimerPeriod(minTimerPeriod);
        String maxTimerPeriod=computeTimerPeriod(initializer,MAX_RELOAD_VALUE);
        initializer.setAdditionalSetting(MAX_PERIOD, maxTimerPeriod);
        viewer.setMaxTimerPeriod(maxTimerPeriod);
        // lastPeriod here holds seconds as Double.toString output, about "2.56E-4" for "256.0 us".
        // The reload and period branches of viewerAction store the formatted string instead.
        viewer.lastPeriod=Double.toString(checkNewTimerPeriod(computeTimerPeriod));
        viewer.lastReloadValue=reload;

        //restore interrupt ticker
        if(model.getUseInterrupt()&& model.getTickerFactor().isEmpty()==false){
            viewer.setTickerFactor(model.getTickerFactor());
            String callback=computeTickerPeriod(initializer,Integer.parseInt(model.getTickerFactor()));
            viewer.setTickerPeriod(callback);
        }

        // Scaler options such as "1:8" become 8 by removing "1:"; the frequency uses the selected
        // initializer's PR read above.
        timerFrequency=computeTimerFrequencyDiv2(Integer.parseInt(initializer.getOptionByAlias(TIMER_PRESCALER).replaceAll("1:", "")),Integer.parseInt(initializer.getOptionByAlias(TIMER_POSTSCALER).replaceAll("1:", "")),reload);
        fireModuleEvent(FREQUENCY_CHANGED,timerFrequency,null);
        viewer.setName(getModuleName());
        viewer.addViewerListener(this);
        displayCurrentInitializerSettings();
    }

    /**
     * Registers for PCG events so pcgSettingChanged receives clock changes, which cleanUp undoes,
     * and queues the module for code generation.
     */
    @Override
    public void additionalActions() {
        PCGManager manager = PCGManager.getManager();

        // Listen for PCG setting changes such as clock changes
        manager.addPCGListener(this);

        addToGenerateList();
        needsFocus();
    }

    /**
     * Removes interrupts when in use, cleans up model and viewer, and detaches both listeners.
     * Viewer becomes null, so no viewer method may run again until enableMode recreates it.
     */
    @Override
    public void cleanUp() {

        if (model != null) {
            if (model.getUseInterrupt()) {
                removeAllInterrupts();
            }
            model.cleanUp();
        }

        if (viewer != null) {
            viewer.removeViewerListener(this);
            viewer.cleanUp();
            viewer = null;
        }

        // Stop listening for PCG setting changes
            PCGManager.getManager().removePCGListener(this);
    }

    /**
     * Saves all initializers, the clock input pin if one is held, interrupt use as "true" or
     * "false" under INTERRUPT_NAME, and the ticker factor under TIMER_TICKER_VALUE;
     * reloadConfiguration reads back these same two keys.
     */
    @Override
    public SaveConfigurationData getSaveConfiguration() {
        SaveConfigurationData retVal = new SaveConfigurationData(
                model.getInitializers()
        );

        if (ckiPin!=null) {
            retVal.addUsedPin(ckiPin,false);
        }
        retVal.addSetting(INTERRUPT_NAME, Boolean.toString(this.model.usesInterrupt(INTERRUPT_NAME)));
        retVal.addSetting(TIMER_TICKER_VALUE,model.getTickerFactor());
        return retVal;
    }

    @Override
    public String getConfigurationDescription() {
        return getModeName();
    }


    /**
     * Marks generation done and leaves the generate list; the next viewer change re-adds the
     * module.
     */
    @Override
    public void codeGenerationSuccessful() {
        removeFromGenerateList();
        codeGenerated=true;
    }

    @Override
    public void codeGenerationFailed() {
    }

    @Override
    public ModuleConfigurationModel getDataModel() {
        return model;
    }

    /**
     * Rebuilds the model from saved data. Each saved initializer is created with defaults through
     * addNewInitializer, which also selects it, and then overwritten with its saved register and
     * additional settings, so the last reloaded initializer ends up selected.
     */
    @Override
    public String reloadConfiguration(ReloadModuleData data) {

        Iterator<ReloadModuleData.ReloadedInitializer> initializers = data.getInitializersIterator();
        while (initializers.hasNext()) {
            ReloadModuleData.ReloadedInitializer next=initializers.next();

            String initName = next.getName();
            // Make sure we always have an initializer name
            initName = (initName == null || initName.isEmpty()) ? "InitializeNew" : initName;

            // Create and add the Initializer to the Model
            Initializer init = addNewInitializer(initName);

            init.setComment(next.getComment());

            // Add all the SFR settings for this Initializer
            Iterator<String> settings = next.getSettings();
            while(settings.hasNext()) {
                String settingName=settings.next();
                init.setOption(settingName,next.getOption(settingName));
                // Names are matched with contains, and the prescaler test comes first. Any setting
                // name holding "TCKPS" fires a prescaler event, and any other name holding "PR"
                // fires a PR event with the saved value.
                if (settingName.contains(TIMER_PRESCALER)) {
                    fireModuleEvent(PRESCALER_CHANGED, init.getOption(settingName), null);
                }
                else if (settingName.contains(TIMER_RELOAD_VALUE_PR)) {
                    String value=init.getOption(settingName);
                    fireModuleEvent(PR_CHANGED,value,null);
                }
            }

            // Add all the 'additional' settings for this Initializer
            Iterator<String> additionalSettings = next.getAdditionalSettings();
            // Additional settings are copied as plain strings without recomputation; stored
            // periods stay as saved until enableMode or a clock change recomputes them.
            while(additionalSettings.hasNext()) {
                String settingName=additionalSettings.next();
                String settingValue=next.getAdditionalSetting(settingName);
                init.setAdditionalSetting(settingName,settingValue);
            }
        }

        // Check for "other" settings
        // Any setting we got from the "saveConfiguration" or from Settings in this Module that
        // are NOT in an Initializer
        String otherSettingOption = data.getOtherSettingOption(INTERRUPT_NAME);
        String ticker=data.getOtherSettingOption(TIMER_TICKER_VALUE);
        // A missing or empty ticker leaves 0. A saved interrupt flag other than exactly "true"
        // forces the factor to 0 even if one was saved.
        int tickerFactor=0;
        if (ticker!=null && ticker.isEmpty() == false) {
            tickerFactor= Integer.parseInt(ticker);
        }
        if(otherSettingOption != null && otherSettingOption.equals("true")){
            addToIntSrcList(INTERRUPT_NAME,INTERRUPT_DISPLAY,null);
        }
        else{
            tickerFactor=0;
        }
        model.setTickerFactor(tickerFactor);

        
        // Check for "pins" setting
        Iterator<ReloadModuleData.ReloadedPin> resources = data.getReloadedPinsIterator();
        // Each saved pin is requested again for this module and kept as its clock input pin. It is
        // set up as a digital input with starting value false and weak pull-up off.
        while(resources.hasNext()) {
            ReloadModuleData.Resource reloadedPin=resources.next();

            Pin pin = PCGManager.getManager().requestPin(
                    reloadedPin.getName(),
                    super.moduleBase
            );
            // With several saved pins each overwrites ckiPin, so the last one is kept.
            ckiPin=pin;

            pin.setDigital(true);
            pin.setDirection(Pin.INPUT);
            pin.setStartingValue(false);

            if (pin.hasWpu()) {
                pin.enableWpu(false);
            }
        }

        return null;
    }

    @Override
    public String getCTemplate() {
        return "/timer_v1/templates/template_c.c";
    }

    @Override
    public String getHTemplate() {
        return "/timer_v1/templates/template_h.h";
    }

    /**
     * Reacts only to "clockChanged". It resets the clock and recomputes each initializer's period
     * and PR event, then refreshes the panel, frequency event and ticker period, and queues the
     * module for code generation.
     */
    @Override
    public void pcgSettingChanged(PCGEvent evt) {
        if (evt.getEventType().equals("clockChanged")) {

            // The timer clock follows the selected initializer's clock source.
            setClockFrequency(model.getSelectedInitializer().getOptionByAlias(TIMER_CLK_SRC));

            List<Initializer>initializers=model.getInitializers();
            // Every initializer is recomputed; the panel shows the selected one, whose controls
            // would otherwise send the others' settings into it.
            for (int i=0;i<initializers.size();i++) {
                Initializer init=initializers.get(i);
                // All initializers share the single clockFreq chosen from the selected one's clock
                // source, so each period here is based on that shared clock.
                int reload= Integer.parseInt(init.getOptionByAlias(TIMER_RELOAD_VALUE_PR));
                String computeTimerPeriod=computeTimerPeriod(init,reload);
                init.setAdditionalSetting(TIMER_PERIOD_VALUE, computeTimerPeriod);

                // Min and max are computed for every initializer but passed to the panel only for
                // the selected one, and are not stored as additional settings here.
                String minTimerPeriod=computeTimerPeriod(init,MIN_RELOAD_VALUE);

                String maxTimerPeriod=computeTimerPeriod(init,MAX_RELOAD_VALUE);

                String prescaler=init.getOptionByAlias(TIMER_PRESCALER);
                String postscaler=init.getOptionByAlias(TIMER_POSTSCALER);
                fireModuleEvent(PR_CHANGED,Integer.toString(reload),null);

                if (i==model.getSelectedInitializerIndex()) {
                viewer.displayCurrentInitializerSettings(i,
                        init.getOptionByAlias(TIMER_PRESCALER),
                        init.getOptionByAlias(TIMER_POSTSCALER),
                        init.getOptionByAlias(TIMER_CLK_POL),
                        init.getOptionByAlias(TIMER_CLK_SRC),
                        init.getOptionByAlias(TIMER_CLK_SYNC),
                        init.getOptionByAlias(TIMER_PRESCALER_SYNC),
                        init.getOptionByAlias(TIMER_EXT_RST_SRC),
                        init.getAdditionalSettingOption(HLT_MODE_CHANGED),
                        init.getOptionByAlias(TIMER_HLT_MODE),
                        Integer.toString(reload),
                        init.getAdditionalSettingOption(TIMER_PERIOD_VALUE),
                        minTimerPeriod,
                        maxTimerPeriod,
                        init.getAdditionalSettingOption(TIMER_START)
                );
                }

                // Frequency events are fired only for instance "2", once per initializer, so the
                // last initializer's frequency is the last one sent.
                if (model.getInstanceNumber().equals("2")){
                    String freq=computeTimerFrequencyDiv2(Integer.parseInt(prescaler.replaceAll("1:","")),Integer.parseInt(postscaler.replaceAll("1:","")),reload);
                    fireModuleEvent(FREQUENCY_CHANGED,freq,null);
                }
            }
            // The ticker period pairs the selected initializer with the model's current ticker
            // factor.
            if (viewer.getInterruptState() == true) {
                viewer.setTickerPeriod(computeTickerPeriod(model.getSelectedInitializer(), model.tickerFactor));
            }
            addToGenerateList();
            needsFocus();
        }
    }

    @Override
    public void moduleChanged(ModuleEvent me) {

    }

    /**
     * Dispatches panel events by type: "action" goes to viewerAction, and "setting" goes to
     * viewerSetting. The exception is "interrupt", handled here by adding or removing the
     * interrupt source depending on whether the value is "enabled".
     */
    @Override
    public void viewerChanged(ViewerEvent ve) {
        String property = ve.getProperty().toString();
        String type = ve.getType();

        if (type.equals("action")) {
            this.viewerAction(ve);
        }
        else if (type.equals("setting")) {
            if (property.equals("interrupt") == false) {
                this.viewerSetting(ve);
            }
            else{
                if (ve.getValue().equals("enabled")) {
                    addToIntSrcList(INTERRUPT_NAME, INTERRUPT_DISPLAY, null);
                } else {
                    removeFromIntSrcList(INTERRUPT_NAME);
                }
            }
        }

        // Regenerate code after any change except an initializer selection
        if(codeGenerated==true && (property.equals("initializerChanged")==false)) {
            codeGenerated=false;
            addToGenerateList();
        }
    }

    /**
     * Handles panel actions on the initializer list and the two numeric edits. A reload edit sets
     * PR directly and derives the period. A period edit converts the entered text to seconds and
     * derives PR from it, then shows the period that PR actually gives.
     */
    private void viewerAction(ViewerEvent ve) {
        String property = ve.getProperty().toString();

        if(property.equals("addInitializer")) {
            // getInitializerUniqueName builds a name from "InitializerNew" that no current
            // initializer uses; addNewInitializer already selects the new entry.
            addNewInitializer(Initializer.getInitializerUniqueName("InitializerNew", model.getInitializers()));
            int selectedInitializer =  model.getInitializers().size() - 1;
            model.setSelectedInitializer(selectedInitializer);
            displayCurrentInitializerSettings();
            // The ticker period depends on PR and scalers, so it is recomputed for the new default
            // initializer.
            if (model.getUseInterrupt()) {
                String computeTickerPeriod = computeTickerPeriod(model.getSelectedInitializer(), model.tickerFactor);
                viewer.setTickerPeriod(computeTickerPeriod);
            }
        }
        else if (property.equals("removeInit")) {
            // The model decides which entry is selected after removal, and the panel is redrawn
            // from that entry.
            model.removeSelectedInitializer();
            displayCurrentInitializerSettings();

        }
        else if (property.equals("initializerChanged")) {
            // The value is the new list index as an Integer; any other type fails the cast.
            int selectedInitializerIndex = (Integer) ve.getValue();
            model.setSelectedInitializer(selectedInitializerIndex);
            displayCurrentInitializerSettings();

            if (model.getUseInterrupt()) {
                // The factor is parsed and set back as a whole number, then copied into the newly
                // selected initializer's ticker setting.
                Integer factor=Integer.parseInt(model.getTickerFactor());
                model.setTickerFactor(factor);
                model.getSelectedInitializer().setAdditionalSetting(TIMER_TICKER_VALUE,factor.toString());
                String computeTickerPeriod = computeTickerPeriod(model.getSelectedInitializer(), factor);
                viewer.setTickerPeriod(computeTickerPeriod);
            }

        }
        else if (property.equals("initializerNameChanged")) {
            // Name and comment edits touch only the model, so no period or event work follows.
            model.setSelectedInitializerName(ve.getValue().toString());
        }
        else if (property.equals("initializerComment")) {
            model.setSelectedInitializerComment(ve.getValue().toString());
        }
        else if (property.equals(RELOAD_CHANGED)) {
            // The value is the new PR as a decimal string, which Integer.parseInt requires. Min
            // and max period are not refreshed because they do not depend on PR.
            String newVal=(String)ve.getValue();


            int reload= Integer.parseInt(newVal);
            model.getSelectedInitializer().setOptionByAlias(TIMER_RELOAD_VALUE_PR,newVal);
            String computeTimerPeriod=computeTimerPeriod(model.getSelectedInitializer(),reload);
            viewer.setTimerPeriod(computeTimerPeriod);
            // Stores the formatted period, such as "256.0 us", which the PERIOD_CHANGED branch
            // compares against to spot an unchanged entry.
            viewer.lastPeriod=computeTimerPeriod;
            periodChanged=false;

            String instanceNumber = model.getInstanceNumber();
            if (instanceNumber.equals("2")){
                int prescaler= Integer.parseInt(model.getSelectedInitializer().getOptionByAlias(TIMER_PRESCALER).replaceAll("1:",""));
                int postscaler= Integer.parseInt(model.getSelectedInitializer().getOptionByAlias(TIMER_POSTSCALER).replaceAll("1:",""));
                String frequency=computeTimerFrequencyDiv2(prescaler,postscaler,reload);
                fireModuleEvent(FREQUENCY_CHANGED,frequency,null);
            }

            // The interrupt state is read from the panel here, whereas adding and selecting an
            // initializer check the model flag.
            if (viewer.getInterruptState() == true) {
                Integer factor=Integer.parseInt(model.getTickerFactor());
                model.setTickerFactor(factor);
                model.getSelectedInitializer().setAdditionalSetting(TIMER_TICKER_VALUE,factor.toString());
                String computeTickerPeriod = computeTickerPeriod(model.getSelectedInitializer(), factor);
                viewer.setTickerPeriod(computeTickerPeriod);
            }
            String value=Integer.toString(reload);
            // PR_CHANGED carries the value normalized by parseInt, so "007" is sent as "7".
            fireModuleEvent(PR_CHANGED,value,null);
            model.getSelectedInitializer().setAdditionalSetting(TIMER_PERIOD_VALUE,computeTimerPeriod);
        }
        else if (property.equals(PERIOD_CHANGED)) {

            //timer period changed in UI
            String oldVal=viewer.lastPeriod.replaceAll(" ","");
            // Spaces are removed from both sides before comparing, so "256.0us" equals a stored
            // "256.0 us" and the whole branch is skipped.
            String newVal=((String)ve.getValue()).replaceAll(" ","");
            if(newVal.equals(oldVal)==false) {

                // All three are converted to seconds. Text with no unit or an unreadable number
                // yields -1, which lies below the minimum and is therefore replaced by the minimum
                // period.
                double desiredPeriod = checkNewTimerPeriod(newVal);
                double minPeriod = checkNewTimerPeriod(viewer.getMinPeriod());
                double maxPeriod = checkNewTimerPeriod(viewer.getMaxPeriod());

                // Out-of-range entries are clamped and the panel text reset to the limit, and
                // newVal then holds the limit's formatted text.
                if (desiredPeriod < minPeriod) {
                    desiredPeriod =minPeriod;
                    viewer.setPeriodValue(viewer.getMinPeriod());
                    newVal=viewer.getMinPeriod();
                }
                else if (desiredPeriod > maxPeriod) {
                    desiredPeriod =maxPeriod;
                    viewer.setPeriodValue(viewer.getMaxPeriod());
                    newVal=viewer.getMaxPeriod();
                }

                //convert to seconds units
                if (newVal.contains("ns")) {
                    double value=Double.parseDouble(newVal.replaceAll("ns", "").replaceAll(" ",""));
                    value/=1000000000;
                    newVal=Double.toString(value);
                }
                else if (newVal.contains("us")) {
                    double value=Double.parseDouble(newVal.replaceAll("us", "").replaceAll(" ",""));
                    value/=1000000;
                    newVal=Double.toString(value);
                }
                else if (newVal.contains("ms")) {
                    double value=Double.parseDouble(newVal.replaceAll("ms", "").replaceAll(" ",""));
                    value/=1000;
                    newVal=Double.toString(value);
                }
                else if (newVal.contains("s")) {
                    double value=Double.parseDouble(newVal.replaceAll("s", "").replaceAll(" ",""));
                    newVal=Double.toString(value);
                }

               //compute timer reload value
               String computeTimerReloadValue=computeTimerReloadValue(Double.parseDouble(newVal),model.getSelectedInitializer());
                // computeTimerReloadValue truncates, so at 1000000 Hz with 1:1 scalers an entry of
                // 100.5 us gives about 99.5, stored PR 99, and the period shown below becomes
                // "100.0 us".
                model.getSelectedInitializer().setOptionByAlias(TIMER_RELOAD_VALUE_PR, computeTimerReloadValue);
                periodChanged = true;
                fireModuleEvent(PR_CHANGED, computeTimerReloadValue, null);
                int selected=model.getSelectedInitializerIndex();
                // Re-selecting the current index returns the selected initializer for the reads
                // that follow.
                Initializer initializer=model.setSelectedInitializer(selected);
                //display period
                String recomputeTimerPeriod=computeTimerPeriod(initializer,Integer.parseInt(computeTimerReloadValue));
                // The period is recomputed from the stored whole-number PR, so the panel shows
                // what the timer can produce, not the typed value.
                viewer.lastPeriod=recomputeTimerPeriod;
                model.getSelectedInitializer().setAdditionalSetting(TIMER_PERIOD_VALUE,recomputeTimerPeriod);
                viewer.setPeriodValue(recomputeTimerPeriod);

                //update the viewer
                String instanceNumber = model.getInstanceNumber();
                String prescaler = initializer.getOptionByAlias(TIMER_PRESCALER);
                String postscaler = initializer.getOptionByAlias(TIMER_POSTSCALER);

                String computeMinTimerPeriod = computeTimerPeriod(initializer, MIN_RELOAD_VALUE);
                String computeMaxTimerPeriod = computeTimerPeriod(initializer, MAX_RELOAD_VALUE);

                // The period field passed here is whatever getPeriodSettingString returns from the
                // panel after setPeriodValue above.
                viewer.displayCurrentInitializerSettings(selected, initializer.getOptionByAlias(TIMER_PRESCALER),
                        initializer.getOptionByAlias(TIMER_POSTSCALER), initializer.getOptionByAlias(TIMER_CLK_POL),
                        initializer.getOptionByAlias(TIMER_CLK_SRC), initializer.getOptionByAlias(TIMER_CLK_SYNC),
                        initializer.getOptionByAlias(TIMER_PRESCALER_SYNC), initializer.getOptionByAlias(TIMER_EXT_RST_SRC),
                        initializer.getAdditionalSettingOption(HLT_MODE_CHANGED),
                        initializer.getOptionByAlias(TIMER_HLT_MODE), computeTimerReloadValue,
                        viewer.getPeriodSettingString(), computeMinTimerPeriod,
                        computeMaxTimerPeriod, initializer.getAdditionalSettingOption(TIMER_START));


                //min max value display
                viewer.setMinTimerPeriod(computeMinTimerPeriod);
                viewer.setMaxTimerPeriod(computeMaxTimerPeriod);

                // Only instance "2" fires the frequency event, using the derived PR rather than
                // the typed period.
                if (instanceNumber.equals("2")) {
                    String frequency = computeTimerFrequencyDiv2(Integer.parseInt(prescaler.replaceAll("1:", "")),
                            Integer.parseInt(postscaler.replaceAll("1:", "")), Integer.parseInt(computeTimerReloadValue));
                    fireModuleEvent(FREQUENCY_CHANGED, frequency, null);
                }

                if (viewer.getInterruptState() == true) {
                    Integer factor = Integer.parseInt(model.getTickerFactor());
                    model.setTickerFactor(factor);
                    model.getSelectedInitializer().setAdditionalSetting(TIMER_TICKER_VALUE, factor.toString());
                    String computeTickerPeriod = computeTickerPeriod(model.getSelectedInitializer(), factor);
                    viewer.setTickerPeriod(computeTickerPeriod);
                }
            }
        }
    }

    /**
     * Applies a panel setting to the selected initializer. Prescaler and postscaler changes
     * recompute the stored period and ticker, then continue into the common tail. Clock source,
     * interrupt, ticker, start and mode return early. Other properties, the reset source among
     * them, reach the tail, which refreshes min and max period, stores the value, updates the
     * register field and redisplays the panel.
     */
    private void viewerSetting(ViewerEvent ve) {
        String property = ve.getProperty().toString();
        String option = ve.getValue().toString();
        if (property.equals(TIMER_PRESCALER)) {
            // The prescaler event carries the bare ratio, for example "8" for "1:8".
            String newVal=ve.getValue().toString().replaceAll("1:","");
            String instanceNumber = model.getInstanceNumber();
            model.updateSelectedInitializerByAlias(TIMER_PRESCALER, option);

            // The selected initializer already holds the new prescaler here, so the period uses
            // it.
            int reload= Integer.parseInt(model.getSelectedInitializer().getOptionByAlias(TIMER_RELOAD_VALUE_PR));
            String timerPeriod=computeTimerPeriod(model.getSelectedInitializer(),reload);
            model.getSelectedInitializer().setAdditionalSetting(TIMER_PERIOD_VALUE,timerPeriod);

            viewer.setPeriodValue(timerPeriod);

            if (viewer.getInterruptState() == true) {
                Integer factor=Integer.parseInt(model.getTickerFactor());
                model.setTickerFactor(factor);
                model.getSelectedInitializer().setAdditionalSetting(TIMER_TICKER_VALUE,factor.toString());
                String computeTickerPeriod = computeTickerPeriod(model.getSelectedInitializer(), factor);
                viewer.setTickerPeriod(computeTickerPeriod);
            }
            fireModuleEvent(PRESCALER_CHANGED, newVal, null);
            if (instanceNumber.equals("2")){
                int postscaler= Integer.parseInt(model.getSelectedInitializer().getOptionByAlias(TIMER_POSTSCALER).replaceAll("1:",""));
                int prescaler=Integer.parseInt(newVal);
                String frequency=computeTimerFrequencyDiv2(prescaler,postscaler,reload);
                fireModuleEvent(FREQUENCY_CHANGED,frequency,null);
            }

        }
        else if (property.equals(TIMER_POSTSCALER)) {
            String newVal=ve.getValue().toString().replaceAll("1:","");
            String instanceNumber = model.getInstanceNumber();
            model.updateSelectedInitializerByAlias(TIMER_POSTSCALER, option);

            int reload= Integer.parseInt(model.getSelectedInitializer().getOptionByAlias(TIMER_RELOAD_VALUE_PR));
            String timerPeriod=computeTimerPeriod(model.getSelectedInitializer(),reload);
            model.getSelectedInitializer().setAdditionalSetting(TIMER_PERIOD_VALUE,timerPeriod);

            viewer.setPeriodValue(timerPeriod);

            if (viewer.getInterruptState() == true) {

                // Unlike the prescaler branch, the factor string is copied unchanged and parsed
                // only for the ticker period.
                String factor = model.getTickerFactor();
                model.getSelectedInitializer().setAdditionalSetting(TIMER_TICKER_VALUE, factor);
                String computeTickerPeriod = computeTickerPeriod(model.getSelectedInitializer(), Integer.parseInt(factor));
                viewer.setTickerPeriod(computeTickerPeriod);
            }
            if (instanceNumber.equals("2")){
                int prescaler= Integer.parseInt(model.getSelectedInitializer().getOptionByAlias(TIMER_PRESCALER).replaceAll("1:",""));
                int postscaler=Integer.parseInt(newVal);
                String frequency=computeTimerFrequencyDiv2(prescaler,postscaler,reload);
                fireModuleEvent(FREQUENCY_CHANGED,frequency,null);
            }
        }
        else if (property.equals(TIMER_CLK_SRC)) {
            // The clock source is written first because the pin check below reads it back from the
            // selected initializer.
            model.getSelectedInitializer().setAdditionalSetting(model.getInstanceNumber() + property, option);
            model.updateSelectedInitializerByAlias(property, option);
            Initializer selectedInitializer = model.getSelectedInitializer();
            String clockSource = selectedInitializer.getOptionByAlias(TIMER_CLK_SRC);
            String resetSource = selectedInitializer.getOptionByAlias(TIMER_EXT_RST_SRC);
            String ppspin = "T" + model.getInstanceNumber() + "INPPS pin";
            // The clock input pin is released only under two conditions. The selected initializer
            // must not use the "T<n>INPPS pin" entry as clock or reset source. No other
            // initializer may use that entry as clock or reset source.
            if (clockSource.equals(ppspin) == false && resetSource.equals(ppspin) == false) {
                if (model.anyInitializerExceptSelectedUsesByAlias(TIMER_CLK_SRC, ppspin) == false && model.anyInitializerExceptSelectedUsesByAlias(TIMER_EXT_RST_SRC, ppspin) == false) {
                    if (ckiPin != null) {
                        // Clearing ckiPin after the release keeps getSaveConfiguration from saving
                        // a pin this module no longer holds.
                        PCGManager.getManager().releasePin(ckiPin);
                        ckiPin = null;
                    }
                    removeAlert(ALERT_MESSAGE_NO_CKI_PIN);
                }
            }
            // Sets clockFreq for the new source. Sources without a known frequency leave it null
            // and disable period editing, and then the recompute below is skipped.
            setClockFrequency(option);

            //recompute period
            if(clockFreq!=null) {
                String minTimerPeriod=computeTimerPeriod(model.getSelectedInitializer(),MIN_RELOAD_VALUE);
                viewer.setMinTimerPeriod(minTimerPeriod);
                String maxTimerPeriod=computeTimerPeriod(model.getSelectedInitializer(),MAX_RELOAD_VALUE);
                viewer.setMaxTimerPeriod(maxTimerPeriod);

                int reload= Integer.parseInt(model.getSelectedInitializer().getOptionByAlias(TIMER_RELOAD_VALUE_PR));
                String newTimerPeriod=computeTimerPeriod(model.getSelectedInitializer(),reload);
                model.getSelectedInitializer().setAdditionalSetting(TIMER_PERIOD_VALUE,newTimerPeriod);
                viewer.setPeriodValue(newTimerPeriod);
                viewer.lastPeriod=newTimerPeriod;
                if (viewer.getInterruptState() == true) {
                    viewer.setTickerPeriod(computeTickerPeriod(model.getSelectedInitializer(), model.tickerFactor));
                }
            }

            return;
        }
        else if (property.equals("interrupt")) {
                if (ve.getValue().equals("enabled") ) {
                    addToIntSrcList(INTERRUPT_NAME, INTERRUPT_DISPLAY, null);
                } else {
                    removeFromIntSrcList(INTERRUPT_NAME);
                }
            return;
        }
        else if (property.equals(TICKER_CHANGED)) {
            // The ticker value arrives as an Integer, not a string; it is stored in the model and
            // copied to the selected initializer.
            Integer factor=(Integer)ve.getValue();
            model.setTickerFactor(factor);
            model.getSelectedInitializer().setAdditionalSetting(TIMER_TICKER_VALUE,factor.toString());
            String computeTickerPeriod=computeTickerPeriod(model.getSelectedInitializer(),factor);
            viewer.setTickerPeriod(computeTickerPeriod);
            periodChanged=false;
            return;
        }

        else if (property.equals(TIMER_START)) {
            // Only stored as an additional setting; the early return skips the common tail.
            model.getSelectedInitializer().setAdditionalSetting(TIMER_START, option);
            return;
        }
        else if(property.equals(HLT_MODE_CHANGED)){
            model.getSelectedInitializer().setAdditionalSetting(HLT_MODE_CHANGED, option);
            // Redisplayed here because the early return skips the tail's redisplay.
            displayCurrentInitializerSettings();
            return;
        }
        else if (property.equals(TIMER_EXT_RST_SRC)) {
            // Same pin release rule as the clock source branch, but this branch goes on into the
            // tail, which writes the setting a second time and redisplays.
            model.getSelectedInitializer().setAdditionalSetting(model.getInstanceNumber() + property, option);
            model.updateSelectedInitializerByAlias(property, option);
            Initializer selectedInitializer = model.getSelectedInitializer();
            String clockSource = selectedInitializer.getOptionByAlias(TIMER_CLK_SRC);
            String resetSource = selectedInitializer.getOptionByAlias(TIMER_EXT_RST_SRC);
            String ppspin = "T" + model.getInstanceNumber() + "INPPS pin";
            if (clockSource.equals(ppspin) == false && resetSource.equals(ppspin) == false) {
                if (model.anyInitializerExceptSelectedUsesByAlias(TIMER_EXT_RST_SRC, ppspin) == false && model.anyInitializerExceptSelectedUsesByAlias(TIMER_CLK_SRC, ppspin) == false) {
                    if (ckiPin != null) {
                        PCGManager.getManager().releasePin(ckiPin);
                        ckiPin = null;
                    }
                    removeAlert(ALERT_MESSAGE_NO_CKI_PIN);
                }
            }
        }

        //update period min max value
        String minTimerPeriod = computeTimerPeriod(model.getSelectedInitializer(), MIN_RELOAD_VALUE);
        // Min and max period at PR 0 and 255 depend on clock and scalers, so they are refreshed
        // after any change that reaches this point.
        viewer.setMinTimerPeriod(minTimerPeriod);
        String maxTimerPeriod = computeTimerPeriod(model.getSelectedInitializer(), MAX_RELOAD_VALUE);
        viewer.setMaxTimerPeriod(maxTimerPeriod);

        // The value is kept twice: as an additional setting keyed by instance number plus
        // property, such as "2TCKPS", and in the register field through its alias.
        model.getSelectedInitializer().setAdditionalSetting(model.getInstanceNumber()+property, option);
        model.updateSelectedInitializerByAlias(property, option);
        displayCurrentInitializerSettings();
        if(codeGenerated==true) {
            codeGenerated=false;
            addToGenerateList();
        }
    }


    /**
     * Timer clock in hertz set by setClockFrequency; null marks a source with no fixed frequency,
     * which getClockFrequency replaces with Fosc/4 on first read.
     */
    private Long clockFreq=null;
    /**
     * Maps a clock source name to a frequency. Fosc-based sources read the PCG clock and internal
     * oscillators use fixed values. "ZCD output", "T2", "T4", "T6", "CLC1DATA" to "CLC4DATA" and
     * "AT" set null and turn period editing off. Any other name falls back to Fosc/4, for example
     * 32000000 / 4 = 8000000 by long division.
     */
    private void setClockFrequency(String clockSource) {

        // Editing is switched on first, and only the branches that set null switch it off again.
        if (viewer!=null) {
            viewer.setEnablePeriodEditing(true);
        }

        if (clockSource.equals("FOSC")) {
            clockFreq=PCGManager.getManager().getClockFrequency();
        }
        else if (clockSource.equals("FOSC/4")) {
            clockFreq=PCGManager.getManager().getClockFrequency()/4;
        }
        else if (clockSource.equals("HFINTOSC 16Mhz")){
            clockFreq=16000000L;       //16 MHz
        }
        else if (clockSource.equals("HFINTOSC")) {
            clockFreq=16000000L;       //16 MHz
        }
        else if (clockSource.equals("LFINTOSC")) {
            clockFreq=31000L;        //31 KHz
        }
        else if (clockSource.equals("MFINTOSC 31.25khz")) {
            clockFreq=31250L;         //31.25KHz
        }
        else if (clockSource.equals("MFINTOSC")) {
            clockFreq=500000L;         //500kHz
        }
        else if (clockSource.equals("ZCD output")) {
            clockFreq=null;
            if (viewer!=null) {
                viewer.setEnablePeriodEditing(false);
            }
        }
        else if (clockSource.matches("T[246]")) {
            clockFreq=null;

            if (viewer!=null) {
                viewer.setEnablePeriodEditing(false);
            }
        }
        else if (clockSource.matches("CLC[1234]DATA")) {
            clockFreq=null;
            if (viewer!=null) {
                viewer.setEnablePeriodEditing(false);
            }
        }
        else if (clockSource.equals("AT")) {
            clockFreq = null;
            if (viewer!=null) {
                viewer.setEnablePeriodEditing(false);
            }
        }
        else {
            clockFreq = PCGManager.getManager().getClockFrequency() / 4;
        }
    }

    /**
     * A null field is filled with Fosc/4 and stored, so the result is not null. After a switch to
     * a source without a frequency, the next period calculation therefore uses Fosc/4.
     */
    private Long getClockFrequency() {

        if (clockFreq==null) {
            clockFreq=PCGManager.getManager().getClockFrequency()/4;    // Get Fosc/4
        }
        return clockFreq;
    }


    /**
     * Period is prescaler * postscaler / clock * (reload + 1). Its unit is chosen by counting how
     * many times the value is multiplied by 10 to reach 1: 0 gives s, 1 to 3 ms, 4 to 6 us, and
     * more than 6 or a non-positive period ns. Example: 1:8, 1:16, 1000000 Hz, reload 255 gives
     * 1.28E-4 * 256 = 0.032768 s, count 2, "32.768 ms".
     */
    private String computeTimerPeriod(Initializer initializer,int reloadValue) {
        String returnValue="-";
        int reloadValueToUse;
        // A reload of -1 means use the selected initializer's PR instead of an explicit value.
        if (reloadValue==-1) {
            reloadValueToUse=Integer.parseInt(model.getSelectedInitializer().getOptionByAlias(TIMER_RELOAD_VALUE_PR));
        }
        else {
            reloadValueToUse=reloadValue;
        }

        int prescaler=Integer.parseInt(initializer.getOptionByAlias(TIMER_PRESCALER).replace("1:", ""));
        int postscaler=Integer.parseInt(initializer.getOptionByAlias(TIMER_POSTSCALER).replace("1:", ""));
        Long clock=getClockFrequency();
        
        int counter;
        double timerPeriod;
        double period;
        String units;
        String toDisplay;

        if (clock!=null){
            // The cast to double keeps the per-count time fractional; integer division would give
            // 0 for any clock above the scaler product.
            timerPeriod=((double)(prescaler * postscaler)) / clock;
            period=timerPeriod * (reloadValueToUse + 1);

            if (period>0) {
                double period2=period;
                counter=0;
                while (period2<1){
                    period2=period2*10;
                    counter++;
                }
            }
            else {
                // Zero or negative periods skip the loop, which would never end for 0, and are
                // shown in nanoseconds.
                counter=7;
            }

            if (counter==0) {   // more than one second
                period=roundThreeDecimals(period);
                units=" s";
            }
            else if (counter>6) {
                period=roundThreeDecimals(period*1000000000);
                units=" ns";
            }
            else if (counter>3) {
                period=roundThreeDecimals(period*1000000);
                units=" us";
            }
            else {
                period=roundThreeDecimals(period*1000);
                units=" ms";
            }

            // Double.toString keeps at least one decimal, so a rounded 256 shows as "256.0".
            toDisplay=Double.toString(period);
            returnValue=toDisplay+units;

        }
        return returnValue;
    }

    /**
     * Formats like computeTimerPeriod but multiplies the timer period by the ticker count. Reload
     * comes from the selected initializer and scalers from the argument, and every caller passes
     * the selected initializer. Example: a 256.0 us period with ticker 10 gives 0.00256 s, count
     * 3, "2.56 ms".
     */
    private String computeTickerPeriod(Initializer initializer,int tickerValue) {
        String returnValue="-";
        int reloadValueToUse=Integer.parseInt(model.getSelectedInitializer().getOptionByAlias(TIMER_RELOAD_VALUE_PR));
        double prescaler=Integer.parseInt(initializer.getOptionByAlias(TIMER_PRESCALER).replace("1:", ""));
        double postscaler=Integer.parseInt(initializer.getOptionByAlias(TIMER_POSTSCALER).replace("1:", ""));
        Long clock=getClockFrequency();
        
        int counter;
        double timerPeriod;
        double period;
        String units;

        if (clock!=null){
            timerPeriod=(prescaler * postscaler) / clock;
            period=timerPeriod * (reloadValueToUse + 1) * tickerValue;

            if (period>0) {
                double period2=period;
                counter=0;
                while (period2<1){
                    period2=period2*10;
                    counter++;
                }
            }
            else {
                counter=7;
            }

            if (counter==0) {   // more than one second
                period=roundThreeDecimals(period);
                units=" s";
            }
            else if (counter>6) {
                period=roundThreeDecimals(period*1000000000);
                units=" ns";
            }
            else if (counter>3) {
                period=roundThreeDecimals(period*1000000);
                units=" us";
            }
            else {
                period=roundThreeDecimals(period*1000);
                units=" ms";
            }
            returnValue=period+units;
        }

        return returnValue;
    }
    /**
     * Keeps at most three fractional digits using DecimalFormat's default half-even rounding and a
     * forced '.' separator, so Double.valueOf can parse the text in any locale; 255.99987 becomes
     * 256.0.
     */
    private double roundThreeDecimals(double d) {
        DecimalFormat df = new DecimalFormat("#.###");
        DecimalFormatSymbols dfs=new DecimalFormatSymbols();
        dfs.setDecimalSeparator('.');
        df.setDecimalFormatSymbols(dfs);

        return Double.valueOf(df.format(d));
    }

    /**
     * Inverts the period formula as desired seconds * clock / (prescaler * postscaler) - 1,
     * truncated toward zero by the int cast. Results above 255 become 255 and results below 0
     * become 0, and in both cases the panel period text is reset. Example: 0.5 s at 1000000 Hz
     * with 1:8 gives 62499, clamped to 255.
     */
    private String computeTimerReloadValue(double desiredPeriod,Initializer initializer) {
        Long clock=getClockFrequency();
        int prescaler=Integer.parseInt(initializer.getOptionByAlias(TIMER_PRESCALER).replace("1:", ""));
        int postscaler=Integer.parseInt(initializer.getOptionByAlias(TIMER_POSTSCALER).replace("1:", ""));
        double exactReloadValue=(desiredPeriod*clock)/((prescaler*postscaler))-1;
        int reloadValue;
        if ((int)exactReloadValue > MAX_RELOAD_VALUE) {
            reloadValue=MAX_RELOAD_VALUE;
            viewer.setPeriodValue(viewer.getMinPeriod());
        }
        else if ((int)exactReloadValue < 0) {
            reloadValue=MIN_RELOAD_VALUE;
            viewer.setPeriodValue(viewer.getMaxPeriod());
        }
        else {
            reloadValue=(int)exactReloadValue;
        }
        return Integer.toString(reloadValue);
    }

    /**
     * The timer clock from getClockFrequency is divided by 2 * prescaler * postscaler *
     * (reload + 1), all in whole numbers. Example: Fosc/4 of 4000000 is 1000000, and 1000000
     * / (2 * 1 * 1 * 256) = 1953, shown as "1.953 kHz". Zero or negative scalers skip the
     * division.
     */
    public String computeTimerFrequencyDiv2(int prescaler, int postscaler,int reloadval ) {
        String freq;
        Long clock= getClockFrequency();
        if (prescaler>0 && postscaler>0) {
            clock=clock/(2*prescaler*postscaler*(reloadval+1));
        }
        // The Long is widened to double and formatted with a Hz, kHz or MHz suffix.
        freq=getStringFrequencyFromDouble(clock.longValue());
        return freq;
    }

    /**
     * Chooses the unit by magnitude: below 1000 stays in Hz, below 1000000 is divided into kHz,
     * below 1000000000 into MHz, then rounded to three decimals; 8000000 becomes "8.0 MHz" and 500
     * becomes "500.0 Hz".
     */
    public String getStringFrequencyFromDouble(double freq) {
        String suffix;
        if (freq < 1000) {
            suffix=" Hz";
        }
        else if (freq < 1000000) {
            suffix=" kHz";
            freq = (freq / 1000);
        }
        else if (freq < 1000000000) {
            suffix=" MHz";
            freq = (freq / 1000000);
        }
        else {
            suffix = null;
        }
        return Double.toString(roundThreeDecimals(freq))+suffix;
    }

    /**
     * Parses a formatted period such as "64.0 us" into seconds (0.000064). "ns", "us" and "ms"
     * must be tested before "s" because each of them contains "s". Returns -1 when no unit is
     * found or the number does not parse. Whitespace and a leading minus sign are removed first, so
     * "-5 ms" reads as 0.005 while "2.5E-4s" keeps its exponent.
     */
    private double checkNewTimerPeriod(String period) {

        String wantedPeriod=period;
        double returnValue;
        double multiplier=1;
        returnValue=0;
        if (wantedPeriod.contains("ns")){
            wantedPeriod=wantedPeriod.replace("ns","");
            multiplier=0.000000001;
        }
        else if (wantedPeriod.contains("us")){
            wantedPeriod=wantedPeriod.replace("us","");
            multiplier=0.000001;
        }
        else if (wantedPeriod.contains("ms")){
            wantedPeriod=wantedPeriod.replace("ms","");
            multiplier=0.001;
        }
        else if (wantedPeriod.contains("s")){
            wantedPeriod=wantedPeriod.replace("s","");
            multiplier=1;
        }
        else {
            returnValue=-1;
        }

        if (returnValue!=-1) {
            wantedPeriod=wantedPeriod.replaceAll("\\s","");
            // A single leading minus is removed after whitespace, so "- 5 ms" also reads as 0.005.
            wantedPeriod=wantedPeriod.replaceAll("^-","");
            try {
                returnValue = Double.parseDouble(wantedPeriod);
                returnValue = returnValue * multiplier;
            }
            catch (NumberFormatException e) {
                returnValue=-1;
            }
        }
        return returnValue;
    }
    /**
     * Names the pin after its function, for example "T2CKI", and makes it a digital input starting
     * low; unlike the pin loop in reloadConfiguration it leaves the weak pull-up as it is.
     */
    private void setTimerOSCInPin(Pin pin,String name) {
        pin.setCustomName(name);
        pin.setDigital(true);
        pin.setDirection(Pin.INPUT);
        pin.setStartingValue(false);
    }
}
