/*
 * Round-trips .bll files through XMLWriter and XMLReader using in-memory byte arrays. layout turns
 * the list of balls into text, so two tables can be compared in order, colour and position. The
 * tests cover a full save and load, a friction-only file, files that fail, and resetting to the
 * starting layout from the jar.
 */
package org.pritazo.mm.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.pritazo.mm.myVirtualBilliards.model.BallColor;
import org.pritazo.mm.myVirtualBilliards.model.IBall;
import org.pritazo.mm.myVirtualBilliards.model.ITable;
import org.pritazo.mm.myVirtualBilliards.model.impl.Table;

class BllFileTest {

    private static byte[] write(ITable table, boolean withBalls) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new XMLWriter().write(table, out, withBalls);
        return out.toByteArray();
    }

    private static void read(byte[] file, ITable table, boolean clearBalls) throws Exception {
        new XMLReader(new ByteArrayInputStream(file), table, clearBalls).parse();
    }

    /**
     * The text follows list order, so equal strings also mean the balls were added in the same
     * order.
     */
    private static String layout(ITable table) {
        StringBuilder s = new StringBuilder();
        for (IBall ball : table.balls()) {
            s.append(ball.getColor()).append(ball.getCoordinate().X).append(',').append(ball.getCoordinate().Y).append(' ');
        }
        return s.toString();
    }

    @Test
    void savedGameLoadsBackTheSameBallsAndFriction() throws Exception {
        ITable saved = new Table(0.25);
        saved.addBall(10.5, 20.25, BallColor.WHITE);
        saved.addBall(100, 200, BallColor.LIGHT_GRAY);
        ITable loaded = new Table(0.1);
        // This extra ball must be gone after loading, since clearBalls is true.
        loaded.addBall(50, 50, BallColor.RED);
        read(write(saved, true), loaded, true);
        assertEquals(layout(saved), layout(loaded));
        assertEquals(0.25, loaded.getFriction());
    }

    @Test
    void frictionFileSetsFrictionAndKeepsTheBalls() throws Exception {
        ITable table = new Table(0.1);
        table.addBall(50, 50, BallColor.RED);
        String before = layout(table);
        // A file written without balls holds only friction; with clearBalls false, the red ball
        // stays.
        read(write(new Table(0.3), false), table, false);
        assertEquals(0.3, table.getFriction());
        assertEquals(before, layout(table));
    }

    @Test
    void fileThatFailsLeavesTheTableAsItWas() throws Exception {
        ITable table = new Table(0.1);
        table.addBall(50, 50, BallColor.RED);
        String before = layout(table);
        for (String file : List.of("<project/>", "not xml",
                "<table friction=\"0.5\"><ball x=\"1\" y=\"1\" color=\"WHITE\"/><ball x=\"9\" y=\"99\" color=\"GREEN\"/></table>")) {
            assertThrows(Exception.class, () -> read(file.getBytes(StandardCharsets.UTF_8), table, true));
        }
        assertEquals(before, layout(table));
        assertEquals(0.1, table.getFriction());
    }

    @Test
    void newGameRestoresTheStartingLayoutAndKeepsFriction() {
        ITable table = new Table(0.1);
        new ReadFromJar(table, "initialize/initial.bll", true).init();
        String start = layout(table);
        assertEquals(10, table.balls().size());
        table.balls().get(0).setCoordinate(5, 5);
        table.deleteBall(table.balls().get(3));
        table.setFriction(0.3);
        // The second load undoes the moved and deleted balls but keeps friction 0.3, because
        // XMLReader keeps the table's friction when the file gives none.
        new ReadFromJar(table, "initialize/initial.bll", true).init();
        assertEquals(start, layout(table));
        assertEquals(0.3, table.getFriction());
    }
}
