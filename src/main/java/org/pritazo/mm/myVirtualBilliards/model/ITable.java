package org.pritazo.mm.myVirtualBilliards.model;

import java.util.List;

/**
 * Ball centres move within WIDTH_TABLE by LENGTH_TABLE; Table checks X against the width and Y
 * against the length.
 */
public interface ITable {

    /**
     * The width of article around billiard table;
     */
    int WIDTH_BOARD = 15;

    /**
     * Radius of pocket;
     */
    int RADIUS_POCKET = 10;


    int DIAMETER_BALL = 13;

    /*
    * Length of billiard table
    */
    int LENGTH_TABLE = 250;

    /**
     * Width of billiard table
     */
    int WIDTH_TABLE = 150;


    /**
     * Table returns null when the ball cannot be placed.
     */
    IBall addBall(double x, double y, BallColor color);


    void deleteBall(IBall ball);


    List<IBall> balls();

    void doMove(double interval);


    boolean areBallsMoving();


    void clearTable();

    void setFriction(double friction);

    double getFriction();


}
