package com.renlerio.xsyx_yxlm.project.common;

import org.apache.http.NameValuePair;

/**
 * 重写NameValuePair的FileNameValuePair
 */
public class FileNameValuePair implements NameValuePair {
    private String name;

    private String value;

    /**
     * value holds a file path, not form text.
     */
    public FileNameValuePair(String name, String path) {
        this.name = name;
        this.value = path;
    }

    /**
     * Returns the name.
     *
     * @return String name The name
     */
    @Override
    public String getName() {
        return this.name;
    }

    /**
     * Returns the value.
     *
     * @return String value The value
     */
    @Override
    public String getValue() {
        return this.value;
    }

    @Override
    public String toString() {
        // The "(path)" marker tells file pairs apart from plain ones in logs. For example:
        // img=(path)x.jpg.
        return String.format("%s=(path)%s", name, value);
    }

}
