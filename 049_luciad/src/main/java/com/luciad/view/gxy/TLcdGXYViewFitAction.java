package com.luciad.view.gxy;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdGUIIcon;
import com.luciad.gui.TLcdUserDialog;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.internal.view.TLinThreadInvocationUtil;
import com.luciad.internal.view.gxy.TLinGXYViewUtil;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ALcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.ILcdExceptionHandler;
import com.luciad.util.ILcdFormatter;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.TLcdLayerTreeNodeUtil;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerWrapper;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.beans.Beans;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

/**
 * This {@link ILcdAction action} fits the view either to the bounds of a chosen
 * layer, or to a layer that the user can chose from a list.
 */
public class TLcdGXYViewFitAction extends ALcdAction implements ILcdAction {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdGXYViewFitAction.class.getName());

  /**
   * This bounds the outer refit loop of fitByViewScale. It also bounds the zoom-in passes within
   * each round.
   */
  private static final int MAX_ITERATIONS = 10;
  /**
   * This fraction of the view's width or height is the tolerance for isBoundsNearlyFitting. It
   * also serves as the relative size error accepted on one axis.
   */
  private static final double THRESHOLD_FRACTION = 0.0025; // 0.25%

  private ILcdGXYView gxyView;
  private Vector layerList;
  private Component parentComponent;
  private String dialogMessage = "Choose one layer:";
  private ILcdExceptionHandler exceptionHandler = new LoggingExceptionHandler();

  private static int fNextNumber = 1;

  private double maximumScaleOnBoundedPointModel = 0.1;
  private boolean fitToMaximumScaleOnBoundedPointModel = true;
  private boolean fitToChildren = true;

  /**
   * Creates a new action with no GXY view attached yet.
   * You must call {@link #setGXYView(ILcdGXYView)} to attach it.
   */
  public TLcdGXYViewFitAction() {
    this(null);
  }

  /**
   * Creates an action with he given ILcdGXYView attached.
   * @param aGXYView the ILcdGXYView to attach to the action.
   */
  public TLcdGXYViewFitAction(ILcdGXYView aGXYView) {
    initialize(aGXYView);
  }

  /**
   * Creates a new action with no GXY view attached yet
   * and optionally registers the instance in the static
   * registry of action instances.
   * @param aRegisterInstance true if the instance of the action
   *                             should be registered.
   */
  public TLcdGXYViewFitAction(boolean aRegisterInstance) {
    initialize(null);
    configure(aRegisterInstance);
  }

  /**
   * Creates a action with he given ILcdGXYView attached and optionally
   * registers the instance in the static registry of action instances.
   * @param aGXYView the ILcdGXYView to attach to the action.
   * @param aRegisterInstance true if the instance of the action
   *                             should be registered.
   */
  public TLcdGXYViewFitAction(ILcdGXYView aGXYView, boolean aRegisterInstance) {
    initialize(aGXYView);
    configure(aRegisterInstance);
  }

  /**
   * Enables/disables tracing feature
   * @param aTraceOn trace on or off
   */
  public void setTraceOn(boolean aTraceOn) {
    // The logger is static, so tracing switches on or off for every instance, not just this one.
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  private void initialize(ILcdGXYView aGXYView) {
    gxyView = aGXYView;
    setName("Fit");
    setDisplayName("Fit");
    setIcon(new TLcdGUIIcon((short) 59));
    setShortDescription("Fit a layer to the view");
    setLongDescription("Fit a layer to the view");
  }

  /**
   * The counter is static and shared by all instances, so design-time names stay unique across
   * actions, for example actionFit1, actionFit2.
   */
  private void configure(boolean aRegisterInstance) {
    if (aRegisterInstance) {
      registerInstance();
    }
    if (Beans.isDesignTime()) {
      setName("actionFit" + fNextNumber);
      setDisplayName("actionFit" + fNextNumber++);
    }
  }
  
  public ILcdGXYView getGXYView() {
    return gxyView;
  }
  
  public void setGXYView(final ILcdGXYView aGXYView) {
    gxyView = aGXYView;
  }

  /**
   * Fit the given GXY view automatically.
   * A chooser dialog is displayed to select the target layer.
   * If there is only one layer, then it is automatically selected.
   */
  public void actionPerformed(final ActionEvent e) {
    // The event source becomes the dialog parent. A source that is not a Component is resolved to
    // its enclosing frame.
    if (e.getSource() instanceof Component) {
      parentComponent = (Component) e.getSource();
    } else {
      parentComponent = TLcdAWTUtil.findParentFrame(e.getSource());
    }

    if (gxyView != null) {
      fit(gxyView);
    } else {
      sLogger.error("actionPerformed: NO ILcdGXYView attached to this action");
    }
  }

  /**
   * Fit the given GXY view automatically.
   * A chooser dialog is displayed to select the target layer.
   * If there is only one layer, then it is automatically selected.
   * @param aGXYView The GXYView for which you want to fit to bounds.
   */
  public void fit(final ILcdGXYView aGXYView) {
    if (sLogger.isTraceEnabled()) {
      sLogger.debug("Fitting layers ... ");
    }
    final ILcdGXYLayer gxy_layer = chooseGXYLayer(aGXYView);
    if (gxy_layer != null) {
      final ILcdGXYView gxy_view = aGXYView;

      // The fit itself runs later on the view's paint thread, so this method returns before the
      // view changes. Only the layer choice, which may show a modal dialog, happens on the calling
      // thread.
      TLinThreadInvocationUtil.invokeLaterInPaintThread(gxy_view, new Runnable() {
        public void run() {
          fitGXYLayer(gxy_layer, gxy_view);
        }
      }
      );
    } else {
      sLogger.error("fitGXYLayer: no ILcdGXYLayer chosen: return ...");
    }
  }

  /**
   * Fit the given GXY view to the chosen layer.
   * @param aGXYLayer the layer to fit on.
   * @param aGXYView the GXY view to fit.
   * The model bounds are shown completely visible.
   * See also {@link #fitGXYLayer(ILcdGXYLayer, ILcdGXYView, java.awt.Rectangle)}.
   */
  public void fitGXYLayer(ILcdGXYLayer aGXYLayer, ILcdGXYView aGXYView) {
    fitGXYLayer(aGXYLayer, aGXYView, null);
  }

  /**
   * Fit the given GXY view to the chosen layer.
   * @param aGXYLayer the layer to fit on.
   * @param aGXYView the GXY view to fit.
   * @param aRectangleToFitInto The rectangle in the space of the java component embedding
   * the view, in which the model contents should fit.
   * The model bounds are shown completely visible.
   */
  public void fitGXYLayer(final ILcdGXYLayer aGXYLayer,
                          final ILcdGXYView aGXYView,
                          final Rectangle aRectangleToFitInto) {
    if (aGXYLayer == null) {
      exceptionHandler.handleException(new IllegalArgumentException("layer to fit on is null"));
      return;
    }

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("fitGXYLayer[" + aGXYLayer.getLabel() + "]");
    }

    // A tree node with children is fitted to the union of itself and its descendants. The node's
    // own model bounds are not used on their own here.
    if (fitToChildren && aGXYLayer instanceof ILcdLayerTreeNode && ((ILcdLayerTreeNode) aGXYLayer).layerCount() > 0) {
      fitGXYLayers(new ILcdGXYLayer[]{aGXYLayer}, aGXYView, aRectangleToFitInto);
    } else if (aGXYLayer.getModel() instanceof ILcdBounded) {
      // The model provides us with bounds, use those directly.
      try {
        fitFromBoundedModel((ILcdBounded) aGXYLayer.getModel(), aGXYLayer, aGXYView, aRectangleToFitInto);
      } catch (TLcdNoBoundsException ex) {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("Fit from model bounds failed: " + ex.getMessage() + ", falling back on fit from layer bounds.");
        }
        // Fall back on fit by layers.
        fitFromGXYLayerBounds(aGXYLayer, aGXYView, aRectangleToFitInto);
      }
    } else {
      // The world bounds of the aGXYLayer have to be calculated.
      fitFromGXYLayerBounds(aGXYLayer, aGXYView, aRectangleToFitInto);
    }
  }

  /**
   * Returns the scale that the ILcdGXYView is set to, when fitting on a layer whose
   * model has single point bounds (point of diameter zero).
   * This way a view is always fit at some maximum scale when a layer with a single point bounds is given.
   * @return the scale that the ILcdGXYView is set to, when fitting on a layer whose model has single point bounds (point of diameter zero).
   */
  public double getMaximumScaleOnBoundedPointModel() {
    return maximumScaleOnBoundedPointModel;
  }

  /**
   * Sets the maximum scale for the view to fit on.
   * This scale is only used when fitting by bounds/model, and the bounds of the fitted model are points (zero width, zero height).
   * @param aMaximumScaleOnBoundedPointModel the scale that the ILcdGXYView is set to, when fitting on a model with single point bounds (point of diameter zero).
   */
  public void setMaximumScaleOnBoundedPointModel(double aMaximumScaleOnBoundedPointModel) {
    maximumScaleOnBoundedPointModel = aMaximumScaleOnBoundedPointModel;
  }

  /**
   * Returns true if this action fits on by bounds/model. In case of single point bounds, setting widht and height to zero
   * leads to a very high zoom level. To prevent this the view will set to the maximum scale set by the method {@link #setMaximumScaleOnBoundedPointModel(double)}.
   * @return true if fit to maximum scale when fitting by model bounds and the fitted model has single point bounds, in which
   * case no dimensions can be set positive
   */
  public boolean isFitToMaximumScaleOnBoundedPointModel() {
    return fitToMaximumScaleOnBoundedPointModel;
  }

  /**
   * Sets if this action fits on by bounds/model. In case of single point bounds, setting widht and height to zero
   * leads to a very high zoom level. To prevent this the view will set to the maximum scale set by the method {@link #setMaximumScaleOnBoundedPointModel(double)}.
   * @param aFitToMaximumScaleOnBoundedPointModel if this action fits at maximum scale on a model with singular point bounds
   */
  public void setFitToMaximumScaleOnBoundedPointModel(boolean aFitToMaximumScaleOnBoundedPointModel) {
    fitToMaximumScaleOnBoundedPointModel = aFitToMaximumScaleOnBoundedPointModel;
  }

  public void setFitToChildren(boolean aFitToChildren) {
    fitToChildren = aFitToChildren;
  }

  public boolean isFitToChildren() {
    return fitToChildren;
  }

  /**
   * Fit a view with a GXYLayer using the model's bounds.
   * @param aBounded The model to fit to.
   * @param aGXYLayer The layer to which this model is attached.
   * @param aGXYView The view to calculate the target world bounds/scale for.
   * @param aRectangleToFitInto The rectangle in the space of the java component embedding
   *                            the view, in which the model contents should fit.
   * @throws TLcdNoBoundsException when it was not possible to get the model's bounds.
   */
  protected void fitFromBoundedModel(ILcdBounded aBounded,
                                     ILcdGXYLayer aGXYLayer,
                                     ILcdGXYView aGXYView,
                                     Rectangle aRectangleToFitInto) throws TLcdNoBoundsException {
    ILcdBounds model_bounds = aBounded.getBounds();
    if (model_bounds == null) {
      throw new TLcdNoBoundsException("Model to fit to has null bounds.");
    }
    TLcdXYBounds world_bounds = new TLcdXYBounds();
    transformModelBounds(aGXYLayer, aGXYView, model_bounds, world_bounds);
    TLcdGXYFitGXYViewFromXYWorldBounds.fitGXYViewFromXYWorldBounds(aGXYView, world_bounds, aRectangleToFitInto);
    // A model whose bounds are a single point would otherwise zoom in without limit. The scale is
    // therefore overridden after the fit, which keeps the point centred. This check uses model
    // bounds, not the transformed world bounds.
    if (model_bounds.getWidth() == 0 && model_bounds.getHeight() == 0 && isFitToMaximumScaleOnBoundedPointModel()) {
      aGXYView.setScale(getMaximumScaleOnBoundedPointModel());
    }
  }

  /**
   * Fit a view to all the GXYLayers passed in as an argument.
   * @param aGXYLayers The layers to fit to.
   * @param aGXYView The view to calculate the target world bounds/scale for.
   * @param aRectangleToFitInto The rectangle in the space of the java component embedding
   *                            the view, in which the model contents should fit.
   */
  public void fitGXYLayers(ILcdGXYLayer[] aGXYLayers,
                           final ILcdGXYView aGXYView,
                           final Rectangle aRectangleToFitInto) {

    // This stays true only while every layer got its bounds without the view-scale fallback. The
    // point-model maximum scale is applied only in that case.
    boolean onlyModelBoundsUsed = true;
    ALcd2DEditableBounds result_bounds = null;
    // The same bounds object is refilled for every layer. It is folded into result_bounds right
    // after each successful call, so the value from one layer never leaks into the next.
    ILcd2DEditableBounds boundsSFCT = new TLcdXYBounds();

    // Calculate union of all bounds.
    List<TLcdNoBoundsException> exceptions = new ArrayList<TLcdNoBoundsException>();
    Collection<ILcdGXYLayer> layers = collectLayersWithChildren(aGXYLayers);
    for (ILcdGXYLayer layer : layers) {
      boolean exception = false;
      try {
        boolean result = collectLayerBounds(layer, aGXYView, boundsSFCT);
        // An interrupted thread abandons the whole fit without touching the view and without
        // reporting an error.
        if (Thread.currentThread().isInterrupted()) { return; }
        onlyModelBoundsUsed = onlyModelBoundsUsed && result;
      } catch (TLcdNoBoundsException err) {
        exceptions.add(err);
        exception = true;
      }
      if (!exception) {
        if (result_bounds != null) {
          result_bounds.setTo2DUnion(boundsSFCT);
        } else {
          result_bounds = new TLcdXYBounds(boundsSFCT);
        }
      }
    }

    // Scale view to union of bounds obtained from layers
    if (exceptions.size() < layers.size()) {
      // If at least one layer has bounds, apply fitting anyway
      final boolean onlyModelBoundsUsed1 = onlyModelBoundsUsed;
      final ALcd2DEditableBounds result_bounds1 = result_bounds;

      TLinThreadInvocationUtil.invokeAndWaitInPaintThread(aGXYView, new Runnable() {
        public void run() {
          fitViewToBounds(aGXYView, aRectangleToFitInto, onlyModelBoundsUsed1, result_bounds1);
        }
      });

    } else {
      // If no layer has bounds, don't apply fitting
      exceptionHandler.handleException(new TLcdNoBoundsException("No bounds could be calculated for any of the layers"));
    }
  }

  /**
   * A HashSet removes duplicate layers, for example a child that is also passed in directly.
   * Iteration order is then undefined, which does not matter for a union. All descendants are cast
   * to ILcdGXYLayer, so every child must be a GXY layer.
   */
  private Collection<ILcdGXYLayer> collectLayersWithChildren(ILcdGXYLayer[] aGXYLayers) {
    HashSet<ILcdGXYLayer> layers = new HashSet<ILcdGXYLayer>();
    for (ILcdGXYLayer layer : aGXYLayers) {
      layers.add(layer);
      if (fitToChildren && layer instanceof ILcdLayerTreeNode) {
        List<ILcdLayer> childLayers = TLcdLayerTreeNodeUtil.getLayers((ILcdLayerTreeNode) layer, false);
        for (ILcdLayer childLayer : childLayers) {
          layers.add((ILcdGXYLayer) childLayer);
        }
      }
    }
    return layers;
  }

  /**
   * aOnlyModelBoundsUsed guards the point-scale override. Bounds found by the view-scale fallback
   * are never replaced by the maximum scale, even when they have zero size.
   */
  private void fitViewToBounds(final ILcdGXYView aGXYView, final Rectangle aRectangleToFitInto, final boolean aOnlyModelBoundsUsed, final ILcdBounds aResult_bounds) {
    TLcdGXYFitGXYViewFromXYWorldBounds.fitGXYViewFromXYWorldBounds(aGXYView, aResult_bounds, aRectangleToFitInto);
    if (aOnlyModelBoundsUsed && aResult_bounds != null &&
        aResult_bounds.getWidth() == 0 && aResult_bounds.getHeight() == 0 && isFitToMaximumScaleOnBoundedPointModel()) {
      TLinGXYViewUtil.setScale(aGXYView, getMaximumScaleOnBoundedPointModel());
    }
  }

  /**
   * Fit the aGXYLayer to the given aGXYView, by calculating the bounds from the elements within the ILcdModel.
   * @param aGXYLayer the ILcdGXYLayer to fit on
   * @param aGXYView the ILcdGXYView to fit on to fit on
   * @param aRectangleToFitInto The rectangle in the space of the java component embedding
   *                            the view, in which the model contents should fit.
   */
  protected void fitFromGXYLayerBounds(final ILcdGXYLayer aGXYLayer, final ILcdGXYView aGXYView, final Rectangle aRectangleToFitInto) {
    try {
      TLcdXYBounds world_bounds = new TLcdXYBounds();
      boolean objectBoundsFound = collectElementBounds(aGXYLayer, aGXYView, world_bounds);
      // When the elements give no bounds, the world bounds come from fitting the view to the
      // layer's painted extent instead.
      if (!objectBoundsFound) {
        fitByViewScale(aGXYLayer, aGXYView, world_bounds);
      }
      fitViewToBounds(aGXYView, aRectangleToFitInto, objectBoundsFound, world_bounds);
    } catch (TLcdNoBoundsException ex) {
      exceptionHandler.handleException(ex);
    }
  }

  /**
   * Computes one layer's world bounds into aBoundsSFCT. The result is true only when the bounds
   * came from the model or from its elements, and false when the view-scale fallback was needed.
   * The work runs on the asynchronous layer's own thread when the layer wraps one, and on the
   * view's paint thread otherwise. Arrays carry the result and the exception out of the runnable.
   */
  private boolean collectLayerBounds(final ILcdGXYLayer layer, final ILcdGXYView aGXYView, final ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    final TLcdNoBoundsException[] exception_pointer = new TLcdNoBoundsException[1];
    final boolean[] result_pointer = new boolean[1];

    // This can be called in the proper thread
    ILcdGXYAsynchronousLayerRunnable layerRunnable = new ILcdGXYAsynchronousLayerRunnable() {

      public void run(ILcdGXYLayer aILcdGXYLayer) {
        try {
          boolean onlyModelBoundsUsed = true;
          if (aILcdGXYLayer.getModel() instanceof ILcdBounded &&
              ((ILcdBounded) aILcdGXYLayer.getModel()).getBounds() != null) {
            ILcdBounded bounded_model = (ILcdBounded) aILcdGXYLayer.getModel();
            try {
              transformModelBounds(aILcdGXYLayer, aGXYView, bounded_model.getBounds(), aBoundsSFCT);
            } catch (TLcdNoBoundsException e) {
              if (sLogger.isTraceEnabled()) {
                sLogger.trace("Fit from model bounds failed for layer [" + aILcdGXYLayer.getLabel() + "]: " + e.getMessage(), TLcdGXYViewFitAction.this);
              }
              onlyModelBoundsUsed = false;
              // Fall back to fitting by view scale.
              fitByViewScale(aILcdGXYLayer, aGXYView, aBoundsSFCT);
            }
          } else {
            onlyModelBoundsUsed = collectElementBounds(aILcdGXYLayer, aGXYView, aBoundsSFCT);
            if (!onlyModelBoundsUsed) {
              fitByViewScale(aILcdGXYLayer, aGXYView, aBoundsSFCT);
            }
          }
          result_pointer[0] = onlyModelBoundsUsed;
        } catch (TLcdNoBoundsException e) {
          exception_pointer[0] = e;
        }
      }
    };

    // Call it properly
    if (layer instanceof ILcdGXYAsynchronousLayerWrapper) {
      try {
        ((ILcdGXYAsynchronousLayerWrapper) layer).invokeAndWaitOnGXYLayer(layerRunnable);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    } else {
      TLinThreadInvocationUtil.invokeAndWaitInPaintThread(aGXYView, new Runnable() {
        public void run() {
          layerRunnable.run(layer);
        }
      }
      );
    }

    if (exception_pointer[0] != null) {
      throw exception_pointer[0];
    } else {
      return result_pointer[0];
    }
  }

  /**
   * Model bounds are converted to view world coordinates through the layer's own model-to-world
   * transformation, via a fresh context for this view and layer.
   */
  private void transformModelBounds(final ILcdGXYLayer aGXYLayer, final ILcdGXYView aGXYView, ILcdBounds aModel_bounds, ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    TLcdGXYContext gxy_context = new TLcdGXYContext(aGXYView, aGXYLayer);
    gxy_context.getModelXYWorldTransformation().modelBounds2worldSFCT(aModel_bounds, aBoundsSFCT);
  }

  /**
   * Returns true only if the model has at least one element and every element is ILcdBounded.
   * Their union in model coordinates is then transformed into aBoundsSFCT. Both an empty model and
   * the first unbounded element give false, and aBoundsSFCT is left untouched.
   */
  private boolean collectElementBounds(final ILcdGXYLayer aGXYLayer, final ILcdGXYView aGXYView, ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    TLcdGXYContext context = new TLcdGXYContext(aGXYView, aGXYLayer);
    Enumeration elements = aGXYLayer.getModel().elements();
    ILcd2DEditableBounds result = null;
    while (elements.hasMoreElements()) {
      Object element = elements.nextElement();
      if (element instanceof ILcdBounded) {
        ILcdBounds elementBounds = ((ILcdBounded) element).getBounds();
        if (result == null) {
          result = elementBounds.cloneAs2DEditableBounds();
        } else {
          result.setTo2DUnion(elementBounds);
        }
      } else {
        return false;
      }
    }
    if (result != null) {
      context.getModelXYWorldTransformation().modelBounds2worldSFCT(result, aBoundsSFCT);
      return true;
    }
    return false;
  }

  /**
   * Derives world bounds from the layer's bounds in view coordinates by zooming and refitting the
   * view until those bounds nearly fill it. The result is written into aBoundsSFCT. The work runs
   * on the paint thread and this method waits for it. A TLcdNoBoundsException raised there is
   * carried back through a one-element array and rethrown on the caller's thread.
   */
  private void fitByViewScale(final ILcdGXYLayer aGXYLayer, final ILcdGXYView aGXYView, ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    final TLcdNoBoundsException[] exception_pointer = new TLcdNoBoundsException[1];

    TLinThreadInvocationUtil.invokeAndWaitInPaintThread(aGXYView, new Runnable() {

      /**
       * Gets the bounds from the ILcdGXYLayer, modifies it so they are not 0,0,0,0, and
       * then fits the GXYView to that bounds.
       */
      public void run() {
        try {
          ILcd2DEditableBounds clip =
              aGXYLayer.getBounds(5, aGXYView).cloneAs2DEditableBounds();
          ILcd2DEditableBounds previous_clip = null;
          ILcdGXYViewXYWorldTransformation vwt = aGXYView.getGXYViewXYWorldTransformation();
          vwt.viewXYBounds2worldSFCT(clip, aBoundsSFCT);
          boolean auto_update_to_restore = aGXYView.isAutoUpdate();
          int iteration_count = 0;
          // The outer loop stops when the clip nearly fits, when an iteration leaves the clip
          // unchanged, or after MAX_ITERATIONS (10) rounds.
          while (!isBoundsNearlyFitting(clip, aGXYView, THRESHOLD_FRACTION) &&
                 !clip.equals(previous_clip) &&
                 iteration_count < MAX_ITERATIONS) {
            previous_clip = clip.cloneAs2DEditableBounds();

            int remainingTries = MAX_ITERATIONS;

            // Adjust bounds, if they were not proper.
            while ((clip.getWidth() == 0 || clip.getHeight() == 0) &&
                   Math.abs(clip.getLocation().getX()) - TLcdAWTPath.MAX_COORDINATE != 0 &&
                   Math.abs(clip.getLocation().getY()) - TLcdAWTPath.MAX_COORDINATE != 0 &&
                   remainingTries-- > 0) {

              if (sLogger.isTraceEnabled()) {
                sLogger.trace("Adjusting scale for better layer bounds: " + clip);
              }
              try {
                // Auto update is switched off while origin and scale change together, so the view
                // does not repaint between steps. The finally block restores it even if a call
                // throws.
                aGXYView.setAutoUpdate(false);
                // scale up by 100 and center on the clip location
                TLcdXYPoint world_point = new TLcdXYPoint();
                vwt = aGXYView.getGXYViewXYWorldTransformation();
                vwt.viewXYPoint2worldSFCT(clip.getLocation(), world_point);
                aGXYView.setViewOrigin(new Point(aGXYView.getWidth() / 2, aGXYView.getHeight() / 2), false, true);
                aGXYView.setWorldOrigin(world_point);
                aGXYView.setScale(aGXYView.getScale() * 100.0);
              } finally {
                aGXYView.setAutoUpdate(auto_update_to_restore);
              }
              ILcdBounds view_bounds = aGXYLayer.getBounds(5, aGXYView);
              clip.move2D(view_bounds.getLocation());
              clip.setWidth(view_bounds.getWidth());
              clip.setHeight(view_bounds.getHeight());
            }

            // Adjust scale if a view coordinate is at an extreme value.
            while (clip.getLocation().getX() == TLcdAWTPath.MIN_COORDINATE ||
                   clip.getLocation().getY() == TLcdAWTPath.MIN_COORDINATE ||
                   clip.getLocation().getX() + clip.getWidth() == TLcdAWTPath.MAX_COORDINATE ||
                   clip.getLocation().getY() + clip.getHeight() == TLcdAWTPath.MAX_COORDINATE
                  ) {
              if (sLogger.isTraceEnabled()) {
                sLogger.trace("Adjusting scale for better layer bounds: " + clip);
              }
              try {
                aGXYView.setAutoUpdate(false);
                aGXYView.setScale(aGXYView.getScale() / 100.0);
              } finally {
                aGXYView.setAutoUpdate(auto_update_to_restore);
              }
              ILcdBounds view_bounds = aGXYLayer.getBounds(5, aGXYView);
              clip.move2D(view_bounds.getLocation());
              clip.setWidth(view_bounds.getWidth());
              clip.setHeight(view_bounds.getHeight());
            }

            aGXYView.setAutoUpdate(auto_update_to_restore);

            // Fit view to bounds in world units.
            vwt = aGXYView.getGXYViewXYWorldTransformation();
            vwt.viewXYBounds2worldSFCT(clip, aBoundsSFCT);
            TLcdGXYFitGXYViewFromXYWorldBounds.fitGXYViewFromXYWorldBounds(aGXYView, aBoundsSFCT, null);

            iteration_count++;

            // Get new view bounds for next iteration.
            clip = aGXYLayer.getBounds(5, aGXYView).cloneAs2DEditableBounds();
          } // end of while loop

          // Reaching this point with zero width and height means even zooming could not give the
          // layer any extent. The bounds are still used, so the fit ends up centring on a point.
          if (clip.getWidth() == 0 && clip.getHeight() == 0) {
            sLogger.warn("Layer bounds have no dimensions.");
          }

          // After at least one refit, the world bounds are recomputed from the final clip.
          // Otherwise the value written before the loop is kept.
          if (iteration_count > 0) {
            vwt = aGXYView.getGXYViewXYWorldTransformation();
            vwt.viewXYBounds2worldSFCT(clip, aBoundsSFCT);
          }

        } catch (TLcdNoBoundsException e) {
          exception_pointer[0] = e;
        }
      }
    });

    if (exception_pointer[0] != null) {
      throw exception_pointer[0];
    }
  }

  /**
   * Tests whether the layer's view bounds already nearly fill the view, with a tolerance of
   * aThreshold times the view size. Example: a 1000x800 view with a threshold of 0.0025 gives a
   * tolerance of 2 pixels on each axis. The clip location must then lie within [-2, 1002] x [-2,
   * 802], and x or y must be within 2 pixels of 0.
   */
  private boolean isBoundsNearlyFitting(ILcdBounds aClip, ILcdGXYView aGXYView, double aThreshold) {
    int threshold_x = (int) (aGXYView.getWidth() * aThreshold);
    int threshold_y = (int) (aGXYView.getHeight() * aThreshold);
    if (aClip.getLocation().getX() < 0 - threshold_x) {
      return false;
    } else if (aClip.getLocation().getY() < 0 - threshold_y) {
      return false;
    } else if (aClip.getLocation().getX() > aGXYView.getWidth() + threshold_x) {
      return false;
    } else if (aClip.getLocation().getY() > aGXYView.getHeight() + threshold_y) {
      return false;
    } else if (Math.abs(aClip.getLocation().getX()) > threshold_x &&
               Math.abs(aClip.getLocation().getY()) > threshold_y) {
      return false;
    }

    // The size check passes when either axis matches, so an aspect ratio that differs from the
    // view's still counts as fitting. Example: a clip 998 wide in a 1000-wide view gives 2 / 1000
    // = 0.002, which is below 0.0025.
    int width_diff = Math.abs((int) aClip.getWidth() - aGXYView.getWidth());
    int height_diff = Math.abs((int) aClip.getHeight() - aGXYView.getHeight());
    double width_diff_rel = (double) width_diff / (double) aGXYView.getWidth();
    double height_diff_rel = (double) height_diff / (double) aGXYView.getHeight();

    return width_diff_rel < aThreshold || height_diff_rel < aThreshold;
  }

  /**
   * Sets the exception handler for this fit action.
   * The default handler just performs some logging.
   * @param aExceptionHandler the ILcdExceptionHandler for this action.
   */
  public void setExceptionHandler(ILcdExceptionHandler aExceptionHandler) {
    exceptionHandler = aExceptionHandler;
  }

  /**
   * The layer list is rebuilt from the view on every call. With several layers, the user picks one
   * in a dialog. The view itself is preferred as the dialog parent over the component that fired
   * the event. With no component at all, no dialog appears and null is returned.
   */
  protected ILcdGXYLayer chooseGXYLayer(ILcdGXYView aGXYView) {
    // Collect the layers of the view.
    ILcdGXYLayer layer = null;

    if (layerList == null) {
      layerList = new java.util.Vector();
    }

    layerList.removeAllElements();
    layer = null;
    Enumeration e = aGXYView.layers();
    while (e.hasMoreElements()) {
      layer = (ILcdGXYLayer) e.nextElement();
      layerList.addElement(layer);
    }

    // layer still holds the last enumerated layer at this point. A cancelled dialog overrides it
    // with the dialog's result.
    if (layerList.size() > 1) {
      Component component = parentComponent;
      if (aGXYView instanceof Component) {
        component = (Component) aGXYView;
      }

      if (component != null) {
        ILcdFormatter formatter = new ILcdFormatter() {
          public String format(Object aObject) {
            return ((ILcdGXYLayer) aObject).getLabel();
          }
        };

        layer = (ILcdGXYLayer) TLcdUserDialog.choose(layerList,
                                                     formatter,
                                                     getDialogMessage(),
                                                     this,
                                                     component);
      }
    } else if (layerList.size() == 1) {
      layer = (ILcdGXYLayer) layerList.elementAt(0);
    } else {
      layer = null;
    }

    return layer;
  }

  /**
   * Sets the message that is displayed in the layer choose dialog.
   * @param aDialogMessage the message that is displayed in the layer choose dialog.
   */
  public void setDialogMessage(String aDialogMessage) {
    dialogMessage = aDialogMessage;
  }

  /**
   * Gets the message that is displayed in the layer choose dialog.
   * @return a message that is displayed in the layer choose dialog.
   */
  public String getDialogMessage() {
    return dialogMessage;
  }

  /**
   * This default handler stays silent unless tracing is enabled, so failed fits are otherwise
   * ignored. Use setExceptionHandler to report them.
   */
  private class LoggingExceptionHandler implements ILcdExceptionHandler {
    public void handleException(Exception aException) {
      if (sLogger.isTraceEnabled()) {
        sLogger.warn("Fit from layer bounds failed: " + aException.getMessage());
      }
    }
  }
}
