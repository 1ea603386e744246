/*
 * Returns the value under one tag name in Settings.xml's common settings, parsing the file anew on
 * every call.
 */
package com.xf.tools;

import com.pelnolio.utils.parser.DomXmlParser;

/**
 * 读取Settings.xml的公共配置
 */
public class PlatformTool {

    public static String GetCommonDataByTagName(String tagName) {
        return (String) new DomXmlParser("Settings.xml").parseCommons().get(tagName);
    }
}
