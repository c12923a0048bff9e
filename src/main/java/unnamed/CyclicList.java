/*
 * Hands out shared items in round-robin order to threads that take turns. nextItem waits on lock
 * until the vector holds something, then advances and wraps the cursor. Every removal resets the
 * cursor to 0 under the same lock. Nothing here calls notify, so a waiting nextItem resumes only
 * when other code notifies lock or the thread is interrupted.
 */
package unnamed;

import java.util.Vector;

public final class CyclicList {

    public final Vector items = new Vector();
    public final Object lock = new Object();
    public int cursor = 0;

    public final Object nextItem() throws InterruptedException {
        synchronized (lock) {
            for (; items.size() == 0;) {
                lock.wait();
            }

            // The cursor moves before the read, so with three items and the cursor at 0 the call
            // returns element 1, and from 2 it wraps to element 0.
            cursor++;
            if (cursor >= items.size()) {
                cursor = 0;
            }
            return items.elementAt(cursor);
        }
    }


    public final boolean removeItem(Object obj) {
        if (obj==null) {
            throw new NullPointerException("Parameter cannot be null");
        }
        synchronized (lock) {
            cursor = 0;
            return items.removeElement(obj);
        }
    }


    public final void clear() {
        synchronized (lock) {
            cursor = 0;
            items.removeAllElements();
        }
    }


    public final void removeComponent(Component component) {
        synchronized (lock) {
            cursor = 0;
            int size = items.size();
            // Walking backwards keeps removeElementAt from shifting indices still to be visited;
            // an element goes only when the component is one of its ancestors, not when it is the
            // component itself.
            for (int i=size-1;i>=0;i--) {
                Object element;
                if ((element = items.elementAt(i)) instanceof Component){
                    for (Component parent = ((Component)element).getParent();parent!=null;parent=parent.getParent()) {
                        if (parent==component) {
                            items.removeElementAt(i);
                            break;
                        }

                    }
                }
            }
        }
    }
}
