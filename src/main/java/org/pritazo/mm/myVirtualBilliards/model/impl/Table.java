/*
 * Simulates balls on a rectangle whose walls lie at x = 0, x = WIDTH_TABLE, y = 0 and y =
 * LENGTH_TABLE, with speed decaying exponentially under friction. doMove advances time event by
 * event. timeBeforeStrike finds the earliest wall or ball contact from the closed-form motion, and
 * each moving ball is advanced to it with moveBall. Then pocketBalls removes balls entering a
 * pocket, and strikeBall reflects wall hits and resolves touching pairs through strikeWithBall.
 * This repeats until the remaining interval ends before the next contact; the ball list and the
 * friction are the only shared state.
 */
package org.pritazo.mm.myVirtualBilliards.model.impl;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import org.pritazo.mm.io.ReadFromJar;
import org.pritazo.mm.myVirtualBilliards.model.BallColor;
import org.pritazo.mm.myVirtualBilliards.model.IBall;
import org.pritazo.mm.myVirtualBilliards.model.ITable;

public class Table implements ITable {

    /**
     * The list order decides which ball is ball1 in strikeBall's pairing.
     */
    private LinkedList<IBall> myBallList;

    /**
     * Tolerance for deciding that a ball touches a wall or another ball after moveBall lands it at
     * a computed contact time.
     */
    private double numericalError = 1.E-9;

    /**
     * Decay rate used by moveBall and the strike-time formulas; all of them divide by it, so it
     * must be nonzero.
     */
    private double myFriction;


    /**
     * Loads the resource initialize/friction.bll without clearing balls; no friction is assigned
     * here, so myFriction stays 0.0 unless that loading sets it.
     */
    public Table() {
        myBallList = new LinkedList<IBall>();

        ReadFromJar reader = new ReadFromJar(this, "initialize/friction.bll", false);
        reader.init();
    }

    public Table(double friction) {
        myBallList = new LinkedList<IBall>();
        myFriction = friction;
    }



    public void deleteBall(IBall ball) {
        myBallList.remove(ball);
    }


    public void setFriction(double friction) {
        myFriction = friction;
    }


    public double getFriction() {
        return myFriction;
    }


    public void clearTable() {
        myBallList.clear();
    }


    /**
     * Returns the new ball, or null when canAddBall rejects the position or the color.
     */
    public IBall addBall(double x, double y, BallColor color) {
        // puts ball on the table
        if (canAddBall(x, y, color)) {
            Ball ball = new Ball(x, y, color);
            myBallList.add(ball);
            return ball;
        }
        return null;
    }


    // returns true if ball can be added to coordinates (x, y) with color 'c'
    private boolean canAddBall(double x, double y, BallColor color) {
        // bounds
        if (x < 0 || x > Table.WIDTH_TABLE || y < 0 || y > Table.LENGTH_TABLE) {
            return false;
        }
        // ball intersections
        Iterator<IBall> iterator = myBallList.iterator();
        IBall ball;
        while (iterator.hasNext()) {
            ball = iterator.next();
            // A ball is rejected if its center is closer than DIAMETER_BALL (13) to another ball,
            // or if any ball already has its color. For example, a second RED fails, and so does a
            // ball at (20, 20) beside one at (25, 25), about 7.1 away.
            if (Math.hypot(x - ball.getCoordinate().X, y - ball.getCoordinate().Y) < DIAMETER_BALL ||
                    color == ball.getColor()) {
                return false;
            }
        }
        return true;
    }


    /**
     * The view shows later additions and pocketings, but callers can't modify the list through it.
     */
    public List<IBall> balls() {
        // returns unmodifiable list of balls
        return Collections.unmodifiableList(myBallList);
    }


    /**
     * Closed-form motion with drag proportional to velocity: v(t) = v0·e^(−μt) and x(t) = x0 +
     * v0/μ·(1 − e^(−μt)). Position is updated first because it needs the velocity at the start of
     * the step. Example: μ = 0.5, vX = 100 and time 2 move x by 200·(1 − e^(−1)) ≈ 126.4 and leave
     * vX ≈ 36.8.
     */
    private void moveBall(IBall ball, double time){
        ball.setCoordinate(ball.getCoordinate().X + 1 / myFriction * ball.getVelocity().VX * (1 - Math.exp(-myFriction * time)),
                ball.getCoordinate().Y + 1 / myFriction * ball.getVelocity().VY * (1 - Math.exp(-myFriction * time)));

        ball.setVelocity(ball.getVelocity().VX * Math.exp(-myFriction * time) , ball.getVelocity().VY * Math.exp(-myFriction * time));
        // Speeds below 3 snap to zero, so the decay ends in a real stop that areBallsMoving and
        // doMove's moving-ball checks can see.
        if (Math.hypot(ball.getVelocity().VX, ball.getVelocity().VY) < 3) {
            ball.setVelocity(0, 0);
        }
    }


    public void doMove(double interval) {
        double time = timeBeforeStrike();

        // Each pass moves every moving ball exactly to the next contact, removes pocketed balls
        // and resolves the contact before recomputing. When the next contact lies past the
        // interval, the loop ends with interval holding the leftover time.
        while (interval >= time) {
            for (IBall ball : myBallList) {
                if (ball.getVelocity().VX != 0 || ball.getVelocity().VY != 0) {
                    moveBall(ball, time);
                }
            }
            interval -= time;
            pocketBalls();
            strikeBall();
            time = timeBeforeStrike();
        }
        // The leftover time ends before any contact, so balls just advance by it without strike
        // handling.
        for (IBall ball : myBallList) {
            if (ball.getVelocity().VX != 0 || ball.getVelocity().VY != 0) {
                moveBall(ball, interval);
            }
        }
    }


    // finds the lowest positive solution of quadric equation
    private double findLowestRoot(double a, double b, double c){
        // Only the smaller root (−b − √d)/(2a) is tried; a non-positive root gives
        // Double.MAX_VALUE. When d < 0 the paths never come within a diameter: Math.sqrt gives
        // NaN, the comparison fails, and Double.MAX_VALUE is returned as well.
        double time = Double.MAX_VALUE;
        double d = b * b - 4 * a * c;
        if ((-b - Math.sqrt(d)) / (2 * a) > 0) {
            time = (-b - Math.sqrt(d)) / (2 * a);
        }
        return time;
    }


    /**
     * Solves for u = 1 − e^(−μt), the same fraction of each ball's remaining travel v/μ. The
     * offset Δr + u·Δv/μ has length DIAMETER_BALL when a·u² + b·u + c = 0, with a = |Δv/μ|², b =
     * 2·Δr·Δv/μ and c = |Δr|² − 13². The time is then t = −ln(1 − u)/μ.
     */
    private double timeBeforeStrikeOfBall(IBall ball) {
        double time = Double.MAX_VALUE;
        double tmpTime;

        for (IBall tmpBall : myBallList) {
            if (ball != tmpBall) {
                double tmp = findLowestRoot(Math.pow((ball.getVelocity().VX - tmpBall.getVelocity().VX) / myFriction, 2) + Math.pow
                                ((ball.getVelocity().VY - tmpBall.getVelocity().VY) / myFriction, 2),
                        2 * ((ball.getCoordinate().X - tmpBall.getCoordinate().X) * (ball.getVelocity().VX - tmpBall.getVelocity().VX) +
                                (ball.getCoordinate().Y - tmpBall.getCoordinate().Y) * (ball.getVelocity().VY - tmpBall.getVelocity().VY)) / myFriction,
                        (Math.pow((ball.getCoordinate().X - tmpBall.getCoordinate().X), 2) + Math.pow(ball.getCoordinate().Y - tmpBall.getCoordinate().Y, 2)) -
                                Math.pow(DIAMETER_BALL, 2));

                // If u ≥ 1 the balls stop before touching: the log of zero or of a negative number
                // gives infinity or NaN, and neither passes the comparison below. A
                // Double.MAX_VALUE from findLowestRoot ends the same way.
                tmpTime = -(1 / myFriction) * Math.log(1 - tmp);
                if (tmpTime < time) {
                    time = tmpTime;
                }
            }
        }
        return time;
    }


    /**
     * Same substitution per axis, where the wall is reached at u = μ·distance/v. Example: μ = 0.5,
     * x = 50 and vX = 100 give u = 0.5·100/100 = 0.5 and t = −2·ln 0.5 ≈ 1.39. When u ≥ 1 the ball
     * stops short, so the result is infinity or NaN and tX stays Double.MAX_VALUE.
     */
    private double timeBeforeStrikeOfBoard(IBall ball) {
        double tX = Double.MAX_VALUE, tY = Double.MAX_VALUE, tmp;

        if (ball.getVelocity().VX > 0) {
            tmp = -(1 / myFriction) * Math.log(1 - myFriction * (Table.WIDTH_TABLE - ball.getCoordinate().X) / ball.getVelocity().VX);
            if (tmp < tX) {
                tX = tmp;
            }
        } else if (ball.getVelocity().VX < 0) {
            // For vX < 0 the distance to x = 0 is X, and dividing by the negative vX makes μ·X/vX
            // equal to −u, hence the plus sign.
            tmp = -(1 / myFriction) * Math.log(1 + myFriction * ball.getCoordinate().X / ball.getVelocity().VX);
            if (tmp < tX) {
                tX = tmp;
            }
        }

        if (ball.getVelocity().VY > 0) {
            tmp = -(1 / myFriction) * Math.log(1 - myFriction * (Table.LENGTH_TABLE - ball.getCoordinate().Y) / ball.getVelocity().VY);
            if (tmp < tY) {
                tY = tmp;
            }
        } else if (ball.getVelocity().VY < 0) {
            tmp = -(1 / myFriction) * Math.log(1 + myFriction * ball.getCoordinate().Y / ball.getVelocity().VY);
            if (tmp < tY) {
                tY = tmp;
            }
        }
        return Math.min(tX, tY);
    }


    /**
     * Time to the first contact of any ball, with a wall or with another ball.
     */
    private double timeBeforeStrike() {
        // Stationary balls are included. With no ball moving, or an empty list, the result is
        // Double.MAX_VALUE, so doMove's loop is skipped for any smaller interval.
        double timeBall = Double.MAX_VALUE, timeBoard = Double.MAX_VALUE;
        double tmpTimeBall, tmpTimeBoard;

        for (IBall ball : myBallList) {
            tmpTimeBoard = timeBeforeStrikeOfBoard(ball);
            tmpTimeBall = timeBeforeStrikeOfBall(ball);
            if (timeBall > tmpTimeBall) {
                timeBall = tmpTimeBall;
            }
            if (timeBoard > tmpTimeBoard) {
                timeBoard = tmpTimeBoard;
            }
        }
        return Math.min(timeBoard, timeBall);
    }


    /**
     * A component is reflected only when the ball sits on that wall (within numericalError) and
     * still moves outward, so a ball already moving away isn't flipped back. A corner hit flips
     * both components.
     */
    private void strikeWithBoard(IBall ball) {
        if (Math.abs(ball.getCoordinate().X) < numericalError && ball.getVelocity().VX < 0 ||
                Math.abs(ball.getCoordinate().X - Table.WIDTH_TABLE) < numericalError && ball.getVelocity().VX > 0) {
            ball.setVelocity(-ball.getVelocity().VX, ball.getVelocity().VY);
        }
        if (Math.abs(ball.getCoordinate().Y) <= numericalError && ball.getVelocity().VY < 0 ||
                Math.abs(ball.getCoordinate().Y -  Table.LENGTH_TABLE) < numericalError && ball.getVelocity().VY > 0) {
            ball.setVelocity(ball.getVelocity().VX, -ball.getVelocity().VY);
        }
    }


    /**
     * Shifts atan by π in the left half-plane so the angle matches the direction of any nonzero
     * vector, giving a result in (-π, π].
     */
    private double findAngle(double Vx, double Vy) {
        double angle = Math.atan(Vy / Vx);
        // Example: (−1, −1) gives atan(1) = π/4, shifted to −3π/4; (−1, 1) gives −π/4, shifted to
        // 3π/4.
        if (Vx < 0 && Vy < 0) {
            angle -= Math.PI;
        } else if (Vx < 0 && Vy >= 0) {
            angle += Math.PI;
        }
        return angle;
    }

    /**
     * Equal-mass elastic collision computed in ball2's rest frame. ball2's velocity is subtracted
     * from ball1's in place on ball1's Velocity object, and it is added back to both results at
     * the end. ball1's relative velocity must be nonzero, because findImpactParameter divides by
     * its square.
     */
    public void strikeWithBall(IBall ball1, IBall ball2) {

        double tmpVx = ball2.getVelocity().VX;
        double tmpVy = ball2.getVelocity().VY;
        // velocity of ball which isn't moving
        ball1.getVelocity().VX = ball1.getVelocity().VX - tmpVx;
        ball1.getVelocity().VY = ball1.getVelocity().VY - tmpVy;

        // finds moving angle of first ball;
        double angleX = Math.PI - 2 * Math.asin(findImpactParameter(ball1, ball2) / DIAMETER_BALL);
        double moduleV = Math.hypot(ball1.getVelocity().VX, ball1.getVelocity().VY);
        double moduleV1Finish = moduleV * Math.cos(angleX / 2);
        double moduleV2Finish = moduleV * Math.sin(angleX / 2);

        double angle = findAngle(ball1.getVelocity().VX, ball1.getVelocity().VY);
        // The outgoing directions turn from the incoming one by angleX/2 and (π − angleX)/2, which
        // add to π/2, so the balls leave at right angles in this frame.
        double angleThetta1 = angleX / 2;
        double angleThetta2 = (Math.PI - angleX) / 2;
        // Direction of the line of centers, from ball1 to ball2.
        double tmpAngle = findAngle(ball2.getCoordinate().X - ball1.getCoordinate().X, ball2.getCoordinate().Y - ball1.getCoordinate().Y);

        double sign;
        // sign sets which way ball1 turns by angleThetta1, with ball2 turning the other way. The
        // first value comes from the side of ball2's center: its x offset when the motion is
        // within π/4 of vertical, and its y offset otherwise.
        if (angle >= Math.PI / 4 && angle <= 3 * Math.PI / 4 || angle <= -Math.PI / 4 && angle >= -3 * Math.PI / 4) {
            sign = Math.signum(ball2.getCoordinate().X - ball1.getCoordinate().X) * Math.signum(angle);
        } else {
            sign = Math.signum(ball1.getCoordinate().Y - ball2.getCoordinate().Y) * Math.signum(Math.cos(angle));
        }


        // When the motion direction and the line of centers fall in the same eighth of the circle,
        // sign is also flipped depending on whether tmpAngle is below or above angle.
        if (angle > 0 && angle < Math.PI / 4 && tmpAngle > 0 && tmpAngle < Math.PI / 4 ||
                angle > Math.PI / 2 && angle < 3 * Math.PI / 4 && tmpAngle > Math.PI / 2 && tmpAngle < 3 * Math.PI / 4 ||
                angle > -Math.PI / 2 && angle < -Math.PI / 4 && tmpAngle > -Math.PI / 2 && tmpAngle < -Math.PI / 4 ||
                angle > -Math.PI && angle < -3 * Math.PI / 4 && tmpAngle > -Math.PI && tmpAngle < -3 * Math.PI / 4) {
            if (tmpAngle < angle) { // for any case joint vector rotates clockwise
                sign = -sign;
            }
        } else if (angle > Math.PI / 4 && angle < Math.PI / 2 && tmpAngle > Math.PI / 4 && tmpAngle < Math.PI / 2 ||
                angle > 3 * Math.PI / 4 && angle < Math.PI && tmpAngle > 3 * Math.PI / 4 && tmpAngle < Math.PI ||
                angle > -Math.PI / 4 && angle < 0 && tmpAngle > -Math.PI / 4 && tmpAngle < 0 ||
                angle > -3 * Math.PI / 4 && angle < -Math.PI / 2 && tmpAngle > -3 * Math.PI / 4 && tmpAngle < -Math.PI / 2) {
            if (tmpAngle > angle) { // for any case joint vector rotates clockwise
                sign = -sign;
            }
        }

        // Rotate the incoming direction by the chosen sides, scale by the outgoing speeds, and add
        // ball2's original velocity back to return to the table frame.
        ball1.setVelocity(moduleV1Finish * Math.cos(angle + sign * angleThetta1) + tmpVx,
        moduleV1Finish * Math.sin(angle + sign * angleThetta1) + tmpVy);

        ball2.setVelocity(moduleV2Finish * Math.cos(angle - sign * angleThetta2) + tmpVx,
                moduleV2Finish * Math.sin(angle - sign * angleThetta2) + tmpVy);
    }

    /**
     * Distance from ball2's center to the line along which ball1's center travels; tmpTime
     * projects the center offset onto ball1's velocity. Example: ball1 at (0, 0) with velocity
     * (10, 0) and ball2 at (12, 5) give tmpTime = 120/100 = 1.2, leaving offset (0, 5), so h = 5.
     * strikeWithBall calls it after making the velocity relative.
     */
    private double findImpactParameter(IBall ball1, IBall ball2) {
        // finds parameter h
        double tmpTime = (ball1.getVelocity().VX * (ball2.getCoordinate().X - ball1.getCoordinate().X)  +
                ball1.getVelocity().VY * (ball2.getCoordinate().Y - ball1.getCoordinate().Y)) / Math.pow(Math.hypot(ball1.getVelocity
                ().VX, ball1.getVelocity().VY), 2);

        return Math.hypot(ball2.getCoordinate().X - ball1.getCoordinate().X - ball1.getVelocity().VX * tmpTime,
                ball2.getCoordinate().Y - ball1.getCoordinate().Y - ball1.getVelocity().VY * tmpTime);
    }



    /**
     * Walls first, then each pair once: the inner loop stops at ball1, so only earlier balls are
     * paired. Like a wall, a pair at contact distance is struck only while the two approach each
     * other. The faster ball goes first because ball2 is treated as at rest.
     */
    private void strikeBall() {
        for (IBall ball : myBallList){
            strikeWithBoard(ball);
        }

        for (IBall ball1 : myBallList) {
            for (IBall ball2 : myBallList) {
                if (ball2 == ball1) {
                    break;
                }
                // A negative dot product of center offset and relative velocity means the gap is
                // shrinking. For example, ball1 at (13, 0) moving (−5, 0) toward a resting ball2
                // at (0, 0) gives 13·(−5) = −65.
                if (Math.abs(Math.hypot(ball1.getCoordinate().X - ball2.getCoordinate().X, ball1.getCoordinate().Y - ball2.getCoordinate().Y) -
                        Table.DIAMETER_BALL) < numericalError &&
                        (ball1.getCoordinate().X - ball2.getCoordinate().X) * (ball1.getVelocity().VX - ball2.getVelocity().VX) +
                        (ball1.getCoordinate().Y - ball2.getCoordinate().Y) * (ball1.getVelocity().VY - ball2.getVelocity().VY) < 0) {
                    if (Math.hypot(ball2.getVelocity().VX, ball2.getVelocity().VY) >= Math.hypot(ball1.getVelocity().VX, ball1.getVelocity().VY)){
                        strikeWithBall(ball2, ball1);
                    } else {
                        strikeWithBall(ball1, ball2);
                    }
                }
            }
        }
    }


    /**
     * There are six pockets: the four corners and the middles of the long sides at (0, 125) and
     * (150, 125), since LENGTH_TABLE / 2 is integer division. A ball within 4 of a pocket point is
     * removed only while heading out of the table there; at a corner, both velocity components
     * must point outward.
     */
    public void pocketBalls() {
        ListIterator<IBall> it = myBallList.listIterator();
        IBall ball;
        while (it.hasNext()) {
            ball = it.next();
            if (Math.hypot(ball.getCoordinate().X, ball.getCoordinate().Y - LENGTH_TABLE / 2) < 4 &&
                    ball.getVelocity().VX < 0 ||
                Math.hypot(ball.getCoordinate().X - WIDTH_TABLE, ball.getCoordinate().Y - LENGTH_TABLE / 2) < 4 &&
                    ball.getVelocity().VX > 0 ||
                Math.hypot(ball.getCoordinate().X, ball.getCoordinate().Y) < 4 &&
                    ball.getVelocity().VX < 0 && ball.getVelocity().VY < 0 ||
                Math.hypot(ball.getCoordinate().X, ball.getCoordinate().Y - LENGTH_TABLE) < 4 &&
                    ball.getVelocity().VX < 0 && ball.getVelocity().VY > 0 ||
                Math.hypot(ball.getCoordinate().X - WIDTH_TABLE, ball.getCoordinate().Y) < 4 &&
                    ball.getVelocity().VX > 0 && ball.getVelocity().VY < 0 ||
                Math.hypot(ball.getCoordinate().X - WIDTH_TABLE, ball.getCoordinate().Y - LENGTH_TABLE) < 4 &&
                    ball.getVelocity().VX > 0 && ball.getVelocity().VY > 0) {

                // Removing through the iterator keeps the traversal valid; removing through the
                // list here would throw ConcurrentModificationException.
                it.remove();
            }
        }
    }


    /**
     * True while any ball has a nonzero component; moveBall's snap to zero is what lets this
     * return false.
     */
    public boolean areBallsMoving() {
        Iterator<IBall> iterator = myBallList.iterator();
        IBall ball;
        while (iterator.hasNext()) {
            ball = iterator.next();
            if (ball.getVelocity().VX != 0 || ball.getVelocity().VY != 0) {
                return true;
            }
        }
        return false;
    }
}
