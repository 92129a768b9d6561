package com.luciad.lucy.gui;

import java.text.MessageFormat;
import java.util.EventObject;

/**
 * <p/> This event contains information about changes in an {@link ApplicationPaneManager}, i.e. a new {@link ApplicationPane} was added to or
 * removed from the {@link ApplicationPaneManager}.
 */
public class ApplicationPaneEvent extends EventObject {

  /**
   * The event type used for events indicating an {@link ApplicationPane} was added to the manager.
   */
  public static final int ADDED = 0;
  /**
   * The event type used for events indicating an {@link ApplicationPane} was removed from the manager.
   */
  public static final int REMOVED = 1;

  /**
   * {0} is the pane title and {1} is the manager.
   */
  private static final MessageFormat ADDED_FORMAT = new MessageFormat("Application pane [{0}] added to TLcyApplicationPaneManager [{1}]");
  private static final MessageFormat REMOVED_FORMAT = new MessageFormat("Application pane [{0}] removed from TLcyApplicationPaneManager[{1}]");

  private final ApplicationPane pane;
  private final int id;

  /**
   * Creates a new Application Pane event, indicating an {@link ApplicationPane} was added to or removed from an {@link ApplicationPaneManager}.
   *
   * @param linkedMngr  The {@link ApplicationPaneManager} that was the source of this event.
   * @param linkedPane  The {@link ApplicationPane} that was added or removed.
   * @param eventID The event type of this event. Must be either {@link #ADDED} or {@link #REMOVED}.
   *
   */
  public ApplicationPaneEvent(ApplicationPaneManager linkedMngr, ApplicationPane linkedPane, int eventID) {
    // EventObject rejects a null source, so a null manager fails before the pane check.
    super(linkedMngr);
    if (linkedPane == null) {
      throw new IllegalArgumentException("The application pane of the event must not be null");
    }
    // Only ADDED or REMOVED get through, so the default branch in toString is never reached for a
    // constructed event.
    if (eventID != ADDED && eventID != REMOVED) {
      throw new IllegalArgumentException("Invalid ID");
    }
    this.id = eventID;
    this.pane = linkedPane;
  }

  /**
   * Returns the application pane which was added or removed
   *
   * @return the {@link ApplicationPane} belonging to this event
   */
  public ApplicationPane getApplicationPane() {
    return pane;
  }

  /**
   * Returns the {@link ApplicationPaneManager} that created this event.
   *
   * @return the {@link ApplicationPaneManager} that created this event.
   */
  public ApplicationPaneManager getManager() {
    // The constructor always passes a manager as the source, so this cast holds.
    return (ApplicationPaneManager) getSource();
  }

  public String toString() {
    switch (id) {
      case ADDED:
        return ADDED_FORMAT.format(new Object[]{pane.getAppTitle(), getManager()});
      case REMOVED:
        return REMOVED_FORMAT.format(new Object[]{pane.getAppTitle(), getManager()});
      default:
        throw new IllegalStateException("The stored ID was invalid");
    }
  }
}
