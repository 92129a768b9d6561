/*
 * Finds snap scales for a view location. The pixel under the location is mapped to a world
 * rectangle, then the layers are searched from the top down for a visible layer whose model has a
 * raster or multilevel raster descriptor. For such a layer the rectangle is mapped into model
 * coordinates under a read lock, and each model element is asked for its raster scales; the first
 * non-null answer becomes the result. Null means no raster covers the pixel.
 */
package com.luciad.view.lightspeed.controller.navigation;

import com.luciad.format.raster.TLcdMultilevelRasterModelDescriptor;
import com.luciad.format.raster.TLcdRasterModelDescriptor;
import com.luciad.internal.format.raster.TLinSnapToScaleSupport;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.util.Enumeration;
import java.util.List;

/**
 * Scale level provider that offers the scales of the raster under a view point: the levels of a
 * multilevel raster, or the scale of a single raster. The topmost visible raster layer whose
 * raster covers the point decides.
 */
public class TLspRasterBasedScaleLevelProvider implements ILspScaleLevelProvider {

  @Override
  public ScaleLevel[] getScaleLevels(int aX, int aY, ILspView aView) {
    // The world area of the pixel at the given view location.
    ILcd3DEditableBounds worldClip = new TLcdXYZBounds();
    TLcdXYZPoint corner = new TLcdXYZPoint();
    TLcdXYZPoint worldCorner = new TLcdXYZPoint();
    // The pixel's upper-left corner starts the bounds, and the union adds the corner one pixel
    // further in x and y; pixel (10, 20) spans view points (10, 20) to (11, 21).
    corner.move3D(aX, aY, 0);
    aView.getViewXYZWorldTransformation().viewPoint2WorldSFCT(corner, worldCorner);
    worldClip.move3D(worldCorner.getX(), worldCorner.getY(), 0);
    corner.move3D(aX + 1, aY + 1, 0);
    aView.getViewXYZWorldTransformation().viewPoint2WorldSFCT(corner, worldCorner);
    // Height is forced to 0, so the clip is flat whatever world heights the corners map to.
    worldClip.setTo3DUnion(worldCorner.getX(), worldCorner.getY(), 0, 0, 0, 0);

    // From the top layer down: the first raster layer with scales under the point wins.
    List<ILspLayer> layers = aView.getLayers();
    for (int i = layers.size() - 1; i >= 0; i--) {
      ILspLayer layer = layers.get(i);
      ILcdModel model = layer.getModel();
      // The model is checked for null before its descriptor is read.
      if (model != null && layer.isVisible() &&
          (model.getModelDescriptor() instanceof TLcdRasterModelDescriptor ||
           model.getModelDescriptor() instanceof TLcdMultilevelRasterModelDescriptor)) {
        ScaleLevel[] scales = getRasterScaleLevels(layer, aView, worldClip);
        if (scales != null) {
          return scales;
        }
      }
    }
    // No raster layer, or no raster under the point.
    return null;
  }

  private ScaleLevel[] getRasterScaleLevels(ILspLayer aRasterLayer, ILspView aView, ILcdBounds aWorldClip) {
    ILcdModel model = aRasterLayer.getModel();
    // The read lock is held while the transformation is made and the elements are enumerated, and
    // try-with-resources releases it on every exit, the returns included.
    try (TLcdLockUtil.Lock lock = TLcdLockUtil.readLock(model)) {
      ILcdModelXYZWorldTransformation modelXYZWorldTransformation = new TLspContext(aRasterLayer, aView).getModelXYZWorldTransformation();
      ILcd3DEditableBounds modelClip = new TLcdXYZBounds();
      modelXYZWorldTransformation.worldBounds2modelSFCT(aWorldClip, modelClip);
      for (Enumeration elements = model.elements(); elements.hasMoreElements(); ) {
        Object element = elements.nextElement();
        // The first element that yields scales wins.
        double[] scaleValues = TLinSnapToScaleSupport.retrieveRasterScales(element, modelClip, modelXYZWorldTransformation);
        if (scaleValues != null) {
          ScaleLevel[] scales = new ScaleLevel[scaleValues.length];
          for (int s = 0; s < scaleValues.length; s++) {
            // Each scale value becomes a scale level with a null first argument, in the order the
            // element reports them.
            scales[s] = new ScaleLevel(null, scaleValues[s]);
          }
          return scales;
        }
      }
    } catch (TLcdOutOfBoundsException e) {
      // The point lies outside the model's domain: no scale levels there.
      return null;
    }
    // Reached when no element yields scales for the clip, so the caller moves on to the next layer
    // down.
    return null;
  }
}
