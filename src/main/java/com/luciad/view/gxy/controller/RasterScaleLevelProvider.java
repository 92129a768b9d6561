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
 * Scale level provider for raster layers.
 */
class RasterScaleLevelProvider implements ILcdGXYScaleLevelProvider {

  public ScaleLevel[] getScaleLevels(int aX, int aY, ILcdGXYView aView) {
    //get world coordinates of a screen point
    Rectangle viewClip = new Rectangle(aX, aY, 1, 1);
    ILcd3DEditableBounds worldClip = new TLcdXYZBounds();
    ILcdGXYViewXYWorldTransformation viewXYWorldTransformation = aView.getGXYViewXYWorldTransformation();
    viewXYWorldTransformation.viewAWTBounds2worldSFCT(viewClip, worldClip);
    //Loop over layers starting from the top layer and return first scale level array
    Enumeration layers = aView.layersBackwards();
    while (layers.hasMoreElements()) {
      ILcdGXYLayer layer = (ILcdGXYLayer) layers.nextElement();
      if ((layer.getModel().getModelDescriptor() instanceof TLcdRasterModelDescriptor) ||
          (layer.getModel().getModelDescriptor() instanceof TLcdMultilevelRasterModelDescriptor)) {
        ScaleLevel[] scales = getRasterScaleLevels(layer, aView, worldClip);
        if (scales != null) {
          // Non-raster layers are skipped, and raster layers without scales under the cursor are
          // passed over.
          return scales;
        }
      }
    }
    //no raster layers or no model elements within model bounds
    return null;
  }

  /**
   * Get the list of suggested scale levels from the first model element.
   * Returns null if no scale level array found.
   * @param aRasterLayer raster layer
   * @param aView gxy view
   * @param aWorldClip world clip rectangle
   * @return suggested scale levels
   */
  private ScaleLevel[] getRasterScaleLevels(ILcdGXYLayer aRasterLayer, ILcdGXYView aView, ILcdBounds aWorldClip) {
    ILcdModel model = aRasterLayer.getModel();
    // The read lock keeps the model's elements stable while they are enumerated, and it is
    // released when the try block exits, including on return or exception.
    try (TLcdLockUtil.Lock lock = TLcdLockUtil.readLock(model)) {
      ILcd3DEditableBounds modelClip = new TLcdXYZBounds();
      TLcdGXYContext context = new TLcdGXYContext(aView, aRasterLayer);
      ILcdModelXYWorldTransformation modelXYZWorldTransformation = context.getModelXYWorldTransformation();
      // Clips the elements in model coordinates. This throws TLcdOutOfBoundsException when the
      // point lies outside the model's valid area.
      modelXYZWorldTransformation.worldBounds2modelSFCT(aWorldClip, modelClip);
      for (Enumeration elements = model.elements(); elements.hasMoreElements(); ) {
        Object element = elements.nextElement();
        // The first element that yields scales wins. Later elements are not consulted.
        double[] scalesValues = TLinSnapToScaleSupport.retrieveRasterScales(element, modelClip, modelXYZWorldTransformation);
        //first scale level array found
        if (scalesValues != null) {
          ScaleLevel[] scales = new ScaleLevel[scalesValues.length];
          for (int s = 0; s < scalesValues.length; s++) {
            // The levels carry no name, only the scale value.
            scales[s] = new ScaleLevel(null, scalesValues[s]);
          }
          return scales;
        }
      }
    } catch (TLcdOutOfBoundsException e) {
      // A cursor outside the model's domain is treated as having no scale levels rather than as an
      // error.
      return null; //world clip could not be transformed to model coordinates
    }
    return null;
  }

}
