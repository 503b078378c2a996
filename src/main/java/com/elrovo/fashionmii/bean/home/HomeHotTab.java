package com.elrovo.fashionmii.bean.home;

/**
 * A tab of the hot collocation groups on the home page.
 */
public class HomeHotTab {

    private String title;
    private boolean selected;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
