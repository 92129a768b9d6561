package com.luciad.view;

import java.util.EventListener;

/**
 * Listener for {@link com.luciad.view.LabelLocationEvent}s.
 */
public interface LabelLocationListener extends EventListener {

  /**
   * Notifies that a label location has changed.
   *
   * @param aLabelLocationEvent the label location event
   */
  void labelLocationChanged(LabelLocationEvent aLabelLocationEvent);
}
