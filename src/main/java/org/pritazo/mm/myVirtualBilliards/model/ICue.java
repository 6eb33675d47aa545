/*
 * Cue contract: angle and force settings plus a strike against a given table.
 */
package org.pritazo.mm.myVirtualBilliards.model;

public interface ICue {

    int LENGTH_CUE = 80;

    int WIDTH_CUE = 4;


    void doStrike(ITable table);


    double getAngle();

    void setAngle(double angle);

    double getForce();

    void setForce(double force);
}
