package com.luciad.earth.view.gxy;

import com.luciad.earth.model.ILcdEarthModelDescriptor;
import com.luciad.format.raster.TLcdMultilevelRasterModelDescriptor;
import com.luciad.format.raster.TLcdRasterModelDescriptor;
import com.luciad.internal.earth.util.TLinEarthSnapToScaleSupport;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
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
import com.luciad.view.gxy.controller.ILcdGXYScaleLevelProvider;

import java.awt.Rectangle;
import java.util.Enumeration;

/**
 * <p>A scale level provider that provides scales based on the raster levels of the models.
 * It can be used with any type of rasters, as well as Earth models.
 * </p>
 * <p>This implementation queries the layers in the view, backwards, and uses the first layer
 * whose model descriptor is a TLcdRasterModelDescriptor, TLcdMultilevelRasterModelDescriptor
 * or an ILcdEarthModelDescriptor instance and that yields scale levels.
 * </p>
 * <p>It then returns the scale levels of this model.
 * </p>
 *
 * <p>The locking strategy of this class is the following:</p>
 * <ul>
 * <li>While a layer's model is queried in
 * {@link TLcdGXYRasterBasedScaleLevelProvider#getScaleLevels(int, int, ILcdGXYView)},
 * a read lock is held on that model.</li>
 * </ul>
 */
public class TLcdGXYRasterBasedScaleLevelProvider implements ILcdGXYScaleLevelProvider {
  /**
   * Returns the scale levels of the first suitable raster layer at the given view point.
   *
   * @param aX           view x coordinate
   * @param aY           view y coordinate
   * @param aGXYView     the view to query
   * @return the scale levels, or <code>null</code> if no suitable layer provides any
   */
  public ScaleLevel[] getScaleLevels(int aX, int aY, ILcdGXYView aGXYView) {
    // A one-pixel clip at the queried view point, so only rasters covering that point are
    // considered.
    Rectangle clip = new Rectangle(aX, aY, 1, 1);
    ILcd3DEditableBounds worldClip = new TLcdXYZBounds();
    // Convert the clip to view world coordinates
    ILcdGXYViewXYWorldTransformation gxyView2worldTransformation = aGXYView.getGXYViewXYWorldTransformation();
    // The clip is converted once to view world coordinates and shared by all layers, since each
    // layer can have its own model-to-world transformation.
    gxyView2worldTransformation.viewAWTBounds2worldSFCT(clip, worldClip);

    // Iterate backwards over the layers to find one with a raster model descriptor.
    // The first one that yields scale levels is used.

    for (Enumeration layers = aGXYView.layersBackwards(); layers.hasMoreElements(); ) {
      ILcdGXYLayer layer = (ILcdGXYLayer) layers.nextElement();
      // This assumes every layer in the view has a model; a layer without one fails here.
      ILcdModelDescriptor modelDescriptor = layer.getModel().getModelDescriptor();
      // A layer with another descriptor type is skipped, and so is a matching layer that yields no
      // scale levels; the search then moves on to the next layer.
      if (modelDescriptor instanceof TLcdRasterModelDescriptor ||
          modelDescriptor instanceof TLcdMultilevelRasterModelDescriptor ||
          modelDescriptor instanceof ILcdEarthModelDescriptor) {
        ScaleLevel[] scaleLevels = getScaleLevelsForLayer(layer, aGXYView, worldClip);
        if (scaleLevels != null) {
          return scaleLevels;
        }
      }
    }

    // No suitable layer found
    return null;
  }

  /**
   * Returns the scale levels of the given layer that has a raster model, for the given
   * clip, which is a world clip.
   *
   * @param aRasterLayer the layer to return the scale levels for.
   *
   * @return the scale levels of the given raster layer, or <code>null</code> if none are found.
   */
  private ScaleLevel[] getScaleLevelsForLayer(ILcdGXYLayer aRasterLayer,
                                              ILcdGXYView aGXYView,
                                              ILcdBounds aWorldClip) {
    ILcdModel model = aRasterLayer.getModel();
    // The read lock is held while both the descriptor's elements and the transformation are used,
    // and try-with-resources releases it on every return path.
    try (TLcdLockUtil.Lock modelReadLock = TLcdLockUtil.readLock(model)) {
      try {
        //transform the clip from GXY world to model coordinates
        ILcd3DEditableBounds clip = new TLcdXYZBounds();
        // A context is needed to get the transformation between this layer's model and the view's
        // world.
        TLcdGXYContext context = new TLcdGXYContext(aGXYView, aRasterLayer);
        ILcdModelXYWorldTransformation model2WorldTransformation = context.getModelXYWorldTransformation();
        // If this conversion throws TLcdOutOfBoundsException, the catch below makes the method
        // return null, as if no scale levels were found.
        model2WorldTransformation.worldBounds2modelSFCT(aWorldClip, clip);
        // Loop over all model elements. The scales of the first element
        // that provides them are returned.
        for (Enumeration eRasters = model.elements(); eRasters.hasMoreElements(); ) {
          Object raster = eRasters.nextElement();
          // Null means this element gives no scales for the clip; the loop then tries the next
          // element.
          double[] rasterScales = TLinEarthSnapToScaleSupport.retrieveRasterScales(raster, clip, model2WorldTransformation);
          if (rasterScales != null) {
            ScaleLevel[] scaleLevels = new ScaleLevel[rasterScales.length];
            for (int i = 0; i < rasterScales.length; i++) {
              // The scale levels carry no name, only the raster scale at the same index.
              scaleLevels[i] = new ScaleLevel(null, rasterScales[i]);
            }
            return scaleLevels;
          }
        }
      } catch (TLcdOutOfBoundsException e) {
        // The clip cannot be transformed to model coordinates: no scale levels.
      }
      // Reached when the model has no elements, when no element gives scales, or when the clip
      // could not be transformed.
      return null;
    }
  }

}
