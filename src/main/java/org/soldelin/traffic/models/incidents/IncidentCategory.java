/*
 * Plain grouping of incidents under one id and title, with an android.media.Image icon.
 */
package org.soldelin.traffic.models.incidents;

import android.media.Image;

import java.util.List;

/**
 * Incident Model
 **/
public class IncidentCategory {
    public int id;
    public String title;
    public Image icon;
    public List<Incident> incidents;
}
