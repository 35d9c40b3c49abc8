/*
 * Plain model of an incident type: id, name, an Image icon and an int ticon.
 */
package org.soldelin.traffic.models.incidents;

import android.media.Image;

/**
 * Incident Model
 **/
public class IncidentType {
    public int id;
    public String name;
    public Image icon;
    public int ticon;
}
