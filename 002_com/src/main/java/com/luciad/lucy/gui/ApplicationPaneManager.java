package com.luciad.lucy.gui;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

/**
 * <p/> The ApplicationPaneManager keeps track of all currently registered application panes. Whenever a new
 * application pane is opened it should be registered via {@link ApplicationPaneManager#addPane(ApplicationPane)}, when one is closed it
 * should be unregistered via {@link ApplicationPaneManager#removePane(ApplicationPane)}. Listeners are notified when
 * panes are added or removed.
 * <p/> Using {@link #whenPaneAvailable(java.awt.Component, ApplicationPaneCallback)} you can store a
 * {@link ApplicationPaneCallback callback} implementation that will be invoked once the given component is part of
 * a registered pane.
 */
public class ApplicationPaneManager {

  /**
   * Kept in registration order. addPane checks contains, which uses equals, so an equal pane is
   * never listed twice.
   */
  private List<ApplicationPane> panes;
  private EventListenerList listeners;

  /**
   * Creates a new pane manager.
   */
  public ApplicationPaneManager() {
    panes = new ArrayList<ApplicationPane>();
    listeners = new EventListenerList();
  }

  /**
   * <p/> Retrieves the number of application panes currently being managed by this pane manager.
   *
   * @return The number of application panes in this pane manager.
   */
  public int getPaneCount() {
    return panes.size();
  }

  /**
   * <p/> Returns the application pane at the specified index.
   *
   * @param aIndex The index of the pane to request.
   *
   * @return The pane at the specified index.
   */
  public ApplicationPane getPane(int aIndex) {
    return panes.get(aIndex);
  }

  /**
   * <p/> Returns an unmodifiable list of the currently available application panes.
   *
   * @return an unmodifiable list of the currently available application panes.
   */
  public List<ApplicationPane> getPanes() {
    return Collections.unmodifiableList(panes);
  }

  /**
   * <p/> Adds a new application pane to this pane manager.
   * <p/> If the given pane was already registered, the method will have no effect.
   *
   * @param aPane The pane to add to this pane manager. Cannot be <code>null</code>.
   */
  public void addPane(ApplicationPane aPane) {
    if (aPane == null) {
      throw new IllegalArgumentException("The application pane must not be null");
    }
    // An equal pane counts as already registered, and no event is fired for it.
    if (panes.contains(aPane)) {
      return;
    }

    panes.add(aPane);
    Object[] listenerList = listeners.getListenerList();
    ApplicationPaneEvent event = null;
    // EventListenerList stores type/listener pairs, hence the step of 2. Walking from the end
    // notifies the most recently added listener first. The event is created only when at least one
    // matching listener exists.
    for (int i = listenerList.length - 2; i >= 0; i -= 2) {
      if (listenerList[i] == ApplicationPaneListener.class) {
        if (event == null) {
          event = new ApplicationPaneEvent(this, aPane, ApplicationPaneEvent.ADDED);
        }
        ((ApplicationPaneListener) listenerList[i + 1]).applicationPaneAdded(event);
      }
    }
  }

  /**
   * <p/> Removes an application pane from this pane manager and notifies the listeners.
   *
   * @param aPane The pane to remove from this pane manager.
   */
  public void removePane(ApplicationPane aPane) {
    if (aPane == null) {
      throw new IllegalArgumentException("The application pane must not be null");
    }
    // Listeners are notified even when the pane was not registered. Only the first equal entry is
    // removed.
    panes.remove(aPane);

    Object[] listenerList = listeners.getListenerList();
    ApplicationPaneEvent event = null;
    for (int i = listenerList.length - 2; i >= 0; i -= 2) {
      if (listenerList[i] == ApplicationPaneListener.class) {
        if (event == null) {
          event = new ApplicationPaneEvent(this, aPane, ApplicationPaneEvent.REMOVED);
        }
        ((ApplicationPaneListener) listenerList[i + 1]).applicationPaneRemoved(event);
      }
    }
  }

  /**
   * <p/> Adds a listener that will be notified when the application panes of this manager change, i.e. when a pane is
   * added or removed.
   * <p/> Passing in <code>null</code> results in an {@link IllegalArgumentException}, trying to add the same
   * listener multiple times results in multiple invocations.
   *
   * @param aListener the listener that will be notified when the manager adds or removes a pane.
   */
  public void addListener(ApplicationPaneListener aListener) {
    if (aListener == null) {
      throw new IllegalArgumentException("aListener must not be null");
    }
    listeners.add(ApplicationPaneListener.class, aListener);
  }

  /**
   * <p/> Removes a listener from this manager.
   * <p/> Passing in <code>null</code> results in an {@link IllegalArgumentException}, passing any other {@link com.luciad.lucy.gui.ApplicationPaneListener}
   * that wasn't added before results in a no-op.
   * <p/> If the <code>listener</code> was added n times, you <b>must</b> remove it n times.
   *
   * @param aListener the listener that will be removed from this pane manager.
   */
  public void removeListener(ApplicationPaneListener aListener) {
    if (aListener == null) {
      throw new IllegalArgumentException("aListener must not be null");
    }
    listeners.remove(ApplicationPaneListener.class, aListener);
  }

  /**
   * Retrieves the application pane that contains the given GUI component.
   *
   * @param aComp The GUI component to find.
   *
   * @return The pane to which the GUI component belongs, {@code null} if there is no such pane.
   */
  public ApplicationPane findPane(Component aComp) {
    if (aComp == null) {
      throw new IllegalArgumentException("The specified component must not be null");
    }

    // The first registered pane whose content pane contains the component wins. A component that
    // is in no pane yields null.
    int paneCount = getPaneCount();
    for (int i = 0; i < paneCount; i++) {
      ApplicationPane appPane = getPane(i);
      // Also true when aComp is the content pane itself.
      if (SwingUtilities.isDescendingFrom(aComp, appPane.getAppContentPane())) {
        return appPane;
      }
    }
    return null;
  }

  /**
   * <p/> This method looks for the pane which the given aComp is a part of. If such a pane exists, it will invoke
   * {@link ApplicationPaneCallback#applyOnApplicationPane(ApplicationPane)} immediately, otherwise it adds a
   * {@link java.awt.event.HierarchyListener} to aComp, which will invoke the aCallback at a later point in time once the aComp becomes part of an
   * {@link ApplicationPane}.
   *
   * @param aComp the component that is a part of the {@link ApplicationPane} that we're looking for.
   * @param aCallback the callback that is run once a matching {@link ApplicationPane} is found, or becomes available.
   */
  public void whenPaneAvailable(Component aComp, ApplicationPaneCallback aCallback) {
    if (aComp == null) {
      throw new IllegalArgumentException("The specified component must not be null");
    }

    if (aCallback == null) {
      throw new IllegalArgumentException("The specified callback must not be null");
    }

    ApplicationPane pane = findPane(aComp);

    // When a pane is found, the callback runs synchronously on the caller's thread.
    if (pane != null) {
      aCallback.applyOnApplicationPane(pane);
    } else {
      // The listener removes itself after the first match, so the callback runs at most once. If
      // no pane is ever found, the listener stays attached.
      aComp.addHierarchyListener(new PaneHierarchyListener(this, aComp, aCallback));
    }
  }
}
