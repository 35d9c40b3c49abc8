/*
 * Describes one menu entry: name, int icon, menu type and weather text fields; IsWeather and
 * HasAlert start false.
 */
package org.soldelin.traffic.models;

import org.soldelin.traffic.classes.Enums;

public class MenuItemType {
    public String Name;
    public int Icon;
    public Enums.menuItems MenuType;
    public String Temp;
    public String HeatIndex;
    public String Current;

    public boolean IsWeather = false;
    public boolean HasAlert = false;
}
