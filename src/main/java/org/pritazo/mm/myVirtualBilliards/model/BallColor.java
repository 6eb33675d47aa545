/*
 * Ten ball colors; Table.canAddBall allows one ball per color.
 */
package org.pritazo.mm.myVirtualBilliards.model;

public enum BallColor {

    WHITE, BLACK, RED, YELLOW, ORANGE, PINK, MAGENTA, CYAN, LIGHT_GRAY, BLUE
}
