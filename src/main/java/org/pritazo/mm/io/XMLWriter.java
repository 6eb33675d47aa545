/*
 * Streams a table out as XML through StAX with no document tree in memory, in the form XMLReader
 * parses back. String.valueOf on a double gives a decimal that Double.parseDouble turns back into
 * the same value, and the enum name() is what BallColor.valueOf expects, so a saved file reloads
 * exactly.
 */
package org.pritazo.mm.io;

import java.io.OutputStream;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

import org.pritazo.mm.myVirtualBilliards.model.IBall;
import org.pritazo.mm.myVirtualBilliards.model.ITable;

/**
 * Writes a .bll file: {@code <table friction="..."><ball x="..." y="..." color="WHITE"/>...</table>}.
 */
public class XMLWriter {

    /**
     * Always writes the friction, and every ball when withBalls is true. The stream is closed.
     */
    public void write(ITable table, OutputStream out, boolean withBalls) throws Exception {
        try {
            // The encoding given here must match the one declared on the next line, or the bytes
            // and the declaration disagree.
            XMLStreamWriter writer = XMLOutputFactory.newInstance().createXMLStreamWriter(out, "UTF-8");
            writer.writeStartDocument("UTF-8", "1.0");
            writer.writeStartElement("table");
            writer.writeAttribute("friction", String.valueOf(table.getFriction()));
            if (withBalls) {
                for (IBall ball : table.balls()) {
                    writer.writeEmptyElement("ball");
                    writer.writeAttribute("x", String.valueOf(ball.getCoordinate().X));
                    writer.writeAttribute("y", String.valueOf(ball.getCoordinate().Y));
                    writer.writeAttribute("color", ball.getColor().name());
                }
            }
            writer.writeEndElement();
            writer.writeEndDocument();
            // Closing an XMLStreamWriter does not close the stream beneath it, so the finally
            // block closes out, even when a write fails.
            writer.close();
        } finally {
            out.close();
        }
    }
}
