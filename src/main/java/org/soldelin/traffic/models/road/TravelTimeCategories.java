/*
 * Plain grouping of TravelTime entries under a title with icon and id ints; it has no Gson
 * annotations and all fields start at null or 0.
 */
package org.soldelin.traffic.models.road;

import java.util.List;

public class TravelTimeCategories {

    public List<TravelTime> traveltimes;
    public String title;
    public int icon,id;
}
