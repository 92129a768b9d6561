package com.luciad.view.gxy.controller;

import com.luciad.format.raster.ILcdMultilevelRaster;
import com.luciad.format.raster.ILcdRaster;
import com.luciad.format.raster.TLcdMultilevelRasterModelDescriptor;
import com.luciad.format.raster.TLcdRasterModelDescriptor;
import com.luciad.gui.TLcdGUIIcon;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

/**
 * <p>This class implements a smart controller used to center the view on a raster.</p>
 *
 * <p>When the mouse is released, the view is centered on the raster at the mouse
 * location and its scale is adjusted to that raster.</p>
 */
public class TLcdGXYCenterRasterController
    extends ALcdGXYSmartController {

  public TLcdGXYCenterRasterController() {
    setName("rasterCenter");
    setShortDescription("Center on Raster");
    setIcon(new TLcdGUIIcon((short) 101));
  }

  /**
   * Returns the <code>ILcdGXYLayer</code> associated with the specified mouse event.
   * This method will return the last visible <code>ILcdGXYLayer</code> with a model of type
   * <code>TLcdRasterModelDescriptor</code> or <code>TLcdMultilevelRasterModelDescriptor</code>
   * that contains a raster at the mouse location, or else the last visible layer with such a model.
   * The mouse location is transformed to model coordinates using the model XY world
   * transformation class returned by <code>ILcdGXYLayer#getModelXYWorldTransfoClass()</code>.
   *
   * @param aGXYView  the view on which the event was generated
   * @param aMouseEvent the mouse event being processed
   *
   * @return the <code>ILcdGXYLayer</code> associated with the specified mouse event.
   */
  protected ILcdGXYLayer retrieveGXYLayer(ILcdGXYView aGXYView,
                                          MouseEvent aMouseEvent) {
    ILcdGXYLayer raster_gxy_layer = null;
    ILcdGXYLayer found_gxy_layer = null;
    TLcdXYPoint world_point = new TLcdXYPoint();
    Enumeration layers = aGXYView.layers();
    while (layers.hasMoreElements()) {
      ILcdGXYLayer gxy_layer = (ILcdGXYLayer) layers.nextElement();
      if (!gxy_layer.isVisible()) {
        continue;
      }
      if (!(gxy_layer.getModel().getModelDescriptor() instanceof TLcdRasterModelDescriptor) &&
          !(gxy_layer.getModel().getModelDescriptor() instanceof TLcdMultilevelRasterModelDescriptor)) {
        continue;
      }
      // Recorded before the transformation is tried, so a layer whose transformation fails to
      // build still counts as a fallback candidate.
      raster_gxy_layer = gxy_layer;
      ILcdGXYViewXYWorldTransformation vwt = retrieveGXYViewXYWorldTransformation();
      vwt.viewXYPoint2worldSFCT(aMouseEvent.getX(),
                                aMouseEvent.getY(),
                                world_point);
      Class mwt_class = gxy_layer.getModelXYWorldTransfoClass();
      try {
        // Any failure here, including instantiation of the transformation class or a point outside
        // the model, is swallowed and only skips the hit test for this layer.
        ILcdModelXYWorldTransformation mwt = (ILcdModelXYWorldTransformation) mwt_class.newInstance();
        mwt.setModelReference(gxy_layer.getModel().getModelReference());
        mwt.setXYWorldReference(aGXYView.getXYWorldReference());
        ILcd3DEditablePoint model_point = mwt.getModelReference().makeModelPoint().cloneAs3DEditablePoint();
        mwt.worldPoint2modelSFCT(world_point,
                                 model_point);

        if (containsValidRaster(gxy_layer, model_point)) {
          // Later layers overwrite earlier hits, so the last layer in the view's enumeration that
          // covers the point wins.
          found_gxy_layer = gxy_layer;
        }
      }
      catch (Exception ex) {
        //NOP
      }
    }
    // Falls back to the last visible raster layer when no layer holds a raster under the mouse, so
    // a click outside every raster still centers on some raster; null only when no visible raster
    // layer exists.
    return found_gxy_layer != null ? found_gxy_layer : raster_gxy_layer;
  }

  /**
   * Returns the <code>ILcdRaster</code> contained by the <code>ILcdGXYLayer</code> passed
   * as an argument, which contains the point passed as a parameter. For an
   * <code>ILcdMultilevelRaster</code>, its last level is returned.<br>If no
   * <code>ILcdRaster</code> or <code>ILcdMultilevelRaster</code> contains the point,
   * the last <code>ILcdRaster</code> found, or else the last level of the last
   * <code>ILcdMultilevelRaster</code> found, is returned.
   *
   * @param aGXYLayer a layer in which the raster point should be searched for.
   * @param aModelPoint a Point relative to the layer model reference in which a level
   *                    of the multilevel raster has to be searched for.
   * @return the <code>ILcdRaster</code> contained by the <code>ILcdGXYLayer</code> passed as
   * an argument, which contains the point passed as a parameter. If no raster contains the
   * point, an <code>ILcdRaster</code> not containing the point is returned, or <code>null</code>
   * if the layer contains no raster.
   */
  protected ILcdRaster retrieveRaster(ILcdGXYLayer aGXYLayer,
                                      ILcdPoint aModelPoint) {
    ILcdRaster found_raster = null;
    ILcdMultilevelRaster multi_level_raster = null;
    if (aGXYLayer == null) {
      return null;
    }
    Enumeration elements = aGXYLayer.getModel().elements();
    while (elements.hasMoreElements()) {
      Object element = elements.nextElement();
      if (element instanceof ILcdRaster) {
        found_raster = (ILcdRaster) element;
        // A null point never matches, so the loop then only remembers the last raster of each kind
        // for the fallback below.
        if (aModelPoint != null && found_raster.getBounds().contains2D(aModelPoint)) {
          return found_raster;
        }
      }
      else if (element instanceof ILcdMultilevelRaster) {
        multi_level_raster = (ILcdMultilevelRaster) element;
        if (aModelPoint != null && multi_level_raster.getBounds().contains2D(aModelPoint)) {
          // For a multilevel raster the last level is used; with a raster count of zero this index
          // is -1.
          return multi_level_raster.getRaster(multi_level_raster.getRasterCount() - 1);
        }
      }
    }
    // Plain rasters take precedence over multilevel ones in the fallback, whatever their order in
    // the model.
    if (found_raster != null) {
      return found_raster;
    }
    else if (multi_level_raster != null) {
      return multi_level_raster.getRaster(multi_level_raster.getRasterCount() - 1);
    }
    else {
      return null;
    }
  }

  /**
   * Returns true when some raster or multilevel raster contains the point; with a null point, true
   * only if the model holds at least one raster.
   */
  protected boolean containsValidRaster(ILcdGXYLayer aGXYLayer,
                                        ILcdPoint aModelPoint) {
    ILcdRaster found_raster = null;
    if (aGXYLayer == null) {
      return false;
    }
    Enumeration elements = aGXYLayer.getModel().elements();
    while (elements.hasMoreElements()) {
      Object element = elements.nextElement();
      if (element instanceof ILcdRaster) {
        found_raster = (ILcdRaster) element;
        if (aModelPoint != null && found_raster.getBounds().contains2D(aModelPoint)) {
          return true;
        }
      }
      else if (element instanceof ILcdMultilevelRaster) {
        ILcdMultilevelRaster multi_level_raster = (ILcdMultilevelRaster) element;
        if (aModelPoint != null && multi_level_raster.getBounds().contains2D(aModelPoint)) {
          return true;
        }
        else {
          // Remembers the last level so a null point still reports a raster for a model holding
          // only multilevel rasters.
          found_raster = multi_level_raster.getRaster(multi_level_raster.getRasterCount() - 1);
        }
      }
    }
    // With a non-null point and no containing raster this is always false, even when rasters
    // exist.
    return (aModelPoint == null && found_raster != null);
  }

  /**
   * Center the raster, where the cursor is hovering. The default behavior is:
   * if the cursor point is within the bounds of the raster, this point is centered,
   * otherwise the center of the raster is; the scale is adjusted to the raster.
   *
   * @param aMouseEvent the mouse event being processed.
   */
  protected void centerRaster(MouseEvent aMouseEvent) {
    ILcdGXYView gxy_view = getGXYView();
    ILcdGXYLayer gxy_layer = retrieveGXYLayer(gxy_view, aMouseEvent);
    if (gxy_layer == null) {
      return;
    }
    Class mwt_class = gxy_layer.getModelXYWorldTransfoClass();
    try {
      // Exceptions anywhere in building the transformation or retrieving the raster leave the view
      // unchanged.
      ILcdModelXYWorldTransformation mwt = (ILcdModelXYWorldTransformation) mwt_class.newInstance();
      mwt.setModelReference(gxy_layer.getModel().getModelReference());
      mwt.setXYWorldReference(gxy_view.getXYWorldReference());

      TLcdXYPoint world_point = new TLcdXYPoint();
      ILcd3DEditablePoint model_point = mwt.getModelReference().makeModelPoint().cloneAs3DEditablePoint();

      ILcdGXYViewXYWorldTransformation vwt = retrieveGXYViewXYWorldTransformation();
      vwt.viewXYPoint2worldSFCT(aMouseEvent.getX(),
                                aMouseEvent.getY(),
                                world_point);
      mwt.worldPoint2modelSFCT(world_point,
                               model_point);
      ILcdRaster raster = retrieveRaster(gxy_layer, model_point);
      if (raster == null) {
        return;
      }
      centerRaster(raster, mwt, gxy_layer, gxy_view, aMouseEvent);
    }
    catch (Exception ex) {
      //NOP
    }
  }

  /**
   * Centers the view on the mouse point when it lies inside the raster, else on the raster's
   * center, and sets the scale to match the raster's pixel density clamped to the layer's scale
   * range.
   */
  protected void centerRaster(ILcdRaster aRaster, ILcdModelXYWorldTransformation aMWT, ILcdGXYLayer aGXYLayer, ILcdGXYView aGXYView, MouseEvent aMouseEvent) {
    try {
      ILcd3DEditablePoint model_point = aGXYLayer.getModel().getModelReference().makeModelPoint().cloneAs3DEditablePoint();
      TLcdXYPoint world_point = new TLcdXYPoint();

      ILcdGXYViewXYWorldTransformation vwt = retrieveGXYViewXYWorldTransformation();
      vwt.viewXYPoint2worldSFCT(aMouseEvent.getX(),
                                aMouseEvent.getY(),
                                world_point);
      aMWT.worldPoint2modelSFCT(world_point,
                                model_point);

      if (!aRaster.getBounds().contains2D(model_point)) {
        // Moves to the bounds' corner then adds half the size; for bounds at (10, 20) sized 4 by 6
        // the center is (12, 23).
        model_point.move2D(aRaster.getBounds().getLocation());
        model_point.translate2D(aRaster.getBounds().getWidth() / 2,
                                aRaster.getBounds().getHeight() / 2);
        aMWT.modelPoint2worldSFCT(model_point, world_point);
      }
      //we have the current raster, center and zoom now using that raster
      ILcdBounds mb = aRaster.getBounds();
      ILcd2DEditableBounds wb = new TLcdXYBounds();
      aMWT.modelBounds2worldSFCT(mb, wb);
      // Pixel density is per model area; multiplying by model area and dividing by world area
      // gives pixels per world area, whose square root is pixels per world unit. For 100 model
      // units squared at density 4 mapped onto 25 world units squared, the scale is sqrt(4*100/25)
      // = 4.
      double scale = Math.sqrt(aRaster.getPixelDensity() * (mb.getWidth() * mb.getHeight()) / (wb.getWidth() * wb.getHeight()));
      // Clamping keeps the layer within its visible scale range so the raster is still painted
      // after zooming.
      if (aGXYLayer.getScaleRange() != null) {
        if (scale < aGXYLayer.getScaleRange().getMin()) {
          scale = aGXYLayer.getScaleRange().getMin();
        }
        if (scale > aGXYLayer.getScaleRange().getMax()) {
          scale = aGXYLayer.getScaleRange().getMax();
        }
      }
      // Auto update is switched off so the three view changes below cause one repaint, and is
      // restored in the finally block even if a setter throws.
      boolean auto_update_mode_to_restore = aGXYView.isAutoUpdate();
      try {
        aGXYView.setAutoUpdate(false);
        // The view center is taken from the controller's own view, not the view passed in.
        aGXYView.setViewOrigin(new Point((getGXYView().getWidth() / 2),
                                         getGXYView().getHeight() / 2));
        aGXYView.setWorldOrigin(world_point);
        aGXYView.setScale(scale);
      }
      finally {
        aGXYView.setAutoUpdate(auto_update_mode_to_restore);
      }
      aGXYView.invalidate(true, this, "Centered raster");
    }
    catch (TLcdOutOfBoundsException ex1) {
      // not interesting ...
    }
    catch (TLcdNoBoundsException ex1) {
      // not interesting ...
    }
  }

  // Implementations for MouseListener

  @Override
  public void mouseClicked(MouseEvent e) {
  }

  @Override
  public void mousePressed(MouseEvent e) {
  }

  @Override
  public void mouseReleased(MouseEvent e) {
    centerRaster(e);
  }

  @Override
  public void mouseEntered(MouseEvent e) {
  }

  @Override
  public void mouseExited(MouseEvent e) {
  }

}
