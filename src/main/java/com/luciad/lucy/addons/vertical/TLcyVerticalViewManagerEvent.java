package com.luciad.lucy.addons.vertical;

import java.awt.Component;
import java.util.EventObject;

/**
 * An event object that is used to communicate between the TLcyVerticalViewManager
 * and the ILcyVerticalViewManagerListener objects. When Vertical View components
 * send update messages to a ILcyVerticalViewManagerListener object, these messages
 * are encapsulated in a <code>TLcyVerticalViewManagerEvent</code>.
 * In a vertical view system context, the <code>TLcyVerticalViewManagerEvent</code>
 * notifies ILcyVerticalViewManagerListener objects of the following actions:
 * 1) a vertical view was attached,
 * 2) a vertical view was detached.
 *
 * @see ILcyVerticalViewManagerListener
 * @see TLcyVerticalViewManager
 */
public class TLcyVerticalViewManagerEvent extends EventObject {

  /**
   * Values stored by getID(); listeners compare against these constants.
   */
  public static final int VERTICAL_VIEW_ADDED = 0;
  public static final int VERTICAL_VIEW_REMOVED = 1;
  private int id;
  private Component verticalView;
  private TLcyVerticalViewManager verticalViewManager;

  /**
   * Creates a new event for the specified vertical view manager.
   */
  public TLcyVerticalViewManagerEvent(int aID, Component aVerticalView, TLcyVerticalViewManager aVerticalViewManager) {
    super(aVerticalViewManager);
    this.id = aID;
    this.verticalView = aVerticalView;
    this.verticalViewManager = aVerticalViewManager;
  }

  /**
   * @return the event id.
   */
  public int getID() {
    return id;
  }

  /**
   * @return vertical view component which changed
   */
  public Component getVerticalView() {
    return verticalView;
  }

  /**
   * @return vertical view manager
   */
  public TLcyVerticalViewManager getVerticalViewManager() {
    return verticalViewManager;
  }
}
