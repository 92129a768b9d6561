package com.luciad.view;

import java.util.EventListener;

/**
 * Listener for {@link com.luciad.view.LabelPaintedEvent}s.
 */
public interface LabelPaintedListener extends EventListener {

  /**
   * Notifies that the painted state of labels has changed.
   *
   * @param aEvent the label painted event
   */
  void labelPaintedChanged(LabelPaintedEvent aEvent);
}
