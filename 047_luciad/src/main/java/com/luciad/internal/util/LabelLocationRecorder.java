/*
 * Visits label locations of one view and stores each, with its painted state, in the same label
 * manager under the view given at construction.
 */
package com.luciad.internal.util;

import com.luciad.view.LabelLocation;
import com.luciad.view.LabelLocationVisitor;
import com.luciad.view.LabelManager;
import com.luciad.view.ILcdView;

class LabelLocationRecorder extends LabelLocationVisitor {

  private LabelManager locations;
  private ILcdView layer;

  public LabelLocationRecorder( LabelManager aLocations, ILcdView aLayer ) {
    locations = aLocations;
    layer = aLayer;
  }

  @Override
  public boolean applyOnLabelLocation( Object aKey, int aIndex, int aLayerIndex, ILcdView aErrorContext, LabelLocation aLabelLocation ) {
    locations.putLabelLocation( aKey, aIndex, aLayerIndex, layer, aLabelLocation, 1 );
    // The painted state is read for the visited view, then written for the stored view, so both
    // views agree.
    boolean isPainted = locations.isPainted( aKey, aIndex, aLayerIndex, aErrorContext );
    locations.setPainted( aKey, aIndex, aLayerIndex, layer, isPainted, 1 );
    return true;
  }

}
