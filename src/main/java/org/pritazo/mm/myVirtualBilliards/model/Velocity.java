/*
 * Mutable velocity pair; Table.strikeWithBall edits these public fields directly.
 */
package org.pritazo.mm.myVirtualBilliards.model;

public class Velocity {

    public double VX;

    public double VY;


    public Velocity(double vX, double vY) {
        VX = vX;
        VY = vY;
    }
}
