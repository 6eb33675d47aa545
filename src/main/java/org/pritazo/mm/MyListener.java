/*
 * Turns arrow and Control keys into cue changes, measuring how long a key is held. keyPressed
 * starts a timer on the first tracked key and locks out later presses through isReleased. moveCue,
 * called while the key is down, applies the angle change for the time since its last call and
 * restarts the timer, or sets a force from the hold time for Control. keyReleased applies the rest
 * of the change, or for Control strikes the table, and then unlocks.
 */
package org.pritazo.mm;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import org.pritazo.mm.myVirtualBilliards.model.ICue;
import org.pritazo.mm.myVirtualBilliards.model.ITable;

class MyListener extends KeyAdapter {
    /**
     * Start of the current hold in milliseconds; moveCue moves it forward after each angle step.
     */
    private double myTimeStart;

    /**
     * false if one of buttons isn't released, true if all buttons are released
     */
    private boolean isReleased = true; // true if we realease key

    /**
     * Set on every press, even one ignored below, and read by moveCue.
     */
    private int myKeyCode; // code of key

    private ITable myListenerTable;

    private ICue myListenerCue;


    public MyListener(ITable table, ICue cue) {
        myListenerTable = table;
        myListenerCue = cue;
    }


    @Override
    public void keyPressed(KeyEvent e) {
        myKeyCode = e.getKeyCode();
        // Repeated presses before a release don't restart the timer, so hold time counts from the
        // first press.
        if ((myKeyCode == KeyEvent.VK_LEFT || myKeyCode == KeyEvent.VK_RIGHT || myKeyCode == KeyEvent.VK_DOWN ||
                myKeyCode == KeyEvent.VK_UP || myKeyCode == KeyEvent.VK_CONTROL) && isReleased) {
            myTimeStart = System.currentTimeMillis();
            isReleased = false;
        }
    }


    @Override
    public void keyReleased(KeyEvent e) {
        // A 0.5 s hold of LEFT turns the angle by −0.15; UP and DOWN turn three times as fast.
        double deltaTime = (System.currentTimeMillis() - myTimeStart) / 1000.;
        switch (e.getKeyCode()) {
            case KeyEvent.VK_LEFT:
                myListenerCue.setAngle(myListenerCue.getAngle() - 0.3 * deltaTime);
                break;
            case KeyEvent.VK_RIGHT:
                myListenerCue.setAngle(myListenerCue.getAngle() + 0.3 * deltaTime);
                break;
            case KeyEvent.VK_DOWN:
                myListenerCue.setAngle(myListenerCue.getAngle() + 0.9 * deltaTime);
                break;
            case KeyEvent.VK_UP:
                myListenerCue.setAngle(myListenerCue.getAngle() - 0.9 * deltaTime);
                break;
            // The cap is 5 s at friction 0.05 (force 75) and 10 s at friction 0.07.
            case KeyEvent.VK_CONTROL:
                // Force is set only for this strike and reset to 0 afterwards; a 2 s hold gives
                // force 30. The hold time is capped as in moveCue.
                myListenerCue.setForce(15 * Math.min(deltaTime, 5 * (1 + (myListenerTable.getFriction() - 0.05) * 50)));
                myListenerCue.doStrike(myListenerTable);
                myListenerCue.setForce(0.);
                break;
        }
        isReleased = true; // we release key
    }


    public void moveCue() {
        if (!isReleased) {
            double tmpTime = System.currentTimeMillis();
            double deltaTime = (tmpTime - myTimeStart) / 1000.;
            switch (myKeyCode) {
                case KeyEvent.VK_LEFT:
                    myListenerCue.setAngle(myListenerCue.getAngle() - 0.3 * deltaTime);
                    // Restarting the timer makes the next call, or keyReleased, add only the new
                    // time.
                    myTimeStart = tmpTime;
                    break;
                case KeyEvent.VK_RIGHT:
                    myListenerCue.setAngle(myListenerCue.getAngle() + 0.3 * deltaTime);
                    myTimeStart = tmpTime;
                    break;
                case KeyEvent.VK_DOWN:
                    myListenerCue.setAngle(myListenerCue.getAngle() + 0.9 * deltaTime);
                    myTimeStart = tmpTime;
                    break;
                case KeyEvent.VK_UP:
                    myListenerCue.setAngle(myListenerCue.getAngle() - 0.9 * deltaTime);
                    myTimeStart = tmpTime;
                    break;
                // The timer isn't restarted here, so the force tracks the total hold.
                case KeyEvent.VK_CONTROL:
                    // force grows with hold time, capped by a limit depending on friction
                    myListenerCue.setForce(Math.min(deltaTime, 5 * (1 + (myListenerTable.getFriction() - 0.05) * 50)));
                    break;
            }
        }
    }
}
