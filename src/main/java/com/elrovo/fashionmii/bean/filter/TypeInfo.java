/*
 * Holds a filter tab's id, name and selected flag. Only the flag can change after construction, so
 * a tab list moves the selection by calling setSelected.
 */
package com.elrovo.fashionmii.bean.filter;

/**
 * A title of the filter tabs.
 */
public class TypeInfo {

    private int id;
    private String name;
    private boolean selected;

    /**
     * Leaves selected at false, so a tab built this way starts unselected.
     */
    public TypeInfo(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public TypeInfo(int id, String name, boolean selected) {
        this.id = id;
        this.name = name;
        this.selected = selected;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
