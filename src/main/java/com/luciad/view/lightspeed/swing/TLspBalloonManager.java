package com.luciad.view.lightspeed.swing;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.swing.TLcdOverlayLayout;
import com.luciad.internal.util.TLinThreadExecutorUtil;
import com.luciad.internal.view.lightspeed.context.TLinAsynchronousContext;
import com.luciad.internal.view.lightspeed.geometry.TLinFrustumUtil;
import com.luciad.internal.view.lightspeed.painter.label.TLinLabelPainterUtil;
import com.luciad.internal.view.lightspeed.style.TLinSingleObjectStyleCollector;
import com.luciad.internal.view.lightspeed.util.TLinAltitudeExaggerationUtil;
import com.luciad.internal.view.swing.ILinALcdBalloonManager;
import com.luciad.internal.view.swing.TLinBalloonArrowPanel;
import com.luciad.internal.view.swing.TLinBalloonManagerInterfaceProvider;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdPair;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.view.ILcdLayer;
import com.luciad.view.lightspeed.ILspAWTView;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.geometry.TLspFrustum;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.swing.ALcdBalloonDescriptor;
import com.luciad.view.swing.ALcdBalloonManager;
import com.luciad.view.swing.ILcdBalloonContentProvider;
import com.luciad.view.swing.TLcdBalloonGUIFactory;
import com.luciad.view.swing.TLcdGeoAnchoredBalloonDescriptor;
import com.luciad.view.swing.TLcdModelElementBalloonDescriptor;
import com.luciad.view.swing.TLcdUnanchoredBalloonDescriptor;
import com.luciad.view.swing.TLcdViewAnchoredBalloonDescriptor;

import java.awt.Container;
import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.swing.JComponent;

/**
 * Balloon manager for a Lightspeed view.
 */
public class TLspBalloonManager extends ALcdBalloonManager {

  /**
   * Held weakly so this manager does not keep the view alive; getView() and the listeners must
   * cope with a null referent.
   */
  private WeakReference<ILspView> viewRef;
  private TransformationListener transformationListener;

  /**
   * A single worker thread, so styler calls for focus points run one at a time off the calling
   * thread, and a slow styler only delays later requests.
   */
  private final ExecutorService executor = TLinThreadExecutorUtil.newBuilder()
      .threadCount(1)
      .threadName(TLspBalloonManager.class.getSimpleName())
      .build();
  /**
   * How long getFocusPoint waits for the styler call before giving up and returning null for now;
   * package-private setter changes it.
   */
  private int stylerCallTimeoutMS = 10;

  /**
   * Creates a new balloon manager for the provided view.
   *
   * @param aView the view for this balloon manager
   */
  public TLspBalloonManager(final ILspAWTView aView) {
    super(aView.getOverlayComponent());
    initialize(aView, aView.getOverlayComponent(), TLcdOverlayLayout.Location.NO_LAYOUT);
  }

  /**
   * Creates a new balloon manager with a custom {@link ILcdBalloonContentProvider balloon content provider} for the provided view.
   *
   * @param aView the view for this balloon manager
   * @param aBalloonContentProvider the balloon content provider
   */
  public TLspBalloonManager(final ILspAWTView aView, ILcdBalloonContentProvider aBalloonContentProvider) {
    super(aView.getOverlayComponent(), aBalloonContentProvider);
    initialize(aView, aView.getOverlayComponent(), TLcdOverlayLayout.Location.NO_LAYOUT);
  }

  /**
   * Creates a new balloon manager with a custom {@link ILcdBalloonContentProvider balloon content provider}, and
   * with a custom {@link TLcdBalloonGUIFactory GUI factory} for the provided view.
   *
   * @param aView the view for this balloon manager
   * @param aBalloonContentProvider the balloon content provider
   * @param aBalloonGUIFactory the factory for creating the balloon GUI
   */
  public TLspBalloonManager(final ILspAWTView aView, ILcdBalloonContentProvider aBalloonContentProvider,
                            final TLcdBalloonGUIFactory aBalloonGUIFactory) {
    super(aView.getOverlayComponent(), aBalloonContentProvider, aBalloonGUIFactory);
    initialize(aView, aView.getOverlayComponent(), TLcdOverlayLayout.Location.NO_LAYOUT);
  }

  /**
   * Creates a new balloon manager for the provided view and for the given balloon container.
   *
   * @param aView the view for this balloon manager
   * @param aBalloonContainer the panel where the balloon will be added as a child component
   * @param aConstraints An object expressing the layout constraints for this
   *                     <code>Component</code>. The constraints are defined by the particular layout manager being used.
   */
  public TLspBalloonManager(final ILspView aView, final Container aBalloonContainer, Object aConstraints) {
    super(aBalloonContainer);
    initialize(aView, aBalloonContainer, aConstraints);
  }

  /**
   * Creates a new balloon manager with a custom {@link ILcdBalloonContentProvider balloon content provider} for the provided view and for the given balloon container.
   *
   * @param aView the view for this balloon manager
   * @param aBalloonContainer the panel where the balloon will be added as a child component
   * @param aConstraints An object expressing the layout constraints for this
   *                     <code>Component</code>. The constraints are defined by the particular layout manager being used.
   * @param aBalloonContentProvider the balloon content provider
   */
  public TLspBalloonManager(final ILspView aView, final Container aBalloonContainer, Object aConstraints,
                            ILcdBalloonContentProvider aBalloonContentProvider) {
    super(aBalloonContainer, aBalloonContentProvider);
    initialize(aView, aBalloonContainer, aConstraints);
  }

  /**
   * Creates a new balloon manager with a custom {@link ILcdBalloonContentProvider balloon content provider}, and
   * with a custom {@link TLcdBalloonGUIFactory GUI factory} for the provided view and for the given balloon container.
   *
   * @param aView the view for this balloon manager
   * @param aBalloonContainer the panel where the balloon will be added as a child component
   * @param aConstraints An object expressing the layout constraints for this
   *                     <code>Component</code>. The constraints are defined by the particular layout manager being used.
   * @param aBalloonContentProvider the balloon content provider
   * @param aBalloonGUIFactory the factory for creating the balloon GUI
   */
  public TLspBalloonManager(final ILspView aView, final Container aBalloonContainer, Object aConstraints,
                            final ILcdBalloonContentProvider aBalloonContentProvider,
                            final TLcdBalloonGUIFactory aBalloonGUIFactory) {
    super(aBalloonContainer, aBalloonContentProvider, aBalloonGUIFactory);
    initialize(aView, aBalloonContainer, aConstraints);
  }

  private void initialize(final ILspView aView, Container aBalloonContainer, Object aConstraints) {
    viewRef = new WeakReference<ILspView>(aView);
    // The listener holds this manager weakly and removes itself from the view once the manager has
    // been collected.
    aView.addPropertyChangeListener(new ViewPropertyListener(this));

    this.transformationListener = new TransformationListener(this);
    // Listens to the current transformation only; ViewPropertyListener moves the listener when the
    // view swaps in a new transformation.
    addTransformationListener(aView.getViewXYZWorldTransformation());

    // The arrow panel wraps the balloon component and is the child added to the container; null
    // constraints use the container's default add.
    JComponent balloon = getBalloon(getBalloonDescriptor());
    TLinBalloonArrowPanel arrowPanel = new TLinBalloonArrowPanel(this, balloon);
    if (aConstraints == null) {
      aBalloonContainer.add(arrowPanel);
    } else {
      aBalloonContainer.add(arrowPanel, aConstraints);
    }
  }

  private void addTransformationListener(ALspViewXYZWorldTransformation aViewXYZWorldTransformation) {
    aViewXYZWorldTransformation.addPropertyChangeListener(transformationListener);
  }

  private void removeTransformationListener(ALspViewXYZWorldTransformation aViewXYZWorldTransformation) {
    aViewXYZWorldTransformation.removePropertyChangeListener(transformationListener);
  }

  /**
   * Returns the view of this balloon manager
   *
   * @return the view of this balloon manager
   */
  public ILspView getView() {
    return viewRef.get();
  }

  /**
   * Returns the balloon's anchor in container pixels, or null when there is none: unanchored
   * balloons, non-model geo references, layers without a body painter, failed bounds, or a styler
   * call that did not finish within the timeout.
   */
  protected Point getFocusPoint(ALcdBalloonDescriptor aBalloonDescriptor) {
    if (aBalloonDescriptor instanceof TLcdViewAnchoredBalloonDescriptor) {
      TLcdViewAnchoredBalloonDescriptor descriptor = (TLcdViewAnchoredBalloonDescriptor) aBalloonDescriptor;
      return scaleViewPoint(descriptor.getViewPoint());

    } else if (aBalloonDescriptor instanceof TLcdUnanchoredBalloonDescriptor) {
      return null;

    } else if (aBalloonDescriptor instanceof TLcdGeoAnchoredBalloonDescriptor) {
      TLcdGeoAnchoredBalloonDescriptor descriptor = (TLcdGeoAnchoredBalloonDescriptor) aBalloonDescriptor;
      if (descriptor.getGeoReference() instanceof ILcdModelReference) {
        ILcdModelReference reference = (ILcdModelReference) descriptor.getGeoReference();
        // A fresh context with no layer is built because a geo-anchored descriptor has no layer;
        // elevation is always treated as object dependent here.
        return scaleViewPoint(
            calculateAnchorViewPoint(descriptor.getAnchorPoint(), reference, new TLspContext(null, viewRef.get()),
                                     ILspWorldElevationStyle.ElevationMode.OBJECT_DEPENDENT));
      } else {
        return null;
      }

    } else if (aBalloonDescriptor instanceof TLcdModelElementBalloonDescriptor) {
      final TLcdModelElementBalloonDescriptor descriptor = (TLcdModelElementBalloonDescriptor) aBalloonDescriptor;
      final ILspView view = viewRef.get();
      ILcdLayer layer = descriptor.getLayer();
      if (view != null && (layer instanceof ILspInteractivePaintableLayer)) {
        final ILspInteractivePaintableLayer interactivePaintableLayer = (ILspInteractivePaintableLayer) layer;
        // Without a body painter there is no painted geometry to anchor to.
        if (interactivePaintableLayer.getPainter(TLspPaintRepresentation.BODY) == null) {
          return null;
        }

        final ILspStyler styler = interactivePaintableLayer.getStyler(TLspPaintRepresentationState.REGULAR_BODY);
        // set when the styler call did not finish in time, so the balloon is refreshed once it does
        final boolean[] shouldInvalidateBalloonManager = {false};
        Future<Point> future = executor.submit(new Callable<Point>() {
          @Override
          public Point call() throws Exception {
            // Runs on the worker thread, so the model is read under a read lock for the duration
            // of the styler and geometry calls.
            TLspContext context = TLinAsynchronousContext.get(interactivePaintableLayer, view);
            Point result;
            try (TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.readLock(context.getModel())) {
              result = computeAnchorPoint(descriptor.getObject(), context, styler);
            }
            // Always queued, even on success; it only refreshes the balloon when the caller
            // already timed out and returned null, so the late result gets picked up by a new
            // focus-point request.
            TLcdAWTUtil.invokeLater(new Runnable() {
              @Override
              public void run() {
                if (shouldInvalidateBalloonManager[0]) {
                  getInternalBalloonManager().updateBalloon();
                  getBalloon(descriptor).revalidate();
                }
              }
            });
            return result;
          }
        });

        try {
          // Blocks the caller for at most stylerCallTimeoutMS; the task keeps running after a
          // timeout.
          return scaleViewPoint(future.get(stylerCallTimeoutMS, TimeUnit.MILLISECONDS));
        } catch (ExecutionException e) {
          Throwable cause = e.getCause();
          // Runtime exceptions from the styler or geometry code are rethrown unchanged to the
          // caller.
          if (cause instanceof RuntimeException) {
            throw (RuntimeException) cause;
          } else if (cause instanceof TLcdOutOfBoundsException || cause instanceof TLcdNoBoundsException) {
            return null;
          } else {
            throw new RuntimeException("Unexpected exception while calculating focus point", cause);
          }
        } catch (InterruptedException | TimeoutException e) {
          // Asks the worker's queued runnable to refresh the balloon; an interrupt is handled the
          // same as a timeout.
          shouldInvalidateBalloonManager[0] = true;
          return null;
        }
      } else {
        return null;
      }

    } else {
      // unknown balloon descriptor: no focus point
      return null;
    }
  }

  /**
   * Converts view pixels to host component pixels when their widths differ, e.g. a view 1000 wide
   * in a 2000 wide host gives scale 2.0 and (100, 50) becomes (200, 100). Null points pass
   * through.
   */
  private Point scaleViewPoint(Point aViewPoint) {
    ILspView view = getView();
    if (aViewPoint != null && view instanceof ILspAWTView && ((ILspAWTView) view).getHostComponent().getWidth() != view.getWidth()) {
      double scale = (double) ((ILspAWTView) view).getHostComponent().getWidth() / view.getWidth();
      // Casting to int truncates toward zero, so fractional pixels are dropped.
      return new Point((int) (aViewPoint.getX() * scale), (int) (aViewPoint.getY() * scale));
    } else {
      return aViewPoint;
    }
  }

  /**
   * Uses the geometry and elevation mode produced by the body styler, so the anchor follows what
   * is painted rather than the raw object.
   */
  private Point computeAnchorPoint(Object aObject, TLspContext aContext, ILspStyler aBodyStyler) {
    TLcdPair<Object, ILspWorldElevationStyle.ElevationMode> geometryAndElevationMode = collectGeometryAndElevation(aObject, aContext, aBodyStyler);
    ILcdModelReference modelReference = aContext.getModelReference();
    return calculateAnchorViewPoint(geometryAndElevationMode.getKey(), modelReference, aContext, geometryAndElevationMode.getValue());
  }

  void setStylerCallTimeoutMS(int aStylerCallTimeoutMS) {
    stylerCallTimeoutMS = aStylerCallTimeoutMS;
  }

  /**
   * Runs the styler on just this object; the first world elevation style collected decides the
   * mode, and OBJECT_DEPENDENT is used when there is none.
   */
  private static TLcdPair<Object, ILspWorldElevationStyle.ElevationMode> collectGeometryAndElevation(Object aObject, TLspContext aContext, ILspStyler aBodyStyler) {
    TLinSingleObjectStyleCollector styleCollector = new TLinSingleObjectStyleCollector(Collections.singletonList(aObject));
    aBodyStyler.style(Collections.singletonList(aObject), styleCollector, aContext);

    ILspWorldElevationStyle.ElevationMode elevationMode = ILspWorldElevationStyle.ElevationMode.OBJECT_DEPENDENT;
    for (ALspStyle lspStyle : styleCollector.getCollectedStyles()) {
      if (lspStyle instanceof ILspWorldElevationStyle) {
        elevationMode = ((ILspWorldElevationStyle) lspStyle).getElevationMode();
        break;
      }
    }

    Object geometry = styleCollector.getFirstCollectedGeometry(aContext);
    return new TLcdPair<Object, ILspWorldElevationStyle.ElevationMode>(geometry, elevationMode);
  }

  private Point calculateAnchorViewPoint(Object aObject, ILcdModelReference aModelReference, TLspContext aContext,
                                         ILspWorldElevationStyle.ElevationMode aElevationMode) {
    try {
      ILcd3DEditablePoint anchorPoint = new TLcdXYZPoint();

      // calculate the anchorpoint in world coordinates
      ILcdPoint focusPoint = TLinLabelPainterUtil.calculateFocusPoint(aObject, aContext);
      // Model point to world, honouring the elevation mode, written into anchorPoint.
      TLinLabelPainterUtil.transformToWorldWithElevation(focusPoint, aElevationMode, aModelReference, aContext, anchorPoint);

      ILcdPoint clippedAnchorPoint = anchorPoint;

      ALspViewXYZWorldTransformation v2w = aContext.getViewXYZWorldTransformation();
      // Exaggeration is applied in place before clipping, so the frustum test sees the altitude as
      // drawn.
      TLinAltitudeExaggerationUtil.applyAltitudeExaggeration(aContext, anchorPoint, anchorPoint);

      // clip the point in case it is outside the view frustum.
      if (v2w instanceof TLspViewXYZWorldTransformation3D) {
        TLspFrustum frustum = v2w.getFrustum();
        if (!frustum.isPointVisible(anchorPoint)) {
          // Points behind or outside the camera are moved onto the frustum so the projection still
          // yields a usable on-screen anchor.
          clippedAnchorPoint = TLinFrustumUtil.clipPointToFrustum(frustum, anchorPoint);
        }
      }

      // project the point on the view plane
      TLcdXYZPoint viewPoint = new TLcdXYZPoint();
      aContext.getViewXYZWorldTransformation().worldPoint2ViewSFCT(clippedAnchorPoint, viewPoint);
      // View coordinates are truncated to whole pixels; the depth component is discarded.
      return new Point((int) viewPoint.getX(), (int) viewPoint.getY());
    } catch (TLcdNoBoundsException e) {
      return null;
    }
  }

  private ILinALcdBalloonManager getInternalBalloonManager() {
    return TLinBalloonManagerInterfaceProvider.getInternalInterface(this);
  }

  private static class ViewPropertyListener implements PropertyChangeListener {

    private WeakReference<TLspBalloonManager> controllerRef;

    private ViewPropertyListener(TLspBalloonManager aController) {
      controllerRef = new WeakReference<TLspBalloonManager>(aController);
    }

    @Override
    public void propertyChange(PropertyChangeEvent aEvent) {
      TLspBalloonManager controller = controllerRef.get();
      if (controller != null) {
        // The transformation object itself is replaced, so the listener must move from the old one
        // to the new one or balloon updates would stop.
        if ("viewXYZWorldTransformation".equals(aEvent.getPropertyName())) {
          controller.removeTransformationListener((ALspViewXYZWorldTransformation) aEvent.getOldValue());
          controller.addTransformationListener((ALspViewXYZWorldTransformation) aEvent.getNewValue());
        }
      } else {
        // The manager has been collected, so this listener unregisters itself from the view that
        // fired the event.
        if (aEvent.getSource() instanceof ILspView) {
          ((ILspView) aEvent.getSource()).removePropertyChangeListener(this);
        }
      }
    }
  }

  private static class TransformationListener implements PropertyChangeListener {
    private WeakReference<TLspBalloonManager> controllerRef;

    private TransformationListener(TLspBalloonManager aController) {
      controllerRef = new WeakReference<TLspBalloonManager>(aController);
    }

    @Override
    public void propertyChange(PropertyChangeEvent aEvent) {
      TLspBalloonManager manager = controllerRef.get();
      if (manager != null) {
        // Any transformation change, such as a pan, zoom or camera move, moves the anchor, so the
        // balloon is repositioned.
        manager.getInternalBalloonManager().updateBalloon();
      } else {
        // Self-removal after the manager was collected, mirroring ViewPropertyListener.
        if (aEvent.getSource() instanceof ALspViewXYZWorldTransformation) {
          ((ALspViewXYZWorldTransformation) aEvent.getSource()).removePropertyChangeListener(this);
        }
      }
    }
  }
}
