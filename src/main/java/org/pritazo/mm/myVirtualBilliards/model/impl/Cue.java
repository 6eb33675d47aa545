package org.pritazo.mm.myVirtualBilliards.model.impl;

import org.pritazo.mm.myVirtualBilliards.model.BallColor;
import org.pritazo.mm.myVirtualBilliards.model.IBall;
import org.pritazo.mm.myVirtualBilliards.model.ICue;
import org.pritazo.mm.myVirtualBilliards.model.ITable;

/**
 * The strike sends the white ball along the cue's angle, the direction of the drawn aiming line,
 * with speed equal to the force.
 */
public class Cue implements ICue {

    private double myAngle;

    private double myForce;


    public void doStrike(ITable table) {
        // As PaintTable draws the cue, the last white ball in the list is struck.
        IBall white = null;
        for (IBall ball : table.balls()) {
            if (ball.getColor() == BallColor.WHITE) {
                white = ball;
            }
        }
        if (white != null) {
            white.setVelocity(myForce * Math.cos(myAngle), myForce * Math.sin(myAngle));
        }
    }


    public double getAngle() {
        return myAngle;
    }


    public void setAngle(double angle) {
        myAngle = angle;
    }


    public double getForce() {
        return myForce;
    }


    public void setForce(double force) {
        myForce = force;
    }
}
