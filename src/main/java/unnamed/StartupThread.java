/*
 * Finishes game startup on a background thread. It keeps the splash on screen for at least two
 * seconds, installs a full-screen component, applies the theme and starts the game. It then
 * compares the screen width with the device version and may offer a different version through a
 * dialog.
 */
package unnamed;

import gr.ms.mrhungry.main.Main;

public final class StartupThread extends Thread {

    private final long                   elapsedMillis;
    private final int                    deviceVersion;
    private final ComponentActionListener installListener;
    private final Main                    game;

    public StartupThread(final Main game, long elapsedMillis, int deviceVersion, ComponentActionListener installListener) {
        this.game = game;
        this.elapsedMillis = elapsedMillis;
        this.deviceVersion = deviceVersion;
        this.installListener = installListener;
    }

    public final void run() {
        // Sleeps for the rest of two seconds, so 500 ms elapsed means a 1500 ms sleep; an
        // interrupt only ends the wait early.
        if (this.elapsedMillis < 2000L) {
            try {
                Thread.sleep(2000L - this.elapsedMillis);
            } catch (InterruptedException e) {
            }
        }
        Display display = Display.getInstance();
        game.component = new Component();
        game.component.setSize(display.getWidth(), display.getHeight());
        game.component.setState(0);
        display.setScreen(game.component, -1);
        display.setTheme(game.theme);
        game.startGame();
        
        int[] sizes = {7,10,14};
        
        // A width under 17 times deviceVersion brings up the OK-only install dialog; version 10
        // needs at least 170 pixels.
        if (display.getWidth() < 17 * deviceVersion) {
            display.showDialog(Messages.get("You do not have the correct game version for your phone. Click OK to install the correct version."), (byte)3, (byte)1, game.dialogParent, installListener);            
        } else {
            // Checks sizes from largest down and skips index 0; width 240 with version 10 matches
            // 14, since 240 >= 238 and 10 < 14, and shows the dialog, while width 176 with version
            // 10 matches nothing.
            for (int i=sizes.length-1;i>0;i--) {                
                if (display.getWidth() >= 17 * sizes[i] && deviceVersion < sizes[i]) {
                    display.showDialog(Messages.get("You do not have the correct game version for your phone. Would you like to install the correct version?"), (byte)4, (byte)2, game.dialogParent, installListener);
                    return;
                }
            }
        }
    }
}
