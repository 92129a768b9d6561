package com.luciad.view.gxy.controller;

import com.luciad.format.raster.TLcdMultilevelRasterModelDescriptor;
import com.luciad.format.raster.TLcdRasterModelDescriptor;
import com.luciad.internal.format.raster.TLinSnapToScaleSupport;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.TLcdGXYContext;

import java.awt.Rectangle;
import java.util.Enumeration;

/**
 * Supports snapping to the scales of raster data when this raster is being  zoomed into.
 * It snaps on the scales present in {@link TLcdRasterModelDescriptor raster model descriptors}
 * or {@link TLcdMultilevelRasterModelDescriptor multilevel raster model descriptors}
 * that belong to the model of top-most layer containing such a raster.
 */
class RasterScaleLevelProvider
    implements ILcdGXYScaleLevelProvider {

  /**
   * Returns the scales of the top-most raster layer with a raster under the given view point, or
   * null when no such layer yields scales.
   */
  public ScaleLevel[] getScaleLevels(int aX, int aY, ILcdGXYView aView) {
    // Compute the world rectangle of the extremely small AWT
    // rectangle around the given view point.
    Rectangle viewClip = new Rectangle(aX, aY, 1, 1);
    ILcd3DEditableBounds worldClip = new TLcdXYZBounds();
    ILcdGXYViewXYWorldTransformation viewXYWorldTransformation = aView.getGXYViewXYWorldTransformation();
    viewXYWorldTransformation.viewAWTBounds2worldSFCT(viewClip, worldClip);

    // Traverse the layers backwards, and look for raster layers.
    for (Enumeration layers = aView.layersBackwards(); layers.hasMoreElements(); ) {
      ILcdGXYLayer layer = (ILcdGXYLayer) layers.nextElement();

      // Check if the model of this layer has a raster model descriptor.
      if (!(layer.getModel().getModelDescriptor() instanceof TLcdRasterModelDescriptor) &&
          !(layer.getModel().getModelDescriptor() instanceof TLcdMultilevelRasterModelDescriptor)) {
        continue;
      }

      // Get arrays of raster scales from the model, or null when this fails.
      ScaleLevel[] scales = computeRasterScales(layer, aView, worldClip);
      if (scales != null) {
        return scales;
      }
    }
    return null;
  }

  private ScaleLevel[] computeRasterScales(ILcdGXYLayer aRasterLayer, ILcdGXYView aView, ILcdBounds aWorldClip) {

    ILcdModel model = aRasterLayer.getModel();
    // The read lock covers both the transformation of the clip and the enumeration of elements, so
    // the model cannot change while it is searched.
    try (TLcdLockUtil.Lock lock = TLcdLockUtil.readLock(model)) {
      try {
        // Compute the raster rectangle around the given point.
        ILcd3DEditableBounds modelClip = new TLcdXYZBounds();

        // Get the model transformation of the layer.
        TLcdGXYContext context = new TLcdGXYContext(aView, aRasterLayer);
        ILcdModelXYWorldTransformation modelXYZWorldTransformation = context.getModelXYWorldTransformation();
        modelXYZWorldTransformation.worldBounds2modelSFCT(aWorldClip, modelClip);

        // Iterate over all objects in the model.
        for (Enumeration enumeration = model.elements(); enumeration.hasMoreElements(); ) {
          Object obj = enumeration.nextElement();
          // Return the scales of the raster objects.
          double[] scales = TLinSnapToScaleSupport.retrieveRasterScales(obj, modelClip, modelXYZWorldTransformation);
          if (scales != null) {
            ScaleLevel[] result = new ScaleLevel[scales.length];
            for (int i = 0; i < scales.length; i++) {
              // Scale levels carry no name, only the raster scale.
              result[i] = new ILcdGXYScaleLevelProvider.ScaleLevel(null, scales[i]);
            }
            return result;
          }
        }
      } catch (TLcdOutOfBoundsException e) {
        // Return null when the clip could not be transformed to model coordinates.
        return null;
      }
    }

    // Return null when no raster scales were found.
    return null;
  }
}
