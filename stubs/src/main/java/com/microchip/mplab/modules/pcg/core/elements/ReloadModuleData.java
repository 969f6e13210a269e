// Stand-in for the host's ReloadModuleData: a saved configuration (the properties that
// SaveConfigurationData wrote) handed to a new mode.
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.TreeSet;

public class ReloadModuleData {

    private final Properties properties;
    private final List<ReloadedInitializer> initializers = new ArrayList<>();
    private final List<ReloadedPin> pins = new ArrayList<>();

    public ReloadModuleData(Properties properties) {
        this.properties = properties;
        for (int i = 0; properties.getProperty("initializer." + i + ".name") != null; i++) {
            initializers.add(new ReloadedInitializer(properties, "initializer." + i + "."));
        }
        for (String key : new TreeSet<>(properties.stringPropertyNames())) {
            if (key.startsWith("pin.")) {
                pins.add(new ReloadedPin(key.substring(4)));
            }
        }
    }

    public Iterator<ReloadedInitializer> getInitializersIterator() {
        return initializers.iterator();
    }

    public Iterator<ReloadedPin> getReloadedPinsIterator() {
        return pins.iterator();
    }

    public String getOtherSettingOption(String name) {
        return properties.getProperty("setting." + name);
    }

    public static class ReloadedInitializer {

        private final String name;
        private final String comment;
        private final Map<String, String> settings = new TreeMap<>();
        private final Map<String, String> additionalSettings = new TreeMap<>();

        ReloadedInitializer(Properties properties, String key) {
            name = properties.getProperty(key + "name");
            comment = properties.getProperty(key + "comment", "");
            for (String property : properties.stringPropertyNames()) {
                if (property.startsWith(key + "setting.")) {
                    settings.put(property.substring(key.length() + 8), properties.getProperty(property));
                } else if (property.startsWith(key + "additional.")) {
                    additionalSettings.put(property.substring(key.length() + 11), properties.getProperty(property));
                }
            }
        }

        public String getName() {
            return name;
        }

        public String getComment() {
            return comment;
        }

        public Iterator<String> getSettings() {
            return settings.keySet().iterator();
        }

        public String getOption(String name) {
            return settings.get(name);
        }

        public Iterator<String> getAdditionalSettings() {
            return additionalSettings.keySet().iterator();
        }

        public String getAdditionalSetting(String name) {
            return additionalSettings.get(name);
        }
    }

    public static class Resource {

        private final String name;

        public Resource(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public static class ReloadedPin extends Resource {

        public ReloadedPin(String name) {
            super(name);
        }
    }
}
