// Stand-in for the host's device data of one module: its registers in write order and its pins,
// read from a device description (see devices/TMR2.txt for the format).
package com.microchip.mplab.modules.pcg.core.elements;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ModuleData {

    private final List<Register> registers = new ArrayList<>();
    private final List<Pin> pins = new ArrayList<>();

    public static ModuleData read(InputStream in) throws IOException {
        ModuleData data = new ModuleData();
        Register register = null;
        for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
            String[] fields = line.trim().split("\\s*\\|\\s*");
            String[] words = fields[0].split(" ");
            if (words[0].isEmpty() || words[0].startsWith("#")) {
                continue;
            } else if (words[0].equals("register")) {
                register = new Register(words[1]);
                data.registers.add(register);
            } else if (words[0].equals("pin")) {
                data.pins.add(new Pin(words[1], words[2]));
            } else {
                Setting setting = new Setting(register.getName() + "_" + words[0], words[0], Integer.parseInt(fields[1]), fields[2]);
                String group = null;
                int value = 0;
                for (String label : fields.length > 3 ? fields[3].split("\\s*;\\s*") : new String[0]) {
                    if (label.startsWith("[")) {
                        group = label.substring(1, label.indexOf('='));
                        value = Integer.decode(label.substring(label.indexOf('=') + 1, label.indexOf(']')));
                        label = label.substring(label.indexOf(']') + 1);
                    }
                    setting.addOption(label, value++, group);
                }
                register.add(setting);
            }
        }
        return data;
    }

    public Iterator<Register> getRegistersIterator() {
        return registers.iterator();
    }

    public Setting getSettingByAlias(String alias) {
        return Register.getSettingByAlias(registers, alias);
    }

    public List<Pin> getPins() {
        return pins;
    }
}
