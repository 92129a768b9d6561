/*
 * Detects popup-trigger mouse presses and releases anywhere in a component tree and forwards them
 * to registered PopupRequestListeners. The constructor registers this catcher as mouse listener on
 * the root and, recursively, on its descendants. It also registers as container listener on each
 * container, so children added or removed later are registered or unregistered as well. A
 * PopupCapable child whose popupEnabled is true is skipped together with its whole subtree.
 */
package selveria.cfmu.frame.view;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.event.EventListenerList;

/**
 * CFMU CHMI Recognition of a Popup Request in accordance with the Popup Trigger Property
 * of the MouseEvent:<br> "does this event request that a context-sensitive pop-up menu
 * should be displayed for this event?".
 * 
 */
public class PopupRequestCatcher implements ContainerListener,
                                    MouseListener {

    /** This list keeps all registered listeners. */
    private EventListenerList listenerList = new EventListenerList();
    
    public PopupRequestCatcher(final Component comp) {
        registerMyselfAsMouseListenerOf(comp);
    }
    
    /**
     * Adds the specified <code>PopupRequestListener</code> to receive PopupRequestEvents
     * from this component.
     * @param listener the PopupRequestListener to be added.
     */
    public void addPopupRequestListener(final PopupRequestListener listener) {
        listenerList.add(PopupRequestListener.class, listener);
    }
    
    /**
     * Removes the specified <code>PopupRequestListener</code>.
     * @param listener the PopupRequestListener to be removed.
     */
    public void removePopupRequestListener(final PopupRequestListener listener) {
        listenerList.remove(PopupRequestListener.class, listener);
    }

    protected void fireEvent(final MouseEvent event) {
        Object[] listeners = listenerList.getListenerList();

        // EventListenerList stores alternating class and listener entries, so the loop steps
        // backwards by two and reads the listener at i+1. The last registered listener is notified
        // first.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            PopupRequestListener listener = ((PopupRequestListener) listeners[i+1]);
            listener.popupRequested(this, event);
        }
    }

    private void registerMyselfAsMouseListenerOf(final Component comp) {
        comp.addMouseListener(this);
        if (comp instanceof Container) {
            Container c = (Container)comp;
            c.addContainerListener(this);
            for (int i = 0; i < c.getComponentCount(); i++) {
                Component contained = c.getComponent(i);
                // Children that are not PopupCapable default to false and are always descended
                // into; a child answering true gets no listener, nor does anything beneath it.
                boolean popupEnabled = false;
                if (contained instanceof PopupCapable) {
                    popupEnabled = ((PopupCapable)contained).popupEnabled();
                }
                if (!popupEnabled)
                    registerMyselfAsMouseListenerOf(contained);
            }
        }
    }

    /**
     * Mirrors the registration walk, removing both listeners from the components it would have
     * added them to, given the same popupEnabled answers.
     */
    private void unregisterMyselfAsMouseListenerOf(final Component comp) {
        comp.removeMouseListener(this);
        if (comp instanceof Container) {
            Container c = (Container)comp;
            c.removeContainerListener(this);
            for (int i = 0; i < c.getComponentCount(); i++) {
                Component contained = c.getComponent(i);
                boolean popupEnabled = false;
                if (contained instanceof PopupCapable) {
                    popupEnabled = ((PopupCapable)contained).popupEnabled();
                }
                if (!popupEnabled)
                    unregisterMyselfAsMouseListenerOf(contained);
            }
        }
    }

    /**
     * Gives a later-added child the same popupEnabled check and recursive registration that the
     * constructor applies.
     */
    public void componentAdded(final ContainerEvent e) {
        Component child = e.getChild();
        boolean popupEnabled = false;
        if (child instanceof PopupCapable) {
            popupEnabled = ((PopupCapable)child).popupEnabled();
        }
        if (!popupEnabled)
            registerMyselfAsMouseListenerOf(e.getChild());
    }

    public void componentRemoved(final ContainerEvent e) {
        Component child = e.getChild();
        boolean popupEnabled = false;
        if (child instanceof PopupCapable) {
            popupEnabled = ((PopupCapable)child).popupEnabled();
        }
        if (!popupEnabled)
            unregisterMyselfAsMouseListenerOf(e.getChild());
    }

    public void mouseClicked(final MouseEvent e) {

    }

    /**
     * Press and release are both checked because which one carries the popup trigger depends on
     * the platform; consumed events are ignored.
     */
    public void mousePressed(final MouseEvent e) {
        if (e.isPopupTrigger() && !e.isConsumed()) {
            fireEvent(e);
        }
    }

    public void mouseReleased(final MouseEvent e) {
        if (e.isPopupTrigger() && !e.isConsumed()) {
            fireEvent(e);
        }
    }

    public void mouseEntered(final MouseEvent e) {

    }

    public void mouseExited(final MouseEvent e) {

    }

}
