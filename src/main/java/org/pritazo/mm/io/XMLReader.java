package org.pritazo.mm.io;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import org.pritazo.mm.myVirtualBilliards.model.BallColor;
import org.pritazo.mm.myVirtualBilliards.model.ITable;

/**
 * Reads a .bll file as XMLWriter writes it. The whole file is parsed before the table changes, so
 * a file that fails leaves the table as it was.
 */
public class XMLReader {

    private InputStream myInputStream;

    private ITable myTable;

    private boolean myClearBalls;


    public XMLReader(InputStream is, ITable table, boolean clearBalls) {
        myInputStream = is;
        myTable = table;
        myClearBalls = clearBalls;
    }


    /**
     * Sets the friction when the file holds one, empties the table when clearBalls is true, then
     * adds each ball through addBall, so the table's own rules apply. The stream is closed.
     */
    public void parse() throws Exception {
        Element root;
        try {
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(myInputStream).getDocumentElement();
        } finally {
            myInputStream.close();
        }
        if (!root.getTagName().equals("table")) {
            throw new IOException("not a .bll file: <" + root.getTagName() + ">");
        }
        String friction = root.getAttribute("friction");
        double newFriction = friction.isEmpty() ? myTable.getFriction() : Double.parseDouble(friction);

        NodeList nodes = root.getElementsByTagName("ball");
        double[] x = new double[nodes.getLength()];
        double[] y = new double[nodes.getLength()];
        BallColor[] color = new BallColor[nodes.getLength()];
        for (int i = 0; i < nodes.getLength(); i++) {
            Element ball = (Element) nodes.item(i);
            x[i] = Double.parseDouble(ball.getAttribute("x"));
            y[i] = Double.parseDouble(ball.getAttribute("y"));
            color[i] = BallColor.valueOf(ball.getAttribute("color"));
        }

        myTable.setFriction(newFriction);
        if (myClearBalls) {
            myTable.clearTable();
        }
        for (int i = 0; i < x.length; i++) {
            myTable.addBall(x[i], y[i], color[i]);
        }
    }
}
