/*
 * Starts the game as a MIDlet. The first startApp call creates a MainCanvas for this MIDlet's
 * Display and runs it on a new thread. Both an EXIT command and exit() end the application through
 * destroyApp and notifyDestroyed.
 */
package game;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import unnamed.MainCanvas;

public class GameMIDlet extends MIDlet implements CommandListener
{
    private MainCanvas gameLoop;
    public static GameMIDlet instance;
    public Display display;

    public GameMIDlet()
    {
        instance = this;
    }

    public void startApp()
    {
        // The platform calls startApp again on resume, so this check keeps a single canvas and
        // game thread.
        if(gameLoop == null)
        {
            display = Display.getDisplay(this);
            gameLoop = new MainCanvas(display);
            new Thread(gameLoop).start();
        }
    }

    public void pauseApp()
    {
    }

    public void destroyApp(boolean unconditional)
    {
    }

    public void commandAction(Command c, Displayable d)
    {
        if(c.getCommandType() == Command.EXIT)
        {
            destroyApp(true);
            notifyDestroyed();
        }
    }

    public void exit()
    {
        try
        {
            // Works through the static instance set in the constructor. After it is cleared, a
            // further call throws inside the try and only prints the trace.
            GameMIDlet.instance.destroyApp(true);
            GameMIDlet.instance.notifyDestroyed();
            GameMIDlet.instance = null;
            return;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return;
        }
    }
}
