/*
 * Plain ball state: a fixed color, a position and a velocity. The setters replace the Coordinate
 * and Velocity objects instead of editing them, so a reference taken earlier keeps its old values.
 * Table.strikeWithBall, by contrast, edits the live Velocity returned by getVelocity.
 */
package org.pritazo.mm.myVirtualBilliards.model.impl;

import org.pritazo.mm.myVirtualBilliards.model.BallColor;
import org.pritazo.mm.myVirtualBilliards.model.Coordinate;
import org.pritazo.mm.myVirtualBilliards.model.IBall;
import org.pritazo.mm.myVirtualBilliards.model.Velocity;

public class Ball implements IBall {

    private BallColor myColor;

    private Coordinate myCoordinate;

    private Velocity myVelocity;


    public Ball(double x, double y, BallColor c) {
        myColor = c;
        myCoordinate = new Coordinate(x, y);
        // New balls start at rest.
        myVelocity = new Velocity(0, 0);
    }

    
    public BallColor getColor() {
        return myColor;
    }

    
    public Coordinate getCoordinate() {
        return myCoordinate;
    }

    
    public void setCoordinate(double x, double y) {
        myCoordinate = new Coordinate(x, y);
    }

    
    public Velocity getVelocity() {
        return myVelocity;
    }

    
    public void setVelocity(double vX, double vY) {
        myVelocity = new Velocity(vX, vY);
    }
}
