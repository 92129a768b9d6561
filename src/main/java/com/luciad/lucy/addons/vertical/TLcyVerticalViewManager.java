package com.luciad.lucy.addons.vertical;

import java.awt.Component;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A simple Class, allowing exchange of Vertical Views between different components.
 *
 * @see ILcyVerticalViewManagerListener
 */
public class TLcyVerticalViewManager {

  /**
   * Vector with listeners.
   */
  private final Vector verticalViewManagerListeners = new Vector();
  /**
   * Vector with vertical view components.
   */
  private final Vector verticalViewComponents = new Vector();

  public int getVerticalViewComponentCount() {
    return verticalViewComponents.size();
  }

  public Component getVerticalViewComponent(int aIndex) {
    return (Component) verticalViewComponents.elementAt(aIndex);
  }

  public void addVerticalViewComponent(Component aVerticalViewComponent) {
    // Listeners are notified after the list is updated, so they see the new count.
    verticalViewComponents.add(aVerticalViewComponent);
    TLcyVerticalViewManagerEvent event = new TLcyVerticalViewManagerEvent(TLcyVerticalViewManagerEvent.VERTICAL_VIEW_ADDED,
                                                                      aVerticalViewComponent, this);
    fireEvent(event);
  }

  public void removeVerticalViewComponent(Component aVerticalViewComponent) {
    // The REMOVED event is fired even if the component was not registered.
    verticalViewComponents.remove(aVerticalViewComponent);
    TLcyVerticalViewManagerEvent event = new TLcyVerticalViewManagerEvent(TLcyVerticalViewManagerEvent.VERTICAL_VIEW_REMOVED,
                                                                      aVerticalViewComponent, this);
    fireEvent(event);
  }

  /**
   * @param aListener The listener interested in a <code>TLcyVerticalViewManagerEvent</code>.
   */
  public void addVerticalViewManagerListener(ILcyVerticalViewManagerListener aListener) {
    verticalViewManagerListeners.add(aListener);
  }

  /**
   * @param aListener The listener interested in a <code>TLcyVerticalViewManagerEvent</code>.
   */
  public void removeVerticalViewManagerListener(ILcyVerticalViewManagerListener aListener) {
    verticalViewManagerListeners.remove(aListener);
  }

  /**
   * @param aEvent The <code>TLcyVerticalViewManagerEvent</code>.
   */
  private void fireEvent(TLcyVerticalViewManagerEvent aEvent) {
    // Dispatching over a copy lets listeners add or remove listeners, including themselves, while
    // an event is being delivered.
    Vector listeners;
    synchronized (verticalViewManagerListeners) {
      // the clone() operation must be synchronized, but the state
      // of the clone may change without further synchronization.
      listeners = (Vector) verticalViewManagerListeners.clone();
    }

    Enumeration enumeration = listeners.elements();
    while (enumeration.hasMoreElements()) {
      ILcyVerticalViewManagerListener listener = (ILcyVerticalViewManagerListener) enumeration.nextElement();
      listener.verticalViewManagerChanged(aEvent);
    }
  }

}
