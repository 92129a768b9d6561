/*
 * Stores the world reference and world scale of the view a label location was computed for, so a
 * later check can detect that the view has changed. matchesView compares both against a given
 * context.
 */
package com.luciad.internal.view.label.location;

import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.label.location.LabelOptions;
import com.luciad.view.lightspeed.label.location2.LabelShapeBuilder;

/**
 * A label location that remembers the world reference and the scale of the view
 * it was computed for.
 */
class StampLabelLocation extends LabelShapeBuilder {
  private ILcdXYZWorldReference worldReference;
  private double scale;

  public StampLabelLocation( TLspContext aLayerViewRef ) {
    worldReference = aLayerViewRef.getXYZWorldReference();
    scale = ViewScaleUtils.getWorldScale( aLayerViewRef );
  }

  public boolean matchesView( TLspContext aLayerViewRef ) {
    // The reference is compared by identity and the scale by exact double equality, so any zoom
    // step or new reference object makes the stored location stale.
    return aLayerViewRef.getXYZWorldReference() == worldReference &&
           ViewScaleUtils.getWorldScale( aLayerViewRef ) == scale;
  }

  @Override
  public void copyFrom( LabelOptions aLabelOptions ) {
    super.copyFrom( aLabelOptions );
    // Any other location type is rejected after the superclass copy has run.
    if ( aLabelOptions instanceof StampLabelLocation ) {
      StampLabelLocation aStampLabelLocation = (StampLabelLocation) aLabelOptions;
      worldReference = aStampLabelLocation.worldReference;
      scale = aStampLabelLocation.scale;
    }
    else {
      throw new IllegalArgumentException( "Given label location should be a MyStampLabelLocation : " + aLabelOptions );
    }
  }
}
