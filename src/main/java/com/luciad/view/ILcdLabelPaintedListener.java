package com.luciad.view;

import java.util.EventListener;

/**
 * Interface for objects listening to changes in the label painted state, made to {@link ALcdLabelLocations}.
 * The painted state is part of the label location information, which stores for each label whether it is
 * currently painted.
 * An instance of ILcdLabelPaintedListener can be registered by calling
 * {@link ALcdLabelLocations#addLabelPaintedListener(ILcdLabelPaintedListener)}.
 */
public interface ILcdLabelPaintedListener extends EventListener {

  /**
   * This method is invoked by the label locations in case the painted state
   * managed by it has changed.
   *
   * @param aLabelPaintedEvent the object instance containing more information about the change made.
   */
  public void labelPaintedChanged( TLcdLabelPaintedEvent aLabelPaintedEvent );

}
