/*
 * Loads a classpath resource into a table: init opens the named resource and hands the stream, the
 * table and the clearBalls flag to XMLReader, whose parse does the loading. Failures are printed
 * and swallowed.
 */
package org.pritazo.mm.io;

import java.applet.Applet;
import java.io.InputStream;

import org.pritazo.mm.myVirtualBilliards.model.ITable;

public class ReadFromJar extends Applet {

    private ITable myTable;

    private String myFileName;

    private boolean myClearBalls;


    public ReadFromJar(ITable table, String fileName, boolean clearBalls) {
        myTable = table;
        myFileName = fileName;
        myClearBalls = clearBalls;
    }


    /**
     * Table's constructor calls this directly. The leading "/" makes the name resolve from the
     * classpath root, not from this class's package.
     */
    public void init() {
        try {
            // gets file from jar archive
            InputStream is = getClass().getResourceAsStream("/" + myFileName); // in jar use "/", not "\"
            try {
                // creation of loader
                XMLReader loader = new XMLReader(is, myTable, myClearBalls);
                // loads file
                loader.parse();
            } catch (Exception e) {
                System.out.println("can't load");
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
