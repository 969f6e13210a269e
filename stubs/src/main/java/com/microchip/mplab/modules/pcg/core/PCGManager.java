// Stand-in for the host's PCGManager: the host's shared state (system clock, pins, generate list,
// interrupt list, module events) and its log, where every event the host sees is one line.
package com.microchip.mplab.modules.pcg.core;

import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.core.elements.ReloadModuleData;
import com.microchip.mplab.modules.pcg.core.events.ModuleEvent;
import com.microchip.mplab.modules.pcg.core.events.ModuleEventListener;
import com.microchip.mplab.modules.pcg.core.events.PCGEvent;
import com.microchip.mplab.modules.pcg.core.events.PCGEventListener;

import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

public final class PCGManager {

    private static final PCGManager MANAGER = new PCGManager();

    private long clockFrequency = 4000000;
    private final List<PCGEventListener> pcgListeners = new CopyOnWriteArrayList<>();
    private final List<ModuleEventListener> moduleListeners = new CopyOnWriteArrayList<>();
    private final Set<ModuleMode> generateList = new LinkedHashSet<>();
    private final Map<String, String> interrupts = new LinkedHashMap<>();
    private final Map<Pin, Module> pins = new HashMap<>();

    private PCGManager() {
    }

    public static PCGManager getManager() {
        return MANAGER;
    }

    public void log(String line) {
        System.out.println(line);
    }

    public long getClockFrequency() {
        return clockFrequency;
    }

    /**
     * Sets the system clock in Hz and sends "clockChanged" to every listener.
     */
    public void setClockFrequency(long clockFrequency) {
        this.clockFrequency = clockFrequency;
        log("system clock: " + clockFrequency + " Hz");
        pcgListeners.forEach(listener -> listener.pcgSettingChanged(new PCGEvent("clockChanged")));
    }

    public void addPCGListener(PCGEventListener listener) {
        pcgListeners.add(listener);
    }

    public void removePCGListener(PCGEventListener listener) {
        pcgListeners.remove(listener);
    }

    public void addModuleEventListener(ModuleEventListener listener) {
        moduleListeners.add(listener);
    }

    public void removeModuleEventListener(ModuleEventListener listener) {
        moduleListeners.remove(listener);
    }

    public void fireModuleEvent(ModuleEvent event) {
        log("module event: " + event);
        moduleListeners.forEach(listener -> listener.moduleChanged(event));
    }

    public void addToGenerateList(ModuleMode mode) {
        if (generateList.add(mode)) {
            log("generate list: + " + mode.getModuleName());
        }
    }

    public void removeFromGenerateList(ModuleMode mode) {
        if (generateList.remove(mode)) {
            log("generate list: - " + mode.getModuleName());
        }
    }

    public Set<ModuleMode> getGenerateList() {
        return generateList;
    }

    public void addInterrupt(String name, String display) {
        interrupts.put(name, display);
        log("interrupt list: + " + name + " (" + display + ")");
    }

    public void removeInterrupt(String name) {
        if (interrupts.remove(name) != null) {
            log("interrupt list: - " + name);
        }
    }

    public Map<String, String> getInterrupts() {
        return interrupts;
    }

    /**
     * Allocates the device pin of that name to the module.
     */
    public Pin requestPin(String name, Module module) {
        for (Pin pin : module.getModuleData().getPins()) {
            if (pin.getName().equals(name)) {
                pins.put(pin, module);
                log("pin " + name + " allocated to " + module.getName());
                return pin;
            }
        }
        return null;
    }

    public void releasePin(Pin pin) {
        if (pins.remove(pin) != null) {
            log("pin " + pin.getName() + " released");
        }
    }

    /**
     * The pin grid's click: allocates the pin to the mode's module, or frees it, and tells the mode.
     */
    public void togglePin(ModuleMode mode, Pin pin) {
        if (pins.containsKey(pin)) {
            releasePin(pin);
            mode.pinDeallocated(pin);
        } else {
            requestPin(pin.getName(), mode.moduleBase);
            mode.pinAllocated(pin);
        }
    }

    public boolean isAllocated(Pin pin) {
        return pins.containsKey(pin);
    }

    /**
     * Renders each listed mode's source and header templates with FreeMarker into dir, as
     * module.c and module.h (the module's name in lower case).
     */
    public void generate(File dir) {
        Configuration freemarker = new Configuration(Configuration.VERSION_2_3_34);
        freemarker.setClassForTemplateLoading(PCGManager.class, "/");
        for (ModuleMode mode : new ArrayList<>(generateList)) {
            Map<String, Object> data = Map.of("module", mode.getModuleName(), "model", mode.getDataModel());
            String name = mode.getModuleName().toLowerCase(Locale.ROOT);
            try {
                Files.createDirectories(dir.toPath());
                render(freemarker.getTemplate(mode.getCTemplate()), data, new File(dir, name + ".c"));
                render(freemarker.getTemplate(mode.getHTemplate()), data, new File(dir, name + ".h"));
                mode.codeGenerationSuccessful();
            } catch (IOException | TemplateException e) {
                log("generation of " + mode.getModuleName() + " failed: " + e);
                mode.codeGenerationFailed();
            }
        }
    }

    private void render(Template template, Map<String, Object> data, File file) throws IOException, TemplateException {
        try (Writer out = Files.newBufferedWriter(file.toPath())) {
            template.process(data, out);
        }
        log("wrote " + file);
    }

    /**
     * Writes the mode's configuration to a properties file.
     */
    public void save(ModuleMode mode, File file) throws IOException {
        try (Writer out = Files.newBufferedWriter(file.toPath())) {
            mode.getSaveConfiguration().getProperties().store(out, mode.getModuleName() + " configuration");
        }
        log("wrote " + file);
    }

    /**
     * Reads a saved configuration into a new mode of the old one's module, which it replaces.
     */
    public ModuleMode load(ModuleMode old, Function<Module, ModuleMode> newMode, File file) throws IOException {
        Properties properties = new Properties();
        try (Reader in = Files.newBufferedReader(file.toPath())) {
            properties.load(in);
        }
        close(old);
        ModuleMode mode = newMode.apply(old.moduleBase);
        mode.reloadConfiguration(new ReloadModuleData(properties));
        open(mode);
        log("loaded " + file);
        return mode;
    }

    /**
     * Opens a mode: it builds its panel and joins the host's lists.
     */
    public void open(ModuleMode mode) {
        mode.enableMode();
        mode.additionalActions();
    }

    /**
     * Closes a mode: it cleans up and leaves the host's lists.
     */
    public void close(ModuleMode mode) {
        mode.cleanUp();
        removeFromGenerateList(mode);
    }
}
