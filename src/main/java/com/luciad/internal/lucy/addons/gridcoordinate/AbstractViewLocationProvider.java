/*
 * Turns a pixel in a view into a point in a chosen model reference. Subclasses supply the view's
 * world point and world reference, and getViewLocation converts between them with one converter
 * whose destination is the model reference. The converter and the result point are reused on every
 * call, so each call overwrites the point returned by the one before.
 */
package com.luciad.internal.lucy.addons.gridcoordinate;

import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdView;

/**
 * Base implementation for a ViewLocationProvider.
 */
public abstract class AbstractViewLocationProvider implements ViewLocationProvider {

  private final TLcdGeoReference2GeoReference geoReferenceConverter;

  /**
   * Result holder shared by all getViewLocation calls; callers that keep a result must copy it
   * before the next call.
   */
  private final ILcd3DEditablePoint reusablePoint = new TLcdXYZPoint();

  /**
   * Creates an AbstractViewLocationProvider with a {@link TLcdGeodeticReference} as the model reference.
   * @see #setModelReference(ILcdModelReference)
   */
  public AbstractViewLocationProvider() {
    this(new TLcdGeodeticReference());
  }

  /**
   * Creates an AbstractViewLocationProvider with the given model reference.
   * @param aModelReference The {@link ILcdGeoReference} in which points with this location provider will be returned.
   * @see #setModelReference(ILcdModelReference)
   */
  public AbstractViewLocationProvider( ILcdModelReference aModelReference ) {
    geoReferenceConverter = new TLcdGeoReference2GeoReference();
    // Must run after the converter exists, because the model reference is stored only as its
    // destination reference.
    setModelReference( aModelReference );
  }

  public ILcdPoint getViewLocation( ILcdView aView, int aScreenX, int aScreenY ) {
    if ( !supports( aView ) ){
      throw new IllegalArgumentException( "Invalid view for this view location provider." );
    }

    ILcdPoint worldPoint = getWorldPoint( aView, aScreenX, aScreenY );

    if ( worldPoint == null ) {
      return null;
    }

    // The source is reset on each call because one provider can serve views with different world
    // references.
    geoReferenceConverter.setSourceReference( getGeoReference( aView ) );

    try {
      geoReferenceConverter.sourcePoint2destinationSFCT( worldPoint, reusablePoint );
      return reusablePoint;
    } catch (TLcdOutOfBoundsException e) {
      return null;
    }
  }

  public void setModelReference(ILcdModelReference aModelReference) {
    geoReferenceConverter.setDestinationReference( aModelReference );
  }

  public ILcdGeoReference getModelReference() {
    return geoReferenceConverter.getDestinationReference();
  }

  protected abstract ILcdGeoReference getGeoReference( ILcdView aView );

  protected abstract ILcdPoint getWorldPoint( ILcdView aView, int aScreenX, int aScreenY );

}
