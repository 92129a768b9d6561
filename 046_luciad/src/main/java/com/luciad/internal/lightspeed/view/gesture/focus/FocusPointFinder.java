/*
 * Finds the screen pixel a selection should focus on, or null when there is none. Screen targets
 * are scaled by the view's cached DPI factor, model points are projected at once on the calling
 * thread, and layer objects are styled and projected on one shared worker thread under the model
 * lock, with the caller waiting at most timeoutMillis. Projection takes an anchor point from
 * PlacementSupport, adjusts it through ViewPointUtil, clips it into the frustum for 3D views when
 * it is not visible, and projects it to screen. A wait that times out or is interrupted sets
 * timedOut, which nothing in this class clears.
 */
package com.luciad.internal.lightspeed.view.gesture.focus;

import com.luciad.internal.util.ExecutorBuilder;
import com.luciad.internal.view.core.context.AsyncLayerContext;
import com.luciad.internal.view.label.placement.PlacementSupport;
import com.luciad.internal.view.style.StyleTargetCollector;
import com.luciad.internal.view.core.render.ViewPointUtil;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.internal.view.clip.FrustumClipper;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.AbortedException;
import com.luciad.util.TLcdPair;
import com.luciad.util.lock.AutoLock;
import com.luciad.util.lock.Locks;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.print.ViewBalloonManager;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.geometry.TLspFrustum;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.ILcdLayer;
import com.luciad.view.swing.LayerObjectTarget;
import com.luciad.view.swing.ModelPointTarget;
import com.luciad.view.swing.ScreenPointTarget;
import com.luciad.view.swing.SelectionTarget;
import com.luciad.view.swing.SnapTarget;

import java.awt.Point;
import java.util.Collections;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class FocusPointFinder {

  /**
   * Static, so all instances queue their layer-object lookups on this single thread, one after
   * another.
   */
  private static final ExecutorService executor = ExecutorBuilder.create()
                                                                 .threadCount(1)
                                                                 .threadName(ViewBalloonManager.class.getSimpleName())
                                                                 .build();

  /**
   * Default wait of 10 ms per layer-object lookup; setTimeoutMillis changes it for later calls.
   */
  private int timeoutMillis = 10;

  public void setTimeoutMillis(int timeoutMillis) {
    this.timeoutMillis = timeoutMillis;
  }

  /**
   * Set by findFocusPoint on timeout or interrupt; stays true for the instance's lifetime since no
   * method here resets it.
   */
  private final boolean[] timedOut = {false};

  public boolean isTimedOut() {
    return timedOut[0];
  }

  private Point scaleToScreen(Point point, ILspView layerView) {
    if (layerView.getServices() != null) {
      double cachedDPIScale = ViewScaleUtils.getCachedScale(layerView);
      // Coordinates are scaled then truncated by the int cast: (101, 50) at scale 1.5 gives (151,
      // 75), since 151.5 becomes 151.
      return new Point((int) (point.getX() * cachedDPIScale), (int) (point.getY() * cachedDPIScale));
    }
    // Null when the view has no services, matching the check inside the layer-object task.
    return null;
  }

  public Point findFocusPoint(SelectionTarget selectedObjectTarget, ILspView layerView) {
    // The instanceof checks run in this order, so a target matching several types takes the first
    // branch that matches.
    if (selectedObjectTarget instanceof ScreenPointTarget) {
      Point screenPoint = ((ScreenPointTarget) selectedObjectTarget).getScreenPoint();
      return scaleToScreen(screenPoint, layerView);
    } else if (selectedObjectTarget instanceof SnapTarget) {
      return null;
    } else if (selectedObjectTarget instanceof ModelPointTarget) {
      if (((ModelPointTarget) selectedObjectTarget).getReference() instanceof ILcdModelReference) {
        ILcdModelReference mapReference = (ILcdModelReference) ((ModelPointTarget) selectedObjectTarget).getReference();
        // Runs on the calling thread with no timeout, using a new TLspContext for the view and the
        // fixed OBJECT_DEPENDENT elevation mode.
        Point focus = computeFocusPoint(((ModelPointTarget) selectedObjectTarget).getModelPoint(), mapReference,
                                        new TLspContext(
                                            null,
                                            layerView), ElevationMode.OBJECT_DEPENDENT);
        return focus;
      } else {
        return null;
      }
    } else if (selectedObjectTarget instanceof LayerObjectTarget) {
      LayerObjectTarget layerTarget = (LayerObjectTarget) selectedObjectTarget;
      ILcdLayer layer = layerTarget.getLayer();
      ILspView inputView = layerView;
      if (inputView == null || !(layer instanceof ILspInteractivePaintableLayer)) {
        return null;
      }

      ILspInteractivePaintableLayer paintLayer = (ILspInteractivePaintableLayer) layer;
      // Without a body painter there is nothing to anchor on, so no work is submitted.
      if (paintLayer.getPainter(TLspPaintRepresentation.BODY) == null) {
        return null;
      }
      // The styler is read on the calling thread; only styling and projection run on the worker.
      ILspStyler styler = paintLayer.getStyler(TLspPaintRepresentationState.REGULAR_BODY);

      Future<Point> future = executor.submit(() -> {
        if (layerView.getServices() == null) {
          return null;
        } else {
          TLspContext graph = AsyncLayerContext.forLayerView(paintLayer, layerView);
          // The model stays locked while the object is styled and projected, and
          // try-with-resources releases it even when resolving throws.
          try (AutoLock mainLock = Locks.acquire(graph.getModel())) {
            return resolveFocusPoint(layerTarget.getObject(), graph, styler);
          }
        }
      });
      try {
        // Example: a lookup needing 15 ms under the 10 ms default throws TimeoutException here;
        // the submitted task is not cancelled and keeps the worker busy until it finishes.
        return future.get(timeoutMillis, TimeUnit.MILLISECONDS);
      } catch (ExecutionException exc) {
        // Runtime exceptions from the task are rethrown as they are, abort and no-bounds failures
        // mean no focus point, and any other checked cause is wrapped.
        Throwable cause = exc.getCause();
        if (cause instanceof RuntimeException) {
          throw (RuntimeException) cause;
        } else if (cause instanceof AbortedException || cause instanceof TLcdNoBoundsException) {
          return null;
        } else {
          throw new RuntimeException("Unexpected exception while calculating focus point", cause);
        }
      } catch (InterruptedException | TimeoutException exc) {
        // An interrupt is treated like a timeout: the flag is set and null is returned.
        timedOut[0] = true;
        return null;
      }
    } else {
      return null;
    }
  }

  private Point resolveFocusPoint(Object selectedObject, TLspContext graph, ILspStyler aStyle) {
    com.luciad.util.TLcdPair<Object, ElevationMode> styleObject = styleObject(selectedObject, graph, aStyle);
    ILcdModelReference reference = graph.getModelReference();
    // Projects the style target, not the selected object, using the elevation mode its styles
    // chose and the model reference of the layer context.
    return computeFocusPoint(styleObject.getKey(), reference, graph, styleObject.getValue());
  }

  public Point computeFocusPoint(Object selectedObject, ILcdModelReference mapReference, TLspContext graph,
                                 ElevationMode elevationMode) {

    TLcdXYZPoint objectFocusPoint = new TLcdXYZPoint();
    try {
      // Fills objectFocusPoint in place with the world anchor point; throws TLcdNoBoundsException
      // when no anchor exists, which yields null below.
      PlacementSupport.computeAnchorPoint(PlacementSupport.getAnchor(selectedObject, graph), elevationMode, mapReference, graph, objectFocusPoint);
      // Aliases objectFocusPoint, so what adjust writes into it is what gets projected unless
      // clipping replaces it.
      ILcdPoint pointToProject = objectFocusPoint;
      ALspViewXYZWorldTransformation transformation = graph.getViewXYZWorldTransformation();
      ViewPointUtil.adjust(graph, objectFocusPoint, objectFocusPoint);

      if (transformation instanceof TLspViewXYZWorldTransformation3D) {
        TLspFrustum frustum = transformation.getFrustum();
        // Only 3D views clip: a point outside the frustum is replaced by FrustumClipper's clipped
        // point before projection.
        if (!frustum.isPointVisible(objectFocusPoint)) {
          pointToProject = FrustumClipper.clipPoint(frustum, objectFocusPoint);
        }
      }
      Point focusPoint = new Point();
      graph.getViewXYZWorldTransformation().projectToScreen(pointToProject, focusPoint);
      return focusPoint;

    } catch (TLcdNoBoundsException e) {
      // An object without bounds has no focus point; callers get null instead of an exception.
      return null;
    }
  }

  /**
   * Styles the object on its own. The first ILspWorldElevationStyle style decides the elevation mode,
   * which defaults to OBJECT_DEPENDENT. The first style target is returned together with that
   * mode.
   */
  private TLcdPair<Object, ElevationMode> styleObject(Object selectedObject, TLspContext graph, ILspStyler aStyle) {
    StyleTargetCollector collector = new StyleTargetCollector(Collections.singletonList(selectedObject));
    // The object is styled on its own as a singleton list, so collected styles and targets belong
    // to it alone.
    aStyle.style(Collections.singletonList(selectedObject), collector, graph);

    ElevationMode elevationMode = ElevationMode.OBJECT_DEPENDENT;
    for (ALspStyle baseStyle : collector.getCollectedStyles()) {
      if (baseStyle instanceof ILspWorldElevationStyle) {
        elevationMode = ((ILspWorldElevationStyle) baseStyle).getElevationMode();
        // Stops at the first elevation style, so later ones in the collection cannot override its
        // mode.
        break;
      }
    }
    Object styleTarget = collector.getFirstStyleTarget(graph);
    return new TLcdPair<>(styleTarget, elevationMode);
  }
}
