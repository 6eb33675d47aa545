/*
 * Six named ball colors, a smaller set than BallColor.
 */
package org.pritazo.mm.myVirtualBilliards.model;

public enum ColorOfBall {

    WHITE, BLACK, RED, YELLOW, ORANGE, BLUE
}
