/*
 * Plain name and details pair with no Gson annotations; both strings start null.
 */
package org.soldelin.traffic.models.weather;

public class HazardDetails {

    public String name;
    public String details;

}
