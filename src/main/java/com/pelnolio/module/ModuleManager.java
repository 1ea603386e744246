/*
 * Holds the process-wide list of IModule instances. initModules parses the module entries of
 * Settings.xml, creates each module by reflection and attaches its configuration map. It then
 * passes the module to loadModule, which injects the OnlineUser and OppoData from PelnoLio before
 * adding it to the list.
 */
package com.pelnolio.module;

import android.support.v4.util.ArrayMap;

import com.pelnolio.sdk.PelnoLio;
import com.pelnolio.utils.parser.DomXmlParser;
import com.pelnolio.utils.tools.Print;
import com.pelnolio.utils.tools.ReflectTool;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class ModuleManager {
    private static ModuleManager sModuleManager = null;
    private ArrayList<IModule> mModuleList;

    private ModuleManager() {
        this.mModuleList = new ArrayList<>();
    }

    public static synchronized ModuleManager getInstance() {
        if (sModuleManager == null) {
            sModuleManager = new ModuleManager();
        }
        return sModuleManager;
    }

    /**
     * Every module receives the same OnlineUser object; adding a module twice lists it twice.
     */
    public void loadModule(IModule module) {
        module.onlineUser = PelnoLio.getInstance().getOnlineUser();
        module.mOppoData = PelnoLio.getInstance().getOppoData();
        this.mModuleList.add(module);
    }

    public void unLoadModule(IModule module) {
        // ArrayList.remove drops only the first occurrence, matched with equals.
        this.mModuleList.remove(module);
    }

    public ArrayList<IModule> getModuleList() {
        // Returns the live list, so changes made by callers alter the registry.
        return this.mModuleList;
    }

    /**
     * Each module name in Settings.xml must match a class in com.pelnolio.plugin. For example, the
     * entry "XianFeng" loads com.pelnolio.plugin.XianFeng. An entry whose class cannot be created is
     * skipped.
     */
    public void initModules() {
        DomXmlParser domXmlParser = new DomXmlParser("Settings.xml");
        ArrayMap modules = domXmlParser.parseModules();
        Set<Map.Entry<String, ArrayMap>> entrySet = modules.entrySet();
        for (Map.Entry<String, ArrayMap> entry : entrySet) {
            String moduleName = entry.getKey();
            ArrayMap value = entry.getValue();
            String className = "com.pelnolio.plugin." + moduleName;
            Print.log("className:" + className);
            IModule newModule = (IModule) ReflectTool.regInstance(className, moduleName);
            if (newModule != null) {
                // The entry's value becomes the map that IModule reads its events and arguments
                // from.
                newModule.setModuleData(value);
                loadModule(newModule);
            }
        }
    }
}
