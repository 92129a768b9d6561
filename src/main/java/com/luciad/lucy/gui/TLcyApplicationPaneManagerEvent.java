/*
 * Carries one addition or removal of an application pane from a TLcyApplicationPaneManager to its
 * listeners. The manager is the event source, and the pane and an ADDED or REMOVED id are fixed at
 * construction. toString then picks one of two message patterns by that id.
 */
package com.luciad.lucy.gui;

import java.text.MessageFormat;
import java.util.EventObject;

/**
 * This event is dispatched by the {@link TLcyApplicationPaneManager}
 * when ILcyApplicationPane is added or removed.
 */
public class TLcyApplicationPaneManagerEvent extends EventObject {
  /**
   * These two ids are the only values the constructor accepts; any other int is rejected with
   * IllegalArgumentException, so a constructed event never reaches the default branch of toString.
   */
  public static final int APPLICATION_PANE_ADDED = 0;
  public static final int APPLICATION_PANE_REMOVED = 1;
  /**
   * Shared by all events; {0} receives the pane's title and {1} the manager's own toString text.
   */
  private static final MessageFormat addedFormat = new MessageFormat("Application pane [{0}] added to TLcyApplicationPaneManager [{1}]");
  private static final MessageFormat removedFormat = new MessageFormat("Application pane [{0}] removed from TLcyApplicationPaneManager[{1}]");
  private final ILcyApplicationPane applicationPane;
  private final int eventId;

  /**
   * super(source) runs first, so a null source is rejected by EventObject before the pane and id
   * checks run.
   */
  public TLcyApplicationPaneManagerEvent(TLcyApplicationPaneManager source, ILcyApplicationPane aApplicationPane, int aID) {
    super(source);
    if (aApplicationPane == null) {
      throw new IllegalArgumentException("The application pane of the event must not be null");
    }
    if (aID != APPLICATION_PANE_ADDED && aID != APPLICATION_PANE_REMOVED) {
      throw new IllegalArgumentException("Invalid ID");
    }
    eventId = aID;
    applicationPane = aApplicationPane;
  }

  /**
   * Returns the application pane
   * @return the application pane
   */
  public ILcyApplicationPane getApplicationPane() {
    return applicationPane;
  }

  /**
   * Returns the application pane manager
   * @return the application pane manager
   */
  public TLcyApplicationPaneManager getApplicationPaneManager() {
    // The cast holds because the constructor only takes a TLcyApplicationPaneManager as source.
    return (TLcyApplicationPaneManager)getSource();
  }

  public String toString() {
    // For example, a REMOVED event for a pane titled "Map" yields "Application pane [Map] removed
    // from TLcyApplicationPaneManager[...]".
    switch (eventId) {
    case APPLICATION_PANE_ADDED:
      return addedFormat.format(new Object[]{applicationPane.getAppTitle(), getApplicationPaneManager()});
    case APPLICATION_PANE_REMOVED:
      return removedFormat.format(new Object[]{applicationPane.getAppTitle(), getApplicationPaneManager()});
    default:
      throw new IllegalStateException("The stored ID was invalid");
    }
  }

}
