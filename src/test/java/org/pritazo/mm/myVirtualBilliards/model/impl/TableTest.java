/*
 * Tests Table's rules for placing balls and its physics, each on a fresh Table with a given
 * friction. The numbers show the bounds used: x = -1 and y = 251 are off the table, two centres 12
 * apart overlap, and 13 apart is allowed. Other tests run doMove for a whole second or more, then
 * check the results of cushions, pockets, collisions and touching balls at rest.
 */
package org.pritazo.mm.myVirtualBilliards.model.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.pritazo.mm.myVirtualBilliards.model.BallColor;
import org.pritazo.mm.myVirtualBilliards.model.IBall;

class TableTest {

    @Test
    void addBallRefusesOffTableOverlapAndSecondBallOfAColour() {
        Table table = new Table(0.1);
        assertNotNull(table.addBall(50, 50, BallColor.RED));
        assertNull(table.addBall(-1, 50, BallColor.BLUE));
        assertNull(table.addBall(50, 251, BallColor.BLUE));
        assertNull(table.addBall(62, 50, BallColor.BLUE));
        // The position is free, so the refusal comes only from the colour RED already being used.
        assertNull(table.addBall(100, 100, BallColor.RED));
        assertNotNull(table.addBall(63, 50, BallColor.BLUE));
        assertEquals(2, table.balls().size());
    }

    @Test
    void ballBouncesOffCushion() {
        Table table = new Table(0.1);
        IBall ball = table.addBall(140, 100, BallColor.WHITE);
        ball.setVelocity(20, 0);
        // In one second at 20 units/s the ball would pass x = 150, but the cushion turns it back,
        // so it ends between 140 and 150 moving left, with Y unchanged.
        table.doMove(1.0);
        assertTrue(ball.getVelocity().VX < 0);
        assertTrue(ball.getCoordinate().X > 140 && ball.getCoordinate().X < 150);
        assertEquals(100, ball.getCoordinate().Y, 1e-9);
    }

    @Test
    void pocketedBallLeavesTheList() {
        Table table = new Table(0.1);
        IBall ball = table.addBall(20, 125, BallColor.RED);
        table.addBall(75, 200, BallColor.WHITE);
        ball.setVelocity(-20, 0);
        // Moving left from x = 20 on the middle line, the ball is pocketed within 2 s and leaves
        // the list; only the white ball remains.
        table.doMove(2.0);
        assertEquals(1, table.balls().size());
        assertEquals(BallColor.WHITE, table.balls().get(0).getColor());
    }

    @Test
    void collisionWithLeftwardRelativeVelocityKeepsMomentum() {
        Table table = new Table(0.2);
        IBall red = table.addBall(75, 125, BallColor.RED);
        // The white ball sits just over 13 from the red at an angle of 0.3 rad, so the two touch
        // without overlapping; with equal masses, the collision must keep the summed velocity at
        // (-20, 0).
        IBall white = table.addBall(75 + 13.000001 * Math.cos(0.3), 125 + 13.000001 * Math.sin(0.3), BallColor.WHITE);
        white.setVelocity(-20, 0);
        table.strikeWithBall(white, red);
        assertEquals(-20, white.getVelocity().VX + red.getVelocity().VX, 1e-6);
        assertEquals(0, white.getVelocity().VY + red.getVelocity().VY, 1e-6);
        assertTrue(red.getVelocity().VX < 0);
    }

    @Test
    void touchingBallsAtRestStayPut() {
        Table table = new Table(0.2);
        IBall red = table.addBall(50, 100, BallColor.RED);
        IBall blue = table.addBall(63, 100, BallColor.BLUE);
        // The white ball moves far away, so doMove must leave the touching red and blue balls,
        // which sit exactly 13 apart, at rest and in place.
        table.addBall(140, 200, BallColor.WHITE).setVelocity(30, 0);
        table.doMove(1.0);
        assertEquals(50, red.getCoordinate().X);
        assertEquals(63, blue.getCoordinate().X);
        assertEquals(0, red.getVelocity().VX + red.getVelocity().VY + blue.getVelocity().VX + blue.getVelocity().VY);
    }
}
