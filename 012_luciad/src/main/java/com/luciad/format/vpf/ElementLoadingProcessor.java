/*
 * Acts as a callback over feature class tables objects: each one passed to applyOn is asked to
 * push its features that lie within the stored bounds and scale range through the stored value
 * reader, for the stored feature class. All settings are fixed at construction and reused for
 * every call.
 */
package com.luciad.format.vpf;

import com.luciad.internal.format.vpf.ValueReader;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ObjectFunction;

import java.io.IOException;

/******************************************************************
 * Callback which applies each feature class tables object to the *
 * features within the bounds, using the given value reader.      *
 *****************************************************************/

class ElementLoadingProcessor implements ObjectFunction {

  private ILcdBounds fBounds;
  private VPFTable featureClass;
  private ValueReader cache;
  private double minScale;
  private double maxScale;
  private boolean interactive;

  public ElementLoadingProcessor(ILcdBounds aBounds,
                                 VPFTable aFeatureClass,
                                 ValueReader aCache,
                                 double aMinScale,
                                 double aMaxScale,
                                 boolean interact) {
    fBounds = aBounds;
    featureClass = aFeatureClass;
    cache = aCache;
    minScale = aMinScale;
    maxScale = aMaxScale;
    interactive = interact;
  }

  @Override
  public boolean applyOn(Object aElement) throws IllegalArgumentException {
    VpfFeatureClassTables currentTables = (VpfFeatureClassTables) aElement;

    try {
      // Read failures are logged and swallowed, and true is still returned, so one failing tables
      // object does not stop the caller from passing the next one.
      currentTables.applyToFeatures(fBounds, featureClass, cache, minScale, maxScale, interactive);
    } catch (IOException e) {
      TileCollection.sLogger.error("Error while performing applyOnInteract: ", e); //NOI18N
    }

    return true;
  }

}
