package com.luciad.view.lightspeed.label.location2;

import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.label.location.LabelOptions;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

/**
 * <p>
 * Provides the base class to be used for label layout and placement algorithms.
 * Implementors of this class need to implement the {@link #applyLocation(TLspLabelID, ALspLabelLocations, LabelGeometry, TLspPaintState, TLspContext, LocationData)}
 * method.
 * </p>
 */
public abstract class LabelLocator extends LabelOptions {

  /**
   * <p>Applies the label placement/layout algorithm for a certain label.</p>
   *
   * @param aLabel          the label that we are positioning.
   * @param aPlacementParams the placement parameters.
   * @param aOldGeometry    the geometry of the label.
   * @param aLabelStyle     the style of the label.
   * @param aLayerViewRef   a reference to which (layer, view) combination the label is rendered.
   * @param aData           the data in which the locator must write its options.
   * @throws com.luciad.util.PlacementException
   *          when the label's location could not be determined
   */
  public abstract void applyLocation( TLspLabelID aLabel, ALspLabelLocations aPlacementParams, LabelGeometry aOldGeometry, TLspPaintState aLabelStyle, TLspContext aLayerViewRef, LocationData aData) throws TLcdNoBoundsException;
}
