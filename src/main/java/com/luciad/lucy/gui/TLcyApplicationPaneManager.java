package com.luciad.lucy.gui;

import java.awt.Component;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

/**
 * <p>This class manages the set of registered <code>ILcyApplicationPane</code> objects.</p>
 */
public class TLcyApplicationPaneManager {

  /**
   * Panes are kept in registration order, which is also the order getApplicationPane(Component)
   * searches. applicationPaneAdded never stores the same pane twice.
   */
  private List<ILcyApplicationPane> applicationPanes = new ArrayList<>();

  private EventListenerList listenerList = new EventListenerList();

  public TLcyApplicationPaneManager() {
  }

  /**
   * Returns the number of registered <code>ILcyApplicationPane</code> objects
   *
   * @return the number of registered <code>ILcyApplicationPane</code> objects
   */
  public int getApplicationPaneCount() {
    return applicationPanes.size();
  }

  /**
   * Returns the <code>ILcyApplicationPane</code> at the specified index
   *
   * @param aIndex the index
   * @return the <code>ILcyApplicationPane</code> at the specified index
   */
  public ILcyApplicationPane getApplicationPane(int aIndex) {
    return applicationPanes.get(aIndex);
  }

  /**
   * Notification that an application pane has been added
   *
   * @param aApplicationPane the added application pane
   */
  public void applicationPaneAdded(ILcyApplicationPane aApplicationPane) {
    if (aApplicationPane == null) {
      throw new IllegalArgumentException("The application pane must not be null");
    }
    // A pane that is already registered is ignored, so listeners hear about each pane only once
    // while it stays registered.
    if (applicationPanes.contains(aApplicationPane)) {
      return;
    }
    applicationPanes.add(aApplicationPane);

    // The array holds class/listener pairs, so the loop steps by two and the most recently added
    // listener is called first. Later add or remove calls do not change this array, so a listener
    // can remove itself during dispatch. The event is only built if a matching listener exists.
    Object[] listeners = listenerList.getListenerList();
    TLcyApplicationPaneManagerEvent event = null;
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == ILcyApplicationPaneManagerListener.class) {
        if (event == null) {
          event = new TLcyApplicationPaneManagerEvent(this, aApplicationPane, TLcyApplicationPaneManagerEvent.APPLICATION_PANE_ADDED);
        }
        ((ILcyApplicationPaneManagerListener) listeners[i + 1]).applicationPaneAdded(event);
      }
    }
  }

  /**
   * Notification that an application pane has been removed
   *
   * @param aApplicationPane the removed application pane
   */
  public void applicationPaneRemoved(ILcyApplicationPane aApplicationPane) {
    if (aApplicationPane == null) {
      throw new IllegalArgumentException("The application pane must not be null");
    }
    // Listeners are notified even if the pane was never registered, unlike in
    // applicationPaneAdded.
    applicationPanes.remove(aApplicationPane);

    Object[] listeners = listenerList.getListenerList();
    TLcyApplicationPaneManagerEvent event = null;
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == ILcyApplicationPaneManagerListener.class) {
        if (event == null) {
          event = new TLcyApplicationPaneManagerEvent(this, aApplicationPane, TLcyApplicationPaneManagerEvent.APPLICATION_PANE_REMOVED);
        }
        ((ILcyApplicationPaneManagerListener) listeners[i + 1]).applicationPaneRemoved(event);
      }
    }
  }

  /**
   * Adds a listener that is notified when an <code>ILcyApplicationPane</code> is added or removed
   *
   * @param aListener the listener to be added
   */
  public void addApplicationPaneManagerListener(ILcyApplicationPaneManagerListener aListener) {
    if (aListener == null) {
      throw new IllegalArgumentException("aListener must not be null");
    }
    listenerList.add(ILcyApplicationPaneManagerListener.class, aListener);
  }

  /**
   * Removes a listener
   *
   * @param aListener the listener to be removed
   */
  public void removeApplicationPaneManagerListener(ILcyApplicationPaneManagerListener aListener) {
    if (aListener == null) {
      throw new IllegalArgumentException("aListener must not be null");
    }
    listenerList.remove(ILcyApplicationPaneManagerListener.class, aListener);
  }

  /**
   * Returns the <code>ILcyApplicationPane</code> from which's content pane the component is a descendant or <code>null</code>
   * if there is no such <code>ILcyApplicationPane</code>.
   *
   * @param aComponent the component
   * @return the <code>ILcyApplicationPane</code> from which's content pane the component is a descendant
   */
  public ILcyApplicationPane getApplicationPane(Component aComponent) {
    if (aComponent == null) {
      throw new IllegalArgumentException("The specified component must not be null");
    }
    int count = getApplicationPaneCount();
    for (int i = 0; i < count; i++) {
      ILcyApplicationPane pane = getApplicationPane(i);
      // The first registered pane wins. A component that is the content pane itself also counts as
      // a descendant.
      if (SwingUtilities.isDescendingFrom(aComponent, pane.getAppContentPane())) {
        return pane;
      }
    }
    return null;
  }

  /**
   * Executes the specified callback logic on an application pane.
   * If the specified component is part of an existing application pane, the callback is immediately called.
   * If not it will be called when the component has been added to an application pane.
   *
   * @param aComponent the component via which the application pane can be determined
   * @param aCallBack  the callback logic
   */
  public void applyOnApplicationPane(final Component aComponent, ILcyApplicationPaneCallBack aCallBack) {
    if (aComponent == null) {
      throw new IllegalArgumentException("The specified component must not be null");
    }
    if (aCallBack == null) {
      throw new IllegalArgumentException("The specified callback must not be null");
    }
    ILcyApplicationPane pane = getApplicationPane(aComponent);
    if (pane != null) {
      aCallBack.applyOnApplicationPane(pane);
    } else {
      // Nothing is registered with this manager. The check runs again only when the component's
      // hierarchy changes, so registering a pane around an already placed component does not
      // trigger the callback. If no pane is ever found, the listener stays on the component.
      aComponent.addHierarchyListener(new HierarchyListener() {
        public void hierarchyChanged(HierarchyEvent e) {
          ILcyApplicationPane pane = getApplicationPane(aComponent);
          if (pane != null) {
            // The listener is removed before the callback, so a hierarchy change caused by the
            // callback cannot run it a second time.
            aComponent.removeHierarchyListener(this);
            aCallBack.applyOnApplicationPane(pane);
          }
        }
      });
    }
  }

  /**
   * Callback interface useful when the actual application pane might not exist when the logic needs to be executed.
   */
  public interface ILcyApplicationPaneCallBack {

    /**
     * Executes callback logic on the application pane.
     *
     * @param aAppPane the application pane
     */
    void applyOnApplicationPane(ILcyApplicationPane aAppPane);
  }

}
