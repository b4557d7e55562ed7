package com.weltario;

/** A category tile on the main screen: its name and icon. */
public class CategoryItem {

    public String name;
    public int icon;

    public CategoryItem(String name, int icon) {
        this.name = name;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }
}
