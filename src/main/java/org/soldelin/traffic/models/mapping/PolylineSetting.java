/*
 * Plain drawing setting for a polyline: a float line width plus divisor and offset values.
 */
package org.soldelin.traffic.models.mapping;

/**
 * Line Model
 **/
public class PolylineSetting {
    public float LineWidth;
    public double Divisor;
    public double Offset;
}
