/*
 * When run, passes the owner's secondary action and the owner to the owner's action listener on
 * this thread.
 */
package unnamed;

final class OtherDispatchThread extends Thread {
    
    private final Component owner;

    OtherDispatchThread(ComponentHost host, Component owner) {
        this.owner = owner;
    }

    public final void run() {
        owner.actionListener.onComponentAction(owner.secondaryAction, owner);
    }
}
