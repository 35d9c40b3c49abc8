package org.soldelin.traffic.models.mapping;

/**
 * MapActiveStates Model
 **/
public class MapActiveStates {
}
