package Ninja;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * MIDlet lifecycle manager.
 */
public class NinjaMIDlet extends MIDlet {
    /** The game screen. */
    private GameCanvas canvas = new GameCanvas(this);
    
    /**
     * Initiates the application and displays the main screen.
     */
    protected void startApp() throws MIDletStateChangeException {
        if (canvas != null) {
            Display.getDisplay(this).setCurrent(canvas);
            canvas.start();
        }
    }

    /**
     * Stops the game on pause.
     */
    protected void pauseApp() {
        if (canvas != null)
            canvas.stop();
    }

    /**
     * Stops the game on destroy.
     */
    protected void destroyApp(boolean unconditional) {
        if (canvas != null)
            canvas.stop();
    }    
    
    /**
     * Pauses the game.
     */
    void pauseGame() {
        if (canvas != null)
            canvas.pause();
    }
    
    /**
     * Destroys the MIDlet.
     */
    void quit() {
        // Stops the canvas first, because the platform does not call destroyApp after a MIDlet
        // calls notifyDestroyed itself.
        destroyApp( false );
        notifyDestroyed();
    }

}
