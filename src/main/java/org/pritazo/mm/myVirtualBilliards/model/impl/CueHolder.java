/*
 * Lazily creates one shared Cue; later createCue calls return that same instance.
 */
package org.pritazo.mm.myVirtualBilliards.model.impl;

import org.pritazo.mm.myVirtualBilliards.model.ICue;

public class CueHolder {

    private CueHolder() {
    }


    private static ICue cue = null;


    public static ICue createCue() {
        if (cue == null) {
            cue = new Cue();
        }
        return cue;
    }
}
