package com.luciad.view.lightspeed.label.algorithm;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.label.TLspLabelPlacement;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

/**
 * {@code ALspLabelLocationProvider} computes locations for labels, as {@link TLspLabelPlacement}s.
 */
public abstract class ALspLabelLocationProvider {

  /**
   * Returns the maximum number of locations (= alternative label placements) that will be computed for each label.
   * By default this maximum is equal to 1, but extending classes can overrule this behaviour.
   * @param aId                   the label ID
   * @param aPaintState           the paint state of the label
   * @param aLabelContext         the label context
   * @param aView                 the view
   * @return the maximum number of locations
   */
  public int getMaxLocationCount( TLspLabelID aId, TLspPaintState aPaintState,
                                  ILspLabelingAlgorithm.LabelContext aLabelContext, ILspView aView ) {
    // Each index in the range 0 to this count minus one is passed to getLocation as aIndex, so a
    // count of 1 means only index 0 is tried per label.
    return 1;
  }

  /**
   * Returns the location of the label that is paired with the given {@code aId}
   * and based on the given {@code aIndex}
   * @param aId a label ID for which to return the location.
   * @param aIndex (starting from 0), selects the location for the given {@link TLspLabelID}.
   * @param aCurrentLabelLocations the already computed label locations.
   * @param aPaintState the paint state of the label.
   * @param aLabelContext the label context
   * @param aView the Lightspeed view for which to create the location
   * @return a {@link TLspLabelPlacement} if a location could be created, otherwise null is returned
   */
  public abstract TLspLabelPlacement getLocation( TLspLabelID aId, int aIndex, ALspLabelLocations aCurrentLabelLocations,
                                                  TLspPaintState aPaintState,
                                                  ILspLabelingAlgorithm.LabelContext aLabelContext, ILspView aView );

  /**
   * Checks label location validity.
   * By default every location is valid.
   * @param aLocation the label location that has to be checked
   * @param aCurrentLabelLocations the already computed label locations.
   * @param aPaintState the paint state of the label.
   * @param aLabelContext the label context
   * @param aView the Lightspeed view
   * @return true if label location is valid and false otherwise
   */
  public boolean isValidLocation( TLspLabelPlacement aLocation, ALspLabelLocations aCurrentLabelLocations, TLspPaintState aPaintState, ILspLabelingAlgorithm.LabelContext aLabelContext, ILspView aView ) {
    // Returning true here means that every location from getLocation is accepted as is; subclasses
    // that cache or check state override this.
    return true;
  }

}
