package com.luciad.view;

import java.util.EventListener;

/**
 * Interface for objects listening to label location changes made to {@link ALcdLabelLocations},
 * which contains the locations of each painted model element label.
 * An instance of ILcdLabelLocationListener can be registered by calling
 * {@link ALcdLabelLocations#addLabelLocationListener(ILcdLabelLocationListener)}.
 */
public interface ILcdLabelLocationListener extends EventListener {

  /**
   * This method is invoked by the label locations in case the label locations managed
   * by it have changed.
   *
   * @param aLabelLocationEvent the object instance containing more information about the change made.
   */
  public void labelLocationChanged( TLcdLabelLocationEvent aLabelLocationEvent );

}
