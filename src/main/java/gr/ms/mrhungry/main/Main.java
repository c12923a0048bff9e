package gr.ms.mrhungry.main;

import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.AudioPlayerThread;
import unnamed.Component;
import unnamed.ComponentActionListener;
import unnamed.Display;
import unnamed.LoadingCanvas;
import unnamed.Log;
import unnamed.MazeCanvas;
import unnamed.Messages;
import unnamed.StartupThread;
import unnamed.Theme;

/**
 * The game's MIDlet: shows the loading screen while it reads the theme, starts the sound thread
 * and the maze, then leaves the rest of the start to StartupThread. It hears the soft keys of the
 * maze and the answer to the install offer.
 */
public class Main extends MIDlet implements ComponentActionListener {

    /** The block size, in pixels, of the art this build ships. */
    private static final int DEVICE_VERSION = 10;

    public Component component;
    public Theme theme;
    public Component dialogParent;

    private MazeCanvas maze;
    private AudioPlayerThread soundPlayer;
    private Command newGameCommand;
    private Command exitCommand;

    protected void startApp() throws MIDletStateChangeException {
        if (maze != null) {
            maze.setPaused(false);
            return;
        }
        long start = System.currentTimeMillis();
        LoadingCanvas loading = new LoadingCanvas();
        javax.microedition.lcdui.Display.getDisplay(this).setCurrent(loading);
        Display display = Display.getInstance();
        display.setMidlet(this);
        try {
            theme = new Theme(getClass().getResourceAsStream("/theme.properties"));
        } catch (IOException e) {
            throw new MIDletStateChangeException(e.getMessage());
        }
        display.setTheme(theme);
        loading.setProgress(30);

        soundPlayer = new AudioPlayerThread();
        soundPlayer.start();
        loading.setProgress(50);

        newGameCommand = new Command(Messages.get("New game"), Command.SCREEN, 1);
        exitCommand = new Command(Messages.get("Exit"), Command.EXIT, 1);
        maze = new MazeCanvas(soundPlayer, exitCommand, DEVICE_VERSION);
        maze.foregroundColor = theme.getColor("fg.color");
        maze.primaryAction = newGameCommand;
        maze.secondaryAction = exitCommand;
        maze.actionListener = this;
        dialogParent = maze;
        // the ghosts roam the first maze until the game starts
        maze.loadLevel(0);
        maze.startLevel();
        new Thread(maze).start();
        loading.setProgress(100);

        new StartupThread(this, System.currentTimeMillis() - start, DEVICE_VERSION, this).start();
    }

    protected void pauseApp() {
        maze.setPaused(true);
    }

    protected void destroyApp(boolean unconditional) {
        maze.stopped = true;
        soundPlayer.stopped = true;
    }

    /** Shows the maze and starts a game. */
    public void startGame() {
        Display.getInstance().setScreen(maze, -1);
        maze.startGame();
    }

    public void onComponentAction(Command command, Component source) {
        if (command == newGameCommand) {
            maze.startGame();
        } else if (command == exitCommand) {
            destroyApp(true);
            notifyDestroyed();
        } else if (command.getCommandType() == Command.OK) {
            // OK on the install offer
            try {
                if (platformRequest(getAppProperty("Install-URL"))) {
                    destroyApp(true);
                    notifyDestroyed();
                }
            } catch (ConnectionNotFoundException e) {
                Log.error("Cannot install", e);
            }
        }
    }

    public void commandAction(Command command, Displayable displayable) {
        onComponentAction(command, null);
    }
}
