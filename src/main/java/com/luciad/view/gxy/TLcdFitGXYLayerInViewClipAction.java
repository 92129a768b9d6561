package com.luciad.view.gxy;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdAction;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;

/**
 * <p>
 * Action that, when performed,
 * fits a given view {@link ILcdGXYView} on a given layer {@link ILcdGXYLayer}
 * or on a bounds of given layer {@link ILcdGXYLayer}.
 * </p>
 * <p>If a bounds (using method {@link #setBounds(ILcdBounds)}) is set, this action will fit an ILcdGXYView
 * on the given bounds.</p>
 * <p>If a bounds is NOT set and a ILcdGXYLayer have been set, the action use class {@link TLcdGXYViewFitAction} to do the job.</p>
 *
 * @see ILcdGXYView
 * @see ILcdGXYLayer
 */
public class TLcdFitGXYLayerInViewClipAction extends ALcdAction
    implements ILcdAction {

  /**
   * The logger is static; doFit is static and logs through it.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdFitGXYLayerInViewClipAction.class.getName());

  /**
   * The ILcdGXYLayer
   */
  private ILcdGXYLayer gxyLayer;
  /**
   * The ILcdGXYView on which the ILcdGXYLayer is fit in.
   */
  private ILcdGXYView gxyView;
  /**
   * The (optional) bounds on which the ILcdGXYView is fitted in.
   */
  private ILcdBounds fBounds;

  /**
   * Creates an action without view, layer or bounds.
   */
  public TLcdFitGXYLayerInViewClipAction() {
  }

  /**
   * Sets the layer on which an ILcdGXYView is fitted on.
   *
   * @param aGXYLayer the layer on which an ILcdGXYView is fitted on.
   * @see #getGXYLayer()
   */
  public void setGXYLayer(ILcdGXYLayer aGXYLayer) {
    gxyLayer = aGXYLayer;
  }

  /**
   * Returns the layer on which an ILcdGXYView should be fitted on.
   *
   * @return the layer on which an ILcdGXYView should be fitted on.
   * @see #setGXYLayer(ILcdGXYLayer)
   */
  public ILcdGXYLayer getGXYLayer() {
    return gxyLayer;
  }

  /**
   * Sets the view to fit in.
   *
   * @param aGXYView the view to fit in
   * @see #getGXYView()
   */
  public void setGXYView(ILcdGXYView aGXYView) {
    gxyView = aGXYView;
  }

  /**
   * Returns the view to fit in.
   *
   * @return the view to fit in.
   * @see #setGXYView(ILcdGXYView)
   */
  public ILcdGXYView getGXYView() {
    return gxyView;
  }

  /**
   * Sets the bounds to fit the view on. Executing this action with no bounds set
   * will fit the view on the whole layer dedicated in {@link #setGXYLayer(ILcdGXYLayer)}.
   *
   * @param aBounds the {@link ILcdBounds} to fit the view on. When null,
   *                the view is fitted on the whole layer.
   * @see #getBounds()
   */
  public void setBounds(ILcdBounds aBounds) {
    fBounds = aBounds;
  }

  /**
   * Returns the {@link ILcdBounds} that was previously dedicated using {@link #setBounds(ILcdBounds)}.
   *
   * @return the {@link ILcdBounds} that was previously dedicated using {@link #setBounds(ILcdBounds)}.
   */
  public ILcdBounds getBounds() {
    return fBounds;
  }

  /**
   * Fits the target view on the 'world' bounds of the bounds set in {@link #setBounds(ILcdBounds)} if set.
   * Otherwise, a {@link TLcdGXYViewFitAction} is used to fit the view on the whole layer dedicated in {@link #setGXYLayer(ILcdGXYLayer)}.
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    // The current field values are passed to doFit, so changes made through the setters apply to
    // the next invocation.
    doFit(gxyLayer, gxyView, fBounds);
  }

  /**
   * Does the fit action for a multitude of parameters like setted in sequence {@link #setGXYLayer(ILcdGXYLayer)}, {@link #setGXYView(ILcdGXYView)}
   * and {@link #setBounds(ILcdBounds)}.
   *
   * @param aGXYLayer the properly set layer.
   * @param aGXYView  the properly set view.
   * @param aBounds   the bounds to fit the view on or null when the view needs to be fitted on the whole layer.
   */
  public static void doFit(ILcdGXYLayer aGXYLayer, ILcdGXYView aGXYView, ILcdBounds aBounds) {
    // A missing layer or view is logged as an error and the call returns without changing the
    // view.
    if (aGXYLayer == null || aGXYView == null) {
      sLogger.error("actionPerformed: Cannot fit: ILcdGXYView[" + aGXYView + "] or ILcdGXYLayer[" + aGXYLayer + "] is null");
      return;
    }
    // bounds to fit on are set, then fit on these
    if (aBounds != null) {
      // get world bounds
      TLcdXYBounds xy_world_bounds = new TLcdXYBounds();

      // get ILcdModelXYWorldTransformation instance
      Class model_xy_world_transfo_class = aGXYLayer.getModelXYWorldTransfoClass();
      // A new transformation instance of the layer's class is created for each fit, so the
      // transformation requires a public no-argument constructor.
      ILcdModelXYWorldTransformation model_xy_world_transfo;
      try {
        model_xy_world_transfo = (ILcdModelXYWorldTransformation) model_xy_world_transfo_class.newInstance();
      } catch (Exception ex) {
        sLogger.error("actionPerformed: Cannot create new ILcdModelXYWorldTransformation[" + model_xy_world_transfo_class + "]", ex);
        // If instantiation fails, the view stays unchanged and the error is logged.
        return;
      }
      // set model reference and XY world reference
      model_xy_world_transfo.setModelReference(aGXYLayer.getModel().getModelReference());
      model_xy_world_transfo.setXYWorldReference(aGXYView.getXYWorldReference());
      // transform the bounds to that of XY world CRS
      try {
        // If the bounds cannot be expressed in world coordinates, the catch below leaves the view
        // unchanged and logs only at trace level.
        model_xy_world_transfo.modelBounds2worldSFCT(aBounds, xy_world_bounds);

        // now fit on these bounds
        TLcdGXYFitGXYViewFromXYWorldBounds.fitGXYViewFromXYWorldBounds(aGXYView, xy_world_bounds);
      } catch (TLcdNoBoundsException ex) {
        if  (sLogger.isTraceEnabled()) {
          sLogger.trace("No bounds to fit on for " + aBounds, ex);
        }
      }
    }
    // no bounds set, fit on the whole layer
    else {
      TLcdGXYViewFitAction fit_action = new TLcdGXYViewFitAction();
      // The fit uses the whole view area, from the origin to the current width and height.
      fit_action.fitGXYLayer(aGXYLayer, aGXYView, new Rectangle(0, 0, aGXYView.getWidth(), aGXYView.getHeight()));
    }
  }
}
