/*
 * Looks up elevations after moving query points into a configured model reference, so callers can
 * query in any geo reference. Every call shares one transformer and one reused 3D model point, and
 * setModelReference must run before the transform path is taken.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.internal.reference.format.c;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.tea.TLcdDensityBasedRasterElevationProvider;

public class ModelElevationProvider extends TLcdDensityBasedRasterElevationProvider {

  private com.luciad.transformation.TLcdGeoReference2GeoReference transformer;
  private com.luciad.reference.ILcdGeoReference modelReference;
  private com.luciad.shape.shape3D.ILcd3DEditablePoint modelPoint;

  public ModelElevationProvider() {
    super();
    transformer = new com.luciad.transformation.TLcdGeoReference2GeoReference();
    modelReference = null;
    modelPoint = null;
  }

  public void setModelReference( ILcdModelReference aModelReference ) {
    // The cast requires a geo reference. Passing null clears modelReference but keeps the old
    // point and destination, so later queries go straight to the superclass.
    modelReference = (com.luciad.reference.ILcdGeoReference) aModelReference;
    if ( aModelReference != null ) {
      modelPoint = aModelReference.makeModelPoint().cloneAs3DEditablePoint();
      transformer.setDestinationReference( aModelReference );
    }
  }

  public double elevationAt( com.luciad.shape.ILcdPoint aPoint, com.luciad.reference.ILcdGeoReference aReference ) {
    if ( modelReference == null || c.ad( modelReference, aReference ) ) {
      return super.retrieveElevationAt( (ILcdPoint) aPoint, aReference );
    }
    else {
      double elevation;
      try {
        transformer.Z( aReference );
        transformer.sourcePoint2destinationSFCT( aPoint, modelPoint );
        elevation = super.retrieveElevationAt( modelPoint, modelReference );
      }
      catch ( com.luciad.util.TLcdOutOfBoundsException e ) {
        // Points that can't be transformed into the model reference yield the provider's unknown
        // elevation instead of an exception.
        elevation = getUnknownElevation();
      }
      return elevation;
    }
  }
}
