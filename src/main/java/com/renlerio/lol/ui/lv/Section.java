/*
 * Holds one section's fields, filled by LVHandler and listed in the grid.
 */
package com.renlerio.lol.ui.lv;

public class Section {
    public String id, name, description, url, iconUrl;
    public int count;
}
