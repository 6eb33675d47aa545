package org.pritazo.mm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

import org.pritazo.mm.io.ReadFromJar;
import org.pritazo.mm.myVirtualBilliards.model.ICue;
import org.pritazo.mm.myVirtualBilliards.model.ITable;
import org.pritazo.mm.myVirtualBilliards.model.impl.CueHolder;
import org.pritazo.mm.myVirtualBilliards.model.impl.TableHolder;
import org.pritazo.mm.myVirtualBilliards.view.PaintTable;

public class Main {

    /**
     * false while Load runs, so the game loop neither moves the balls nor polls the keys.
     */
    public static boolean MyIsGameChecked = true;


    public static void main(String[] args) {
        final ITable table = TableHolder.createTable();
        final ICue cue = CueHolder.createCue();
        new ReadFromJar(table, "initialize/initial.bll", true).init();

        final PaintTable window = new PaintTable(table, cue);
        final MyListener listener = new MyListener(table, cue);
        window.addKeyListener(listener);

        // A Swing timer keeps the moves and the painting on the event thread.
        new Timer(20, new ActionListener() {
            private long myLastTime = System.currentTimeMillis();

            public void actionPerformed(ActionEvent e) {
                long time = System.currentTimeMillis();
                if (MyIsGameChecked) {
                    listener.moveCue();
                    table.doMove((time - myLastTime) / 1000.);
                    window.repaint();
                }
                myLastTime = time;
            }
        }).start();
    }
}
