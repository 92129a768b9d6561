/*
 * Converts a mouse position on a map view into a point in a chosen model reference. Subclasses
 * state which views they support, compute the point in the view's world coordinates, and name that
 * world reference. getLocation then runs the shared transformer from that point into the
 * destination set by setModelReference, which defaults to a geodetic reference.
 */
package com.luciad.internal.lucy.addons.viewlocation;

import com.luciad.model.ILcdModelReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdView;

public abstract class AbstractViewLocationProvider implements ViewLocationProvider {

  private final TLcdGeoReference2GeoReference fTransformer = new TLcdGeoReference2GeoReference();
  /**
   * One point reused by every call: getLocation returns this same instance, so each call
   * overwrites the previous result and callers must copy it to keep it.
   */
  private final ILcd3DEditablePoint fResultShape = new TLcdXYZPoint();

  public AbstractViewLocationProvider() {
    this(new TLcdGeodeticReference());
  }

  public AbstractViewLocationProvider(ILcdModelReference aModelReference) {
    setModelReference(aModelReference);
  }

  @Override
  public ILcdPoint getLocation(ILcdView aMapView, int aMouseX, int aMouseY) {
    if (!supportsView(aMapView)) {
      // Callers should check supportsView first, since an unsupported view throws rather than
      // returning null.
      throw new IllegalArgumentException("Invalid view for this view location provider.");
    }
    ILcdPoint location = computeLocation(aMapView, aMouseX, aMouseY);
    if (location == null) {
      return null;
    }
    fTransformer.Z(getWorldReference(aMapView));

    try {
      fTransformer.sourcePoint2destinationSFCT(location, fResultShape);
      return fResultShape;
    } catch (TLcdOutOfBoundsException e) {
      // Points the transformation rejects as out of bounds yield null instead of an exception,
      // just as a null from computeLocation does.
      return null;
    }
  }

  @Override
  public void setModelReference(ILcdModelReference aModelReference) {
    fTransformer.setDestinationReference(aModelReference);
  }

  public com.luciad.reference.ILcdGeoReference getReference() {
    return fTransformer.gdh();
  }

  protected abstract com.luciad.reference.ILcdGeoReference getWorldReference(ILcdView aMapView);

  protected abstract ILcdPoint computeLocation(ILcdView aMapView, int aMouseX, int aMouseY);

}
