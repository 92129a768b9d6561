package com.luciad.view.graphics;


import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdAction;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;

/**
 * An action that fits a layer in a view.
 * The layer and the view are required to be able to perform this action.
 * Optionally an area in world coordinates can be set to fit on.
 * If no such bounds are set, the complete layer is fitted.
 */
public class FitToViewAction extends ALcdAction implements ILcdAction {

  private static Logger sLogger = LoggerFactory.getLogger(FitToViewAction.class.getName());

  private ILcdGXYView gxyView;
  private ILcdGXYLayer gxyLayer;
  private com.luciad.shape.ILcdBounds bounds;

  /**
   * Sets the layer to fit in the object view.
   *
   * @param aGXYLayer An ILcdGXYLayer instance.
   */
  public void setGXYLayer(ILcdGXYLayer aGXYLayer) {
    gxyLayer = aGXYLayer;
  }

  /**
   * Returns the layer to be fitted in the object view.
   *
   * @return An ILcdGXYLayer instance.
   */
  public ILcdGXYLayer getGXYLayer() {
    return gxyLayer;
  }

  /**
   * Sets the view on which to fit the layer.
   *
   * @param aGXYView An ILcdGXYView instance.
   */
  public void setGXYView(ILcdGXYView aGXYView) {
    gxyView = aGXYView;
  }

  /**
   * Returns the view on which to fit the layer.
   *
   * @return An ILcdGXYView instance.
   */
  public ILcdGXYView getGXYView() {
    return gxyView;
  }

  /**
   * Sets a bounds in world coordinates to fit on.
   *
   * @param aBounds A com.luciad.shape.Bounds instance.
   */
  public void setBounds(com.luciad.shape.ILcdBounds aBounds) {
    bounds = aBounds;
  }

  /**
   * Returns the bounds in world coordinates to fit on.
   * May be null, in which case the complete layer will be fitted.
   *
   * @return A com.luciad.shape.Bounds instance.
   */
  public com.luciad.shape.ILcdBounds getBounds() {
    return bounds;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    fit(gxyLayer, gxyView, bounds);
  }

  /**
   * Fits the given layer in a view, optionally only on the given bounds.
   *
   * @param aGXYLayer A GXYLayer instance.
   * @param aGXYView  A GXYView instance.
   * @param aBounds   A com.luciad.shape.Bounds instance.
   *                  May be null, in which case the complete layer is fitted.
   */
  public static void fit(ILcdGXYLayer aGXYLayer, ILcdGXYView aGXYView, com.luciad.shape.ILcdBounds aBounds) {
    if (aGXYLayer != null && aGXYView != null) {
      if (aBounds != null) {
        // Given bounds are in model coordinates and must be turned into view world coordinates
        // before fitting.
        ILcd2DEditableBounds boundsXY = new TLcdXYBounds();

        Class modelXYWorldTransformationClass = aGXYLayer.getModelXYWorldTransfoClass();
        ILcdModelXYWorldTransformation modelXYWorldTransformation;
        try {
          // A fresh transformation is made from the layer's class so the layer's own instance is
          // not reconfigured.
          modelXYWorldTransformation = (ILcdModelXYWorldTransformation) modelXYWorldTransformationClass.newInstance();
        }
        catch (Exception ex) {
          sLogger.error("actionPerformed: Cannot create new ILcdModelXYWorldTransformation[" + modelXYWorldTransformationClass + "]", ex);
          // If the transformation cannot be instantiated, nothing is fitted.
          return;
        }
        modelXYWorldTransformation.setModelReference(aGXYLayer.getModel().getModelReference());
        modelXYWorldTransformation.setXYWorldReference(aGXYView.getReference());
        try {
          modelXYWorldTransformation.modelBounds2worldSFCT(aBounds, boundsXY);
          FitGXYViewToBounds.fitView(aGXYView, boundsXY);
        }
        catch (TLcdNoBoundsException l) {
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("No bounds to fit on for " + aBounds, l);
          }
        }
      }
      else {
        // Without bounds the whole layer is fitted into the full view area, from 0,0 to the view's
        // width and height.
        new LayerViewFitter().fitLayer(aGXYLayer, aGXYView, new Rectangle(0, 0, aGXYView.getWidth(), aGXYView.getHeight()));
      }
    }
    else {
      sLogger.error("actionPerformed: Cannot fit: ILcdGXYView[" + aGXYView + "] or ILcdGXYLayer[" + aGXYLayer + "] is null");
    }
  }
}
