/*
 * Ball contract: a fixed color with replaceable position and velocity.
 */
package org.pritazo.mm.myVirtualBilliards.model;

public interface IBall {

    BallColor getColor();

    Coordinate getCoordinate();

    void setCoordinate(double x, double y);

    Velocity getVelocity();

    void setVelocity(double vX, double vY);
}
