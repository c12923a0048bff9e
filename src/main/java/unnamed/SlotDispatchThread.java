/*
 * When run, passes the owner's primary action and the owner to the owner's action listener on this
 * thread.
 */
package unnamed;

final class SlotDispatchThread extends Thread {

    private final Component owner;

    SlotDispatchThread(ComponentHost host, Component owner) {
        this.owner = owner;
    }

    public final void run() {
        owner.actionListener.onComponentAction(owner.primaryAction, owner);
    }
}
