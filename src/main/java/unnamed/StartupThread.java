package unnamed;

import gr.ms.mrhungry.main.Main;

/**
 * Delays startup to at least two seconds, then shows the game screen and, when the screen width
 * suits a different build, offers an install dialog.
 */
public final class StartupThread extends Thread {

    private final long                   elapsedMillis;
    private final int                    deviceVersion;
    private final ComponentActionListener installListener;
    private final Main                    game;

    public StartupThread(final Main g, long elapsedMillis, int deviceVersion, ComponentActionListener installListener) {
        this.game = g;
        this.elapsedMillis = elapsedMillis;
        this.deviceVersion = deviceVersion;
        this.installListener = installListener;
    }

    public final void run() {
        // Sleeps only for the rest of two seconds: 500 ms already elapsed means a 1500 ms sleep.
        // An interrupt ends the wait early.
        if (this.elapsedMillis < 2000L) {
            try {
                Thread.sleep(2000L - this.elapsedMillis);
            } catch (InterruptedException e) {
            }
        }
        Display uiapp = Display.getInstance();
        Main g = this.game;
        g.component = new Component();
        g.component.setSize(uiapp.getWidth(), uiapp.getHeight());
        g.component.setState(0);
        uiapp.setScreen(g.component, -1);
        uiapp.setTheme(g.theme);
        g.startGame();
        
        int[] sizes = {7,10,14};
        
        // Each build needs 17 pixels of width per version step, so version 10 needs a
        // 170-pixel-wide screen.
        if (uiapp.getWidth() < 17 * deviceVersion) {
            uiapp.showDialog(Messages.get("You do not have the correct game version for your phone. Click OK to install the correct version."), (byte)3, (byte)1, g.dialogParent, installListener);            
        } else {
            // Checks from the largest size down, stopping before index 0. Returning after the
            // first dialog keeps it to one offer. For example, width 240 and version 10 pass
            // 17*14=238, so the dialog is offered.
            for (int i=sizes.length-1;i>0;i--) {                
                if (uiapp.getWidth() >= 17 * sizes[i] && deviceVersion < sizes[i]) {
                    uiapp.showDialog(Messages.get("You do not have the correct game version for your phone. Would you like to install the correct version?"), (byte)4, (byte)2, g.dialogParent, installListener);
                    return;
                }
            }
        }
    }
}
