package org.pritazo.mm.myVirtualBilliards.model;

/**
 * Position of a ball on the table; fields are public like Velocity's.
 */
public class Coordinate {

    public double X;

    public double Y;


    public Coordinate(double x, double y) {
        X = x;
        Y = y;
    }
}
