package com.luciad.view.gxy.interaction;


import com.luciad.shape.shape2D.TLcdXYBounds;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import com.luciad.format.raster.RasterLevel;
import com.luciad.format.raster.RasterModel;
import com.luciad.format.raster.RasterModelBase;
import com.luciad.format.raster.RasterModelDescriptor;
import com.luciad.gui.BuiltinIcon;
import com.luciad.internal.view.overlay.ViewUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

/**
 * Interaction that, when the mouse is released, centers the view on the raster under the
 * mouse location and sets the scale from the raster's pixel density. Only visible raster
 * layers are considered.
 */
public class RasterCenterTool extends GXYControllerBase {

  /**
   * The tool is registered under the name "rasterCenter" with a fixed built-in icon.
   */
  public RasterCenterTool() {
    setName("rasterCenter");
    setShortDescription("Center on Raster");
    setIcon(new BuiltinIcon((short) 101));
  }

  /**
   * Returns the visible raster layer whose raster contains the mouse location, else the last
   * visible raster layer, or <code>null</code> if there is none.
   */
  protected ILcdGXYLayer findRasterLayer(ILcdGXYView view, MouseEvent e) {
    // rasterLayer ends up as the last visible raster layer in enumeration order;
    // containedRasterLayer as the last one whose raster holds the mouse point. A later layer in
    // the enumeration overrides an earlier one.
    ILcdGXYLayer rasterLayer = null;
    ILcdGXYLayer containedRasterLayer = null;

    MutablePoint2D mousePoint = new MutablePoint2D();

    for (Enumeration e2 = view.layers(); e2.hasMoreElements(); ) {
      ILcdGXYLayer layer = (ILcdGXYLayer) e2.nextElement();
      // A layer counts as a raster layer when its model descriptor is either of the two raster
      // descriptor types.
      if (layer.isVisible() && ((layer.getModel().getModelDescriptor() instanceof RasterModelBase) || (layer.getModel().getModelDescriptor() instanceof RasterModelDescriptor))) {
        rasterLayer = layer;

        // The mouse point is converted to world coordinates again for each layer. This is needed
        // because transformPoint3D below writes only into convertToModel.
        retrieveGXYViewXYWorldTransformation().viewPointToWorld(e.getX(), e.getY(), mousePoint);
        Class mtxClass = layer.getModelXYWorldTransfoClass();
        try {
          // A new transformation is built per layer, since each layer carries its own model
          // reference and transformation class.
          ILcdModelXYWorldTransformation mxyt = (ILcdModelXYWorldTransformation) mtxClass.newInstance();
          mxyt.setModelReference(layer.getModel().getModelReference());
          mxyt.setXYWorldReference(view.getReference());
          // The target point is made from the layer's model reference, so the transformed
          // coordinates are in that reference.
          ILcd3DEditablePoint convertToModel = mxyt.getModelReference().makeModelPoint().cloneAs3DEditablePoint();
          mxyt.worldPoint2modelSFCT(mousePoint, convertToModel);
          if (containsRaster(layer, convertToModel)) {
            containedRasterLayer = layer;
          }
        } catch (Exception ex) {
          // ignore
        }
      }
    }

    // A layer that actually contains the mouse point takes precedence over the fallback of the
    // last raster layer.
    if (containedRasterLayer != null) {
      rasterLayer = containedRasterLayer;
    }
    return rasterLayer;
  }

  /**
   * Utility method that retrieves the first RasterLevel displayed in the designated layer that contains the given
   * model coordinate, or else the last RasterLevel found in the layer.
   * @param layer the layer to retrieve the RasterLevel from
   * @param modelPoint the model coordinate that has to be contained
   * @return the containing level, the last level found, or <code>null</code>
   */
  protected RasterLevel getRasterAt( ILcdGXYLayer layer, ILcdPoint modelPoint) {
    // The search returns the first element containing the point, otherwise falls back on what was
    // seen last.
    RasterLevel lastRasterLevelAdded = null;
    RasterModel lastRasterModelAdded = null;

    if (layer != null) {
      for (Enumeration e = layer.getModel().elements(); e.hasMoreElements(); ) {
        Object element = e.nextElement();

        if (element instanceof RasterLevel) {
          lastRasterLevelAdded = (RasterLevel) element;
          // A null modelPoint never matches, so it always leads to the fallback.
          if (modelPoint != null && lastRasterLevelAdded.getBounds().contains2D(modelPoint)) {
            return lastRasterLevelAdded;
          }
        } else if (element instanceof RasterModel) {
          lastRasterModelAdded = (RasterModel) element;
          if (modelPoint != null && lastRasterModelAdded.getBounds().contains2D(modelPoint)) {
            // For a raster model, the level at index count - 1 is used.
            return lastRasterModelAdded.getRasterLevel(lastRasterModelAdded.getRasterLevelCount() - 1);
          }
        }
      }
      // When the layer held any RasterLevel, that level is returned even if a RasterModel came
      // after it.
      if (lastRasterLevelAdded != null) {
        return lastRasterLevelAdded;
      } else if (lastRasterModelAdded != null) {
        return lastRasterModelAdded.getRasterLevel(lastRasterModelAdded.getRasterLevelCount() - 1);
      }
    }

    return null;
  }

  /**
   * Utility method that checks if there exists any RasterLevel or RasterModel
   * displayed in the designated layer that contains the given
   * model coordinate. When the model coordinate is <code>null</code>, checks
   * whether the layer holds any raster at all.
   * @param layer the layer to retrieve the RasterLevel from
   * @param modelPoint the model coordinate that has to be contained
   * @return true for containment, false otherwise
   */
  protected boolean containsRaster( ILcdGXYLayer layer, ILcdPoint modelPoint) {
    RasterLevel lastRasterAdded = null;

    if (layer == null) {
      return false;
    }
    for (Enumeration e = layer.getModel().elements(); e.hasMoreElements(); ) {
      Object element = e.nextElement();

      if (element instanceof RasterLevel) {
        lastRasterAdded = (RasterLevel) element;
        if (modelPoint != null && lastRasterAdded.getBounds().contains2D(modelPoint)) {
          return true;
        }
      } else if (element instanceof RasterModel) {
        RasterModel rasterModel = (RasterModel) element;
        if (modelPoint != null && rasterModel.getBounds().contains2D(modelPoint)) {
          return true;
        }
        // lastRasterAdded matters only for the null-point case: it records that some raster
        // exists.
        lastRasterAdded = rasterModel.getRasterLevel(rasterModel.getRasterLevelCount() - 1);
      }
    }
    // With a null point, true means the layer holds at least one raster; with a point that matched
    // nothing, the result is false.
    if (modelPoint == null && lastRasterAdded != null) {
      return true;
    }
    return false;
  }

  /**
   * Centers the view on the raster found at the location of the given mouse event.
   */
  protected void centerOnClick(MouseEvent e) {
    ILcdGXYView view = getGXYView();

    ILcdGXYLayer l = findRasterLayer(view, e);
    // Nothing happens when no visible raster layer exists.
    if (l == null) {
      return;
    }

    Class mtxClass = l.getModelXYWorldTransfoClass();
    try {
      ILcdModelXYWorldTransformation mxyt = (ILcdModelXYWorldTransformation) mtxClass.newInstance();
      mxyt.setModelReference(l.getModel().getModelReference());
      mxyt.setXYWorldReference(view.getReference());

      MutablePoint2D mousePoint = new MutablePoint2D();
      ILcd3DEditablePoint convertToModel = mxyt.getModelReference().makeModelPoint().cloneAs3DEditablePoint();
      retrieveGXYViewXYWorldTransformation().viewPointToWorld(e.getX(), e.getY(), mousePoint);
      mxyt.worldPoint2modelSFCT(mousePoint, convertToModel);

      // If the point lies in no raster, getRasterAt still returns the last raster of the layer.
      // The view then centers on that raster instead.
      RasterLevel rl = getRasterAt(l, convertToModel);
      if (rl == null) {
        return;
      }

      centerOnRaster(rl, mxyt, l, view, e);
    } catch (Exception ex) {
    }
  }

  /**
   * Helper method that repositions the GXYView relative to the indicated raster
   *
   * @param raster the raster on which to center
   * @param mxyt an existing ModelXYWorldTransfomation that will be used
   * @param l the layer that is used
   * @param view the GXYView that has to be configured
   * @param e the MouseEvent that triggered this request
   */
  protected void centerOnRaster(RasterLevel raster, ILcdModelXYWorldTransformation mxyt, ILcdGXYLayer l, ILcdGXYView view, MouseEvent e) {
    try {
      ILcd3DEditablePoint convertToModel = l.getModel().getModelReference().makeModelPoint().cloneAs3DEditablePoint();
      MutablePoint2D mousePoint = new MutablePoint2D();
      retrieveGXYViewXYWorldTransformation().viewPointToWorld(e.getX(), e.getY(), mousePoint);
      mxyt.worldPoint2modelSFCT(mousePoint, convertToModel);

      // When the mouse lies outside the raster, the target becomes the raster's centre, mapped
      // back to world into mousePoint. For example, location (10, 20) with width 4 and height 6
      // gives (12, 23).
      if (!raster.getBounds().contains2D(convertToModel)) {
        convertToModel.move2D(raster.getBounds().getLocation());
        convertToModel.translate2D(raster.getBounds().getWidth() / 2, raster.getBounds().getHeight() / 2);
        mxyt.modelPoint2worldSFCT(convertToModel, mousePoint);
      }

      ILcdBounds rasterbounds = raster.getBounds();
      ILcd2DEditableBounds transformedRasterBounds = new TLcdXYBounds();
      mxyt.modelBounds2worldSFCT(rasterbounds, transformedRasterBounds);
      // The scale is the pixel density times the ratio of model area to world area, with a square
      // root to turn an area ratio into a linear factor. For example, density 100, model area 2
      // and world area 8 give sqrt(100 * 2 / 8) = 5.
      double scale = Math.sqrt(raster.getPixelDensity() * (rasterbounds.getWidth() * rasterbounds.getHeight()) / (transformedRasterBounds.getWidth() * transformedRasterBounds.getHeight()));
      // The computed scale is then limited by ViewUtil for this layer and view.
      scale = ViewUtil.clampScale(l, view, scale);

      // Auto-update is off while the three view changes are applied, so they take effect together.
      // The finally block restores the previous setting even if a call throws.
      boolean repaint = view.isAutoUpdate();
      try {
        view.setAutoUpdate(false);
        // The center point is set to the middle of the view, so setVisibleArea places mousePoint
        // in the middle of the view.
        view.setCenterPoint(new Point(getGXYView().getWidth() / 2, getGXYView().getHeight() / 2));
        view.setVisibleArea(mousePoint);
        view.setScale(scale);
      } finally {
        view.setAutoUpdate(repaint);
      }

      view.invalidate(true, this, "Centered raster");
    } catch (TLcdOutOfBoundsException | TLcdNoBoundsException e1) {
      return;
    }
  }

  @Override
  public void mouseClicked(MouseEvent e) {
  }

  @Override
  public void mousePressed(MouseEvent e) {
  }

  @Override
  public void mouseReleased(MouseEvent e) {
    centerOnClick(e);
  }

  @Override
  public void mouseEntered(MouseEvent e) {
  }

  @Override
  public void mouseExited(MouseEvent e) {
  }

}
