/*
 * One drawer row: its label, the action id that DrawerListAdapter reports as row id, and an icon
 * resource id, all fixed at construction.
 */
package com.elvitix.elvitix;

public class DrawerItem {

    private String name;
    private int actionId;
    private int icon;

    public DrawerItem(String name, int actionId, int icon) {
        this.name = name;
        this.actionId = actionId;
        this.icon = icon;
    }

    public String getName() { return name; }
    public int getActionId() { return actionId; }
    public int getIcon() { return icon; }
}
