package com.luciad.lucy.addons.vertical;

import java.util.EventListener;

/**
 * <p>
 * A listener interface that is listening to a {@link TLcyVerticalViewManager}.
 * </p>
 */
public interface ILcyVerticalViewManagerListener extends EventListener {

  /**
   * Notifies this listener that several of the properties of this vertical view manager
   * have changed.
   * @param aEvent the vertical view manager event containing which property has changed.
   */
  void verticalViewManagerChanged(TLcyVerticalViewManagerEvent aEvent);
}
