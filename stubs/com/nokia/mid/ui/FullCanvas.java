/*
 * Stand-in for the phone's Nokia UI class, which no registry serves. A canvas that takes the
 * whole screen: with full-screen mode on, the soft keys reach keyPressed as -6 and -7.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
