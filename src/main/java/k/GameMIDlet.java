/*
 * Sets up and runs the game on a MIDP device. The first startApp creates the GameCanvas, shows it
 * on the Display and runs it on its own thread. The static instance and display fields let other
 * code reach the running MIDlet, for example through exitApp.
 */
package k;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.GameCanvas;

public class GameMIDlet extends MIDlet {

    public static Display display;
    public static GameMIDlet instance;
    public static boolean started;


    public GameMIDlet()
    {
        // Kept so the static exitApp can call destroyApp and notifyDestroyed without holding a
        // reference.
        instance = this;
        started = false;
    }

    public void destroyApp(boolean unconditional) throws MIDletStateChangeException
    {
    }

    public static void exitApp()
    {
        try
        {
            instance.destroyApp(true);
        }
        catch(Exception exception) { }
        instance.notifyDestroyed();
    }

    public void pauseApp()
    {
        // Pausing only acts when the canvas is in state 3, switching it to state 4.
        if(GameCanvas.state == 3)
            GameCanvas.setState(4);
    }

    public void startApp() throws MIDletStateChangeException
    {
        // Guarded because startApp runs again on every resume; without it each resume would add
        // another canvas and thread.
        if(started)
        {
            return;
        } else
        {
            started = true;
            display = Display.getDisplay(this);
            GameCanvas canvas = new GameCanvas();
            // The canvas is Runnable, so this thread drives it.
            display.setCurrent(canvas);
            (new Thread(canvas)).start();
        }
    }

}
