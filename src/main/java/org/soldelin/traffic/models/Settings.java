/*
 * One setting, pairing an int Id with a string Value.
 */
package org.soldelin.traffic.models;

public class Settings {
    public String Value;
    public int Id;
}
