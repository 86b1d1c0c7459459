/*
 * Stand-in for the Nokia UI API's FullCanvas, which no registry serves: a Canvas that runs in
 * full-screen mode. The soft keys arrive as -6 (left) and -7 (right) and the select key as -5,
 * which is what MicroEmulator's default device sends.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
