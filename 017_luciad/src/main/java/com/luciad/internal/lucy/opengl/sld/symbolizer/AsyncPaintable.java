/*
 * Collects GL paintables for one scale range, some given ready-made and some built on an executor
 * from callables queued with an anchor point. Each paint call first submits queued builders, then
 * moves finished results into a style-keyed map. It reapplies altitude exaggeration when the
 * camera factor changed, and paints each style group between a matched setUpStyle and
 * cleanUpStyle. paintInternal submits every queued builder, while paintInScaleRange submits only
 * those whose anchor lies within the range's distance. Once nothing is queued or running, the
 * builder maps and the executor reference are dropped.
 */
package com.luciad.internal.lucy.opengl.sld.symbolizer;

import com.luciad.internal.lucy.opengl.sld.GLScaleUtil;
import com.luciad.internal.lucy.opengl.sld.SldScaleRangePainter;
import com.luciad.internal.view.opengl.TLinGLDrapingGL;
import com.luciad.internal.view.opengl.TLinGLGeocentricCullingUtil;
import com.luciad.internal.view.opengl.TLinGLTransparencyUtil;
import com.luciad.internal.view.opengl.painter.TLinGLStyleMode;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.paintable.ILcdGLPaintable;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;
import com.luciad.view.opengl.style.TLcdGLFillStyle;
import com.luciad.view.opengl.style.TLcdGLPaintableStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * A scale range paintable that prepares the {@link ILcdGLPaintable}s in a background thread.
 */
class AsyncPaintable extends SldScaleRangePainter {

  private static ILcdLogger logger = TLcdLoggerFactory.getLogger(AsyncPaintable.class.getName());

  /**
   * Styles each builder's result will be registered under. addPending also uses it to detect
   * duplicates, and it is set to null once all builders are done.
   */
  private Map<Callable<ILcdGLPaintable>, List<? extends TLcdGLPaintableStyle>> stylesByPaintable = new HashMap<Callable<ILcdGLPaintable>, List<? extends TLcdGLPaintableStyle>>();
  /**
   * Builders not yet submitted, keyed by point identity. Entries leave once submitted, and the map
   * becomes null when empty, which tells collectFinished that no more work can arrive.
   */
  private Map<ILcdPoint, Callable<ILcdGLPaintable>> pendingByAnchor = new IdentityHashMap<ILcdPoint, Callable<ILcdGLPaintable>>();
  /**
   * Submitted builders and their futures, keyed by builder identity; a builder present here is not
   * submitted again.
   */
  private Map<Callable<ILcdGLPaintable>, Future<ILcdGLPaintable>> futuresByPaintable = new IdentityHashMap<Callable<ILcdGLPaintable>, Future<ILcdGLPaintable>>();

  /**
   * Ready paintables grouped by style identity; a paintable listed under several styles is painted
   * once per style.
   */
  private Map<TLcdGLPaintableStyle, List<ILcdGLPaintable>> paintablesByStyle = new IdentityHashMap<TLcdGLPaintableStyle, List<ILcdGLPaintable>>();

  private ExecutorService executorService = null;
  /**
   * Camera exaggeration factor last applied to the paintables; -1 means not applied yet and forces
   * exaggeration on the next paint.
   */
  private double lastExaggeration = -1.0;

  public AsyncPaintable(ExecutorService aExecutorService) {
    executorService = aExecutorService;
  }

  public boolean isEmpty() {
    return (pendingByAnchor == null || pendingByAnchor.isEmpty()) && paintablesByStyle.isEmpty();
  }

  /**
   * A builder already known (by equals) is ignored, so its first styles and anchor stay. Nothing
   * runs until a paint call submits it.
   */
  public void addPending(ILcdPoint aLocation, Callable<ILcdGLPaintable> aPaintableBuilder, List<? extends TLcdGLPaintableStyle> aStyles) {
    if (!stylesByPaintable.containsKey(aPaintableBuilder)) {
      pendingByAnchor.put(aLocation, aPaintableBuilder);
      stylesByPaintable.put(aPaintableBuilder, aStyles);
    }
  }

  public void addPaintable(ILcdGLPaintable aPaintable, TLcdGLPaintableStyle aStyle) {
    List<ILcdGLPaintable> paintableList = paintablesByStyle.get(aStyle);
    if (paintableList == null) {
      paintableList = new ArrayList<ILcdGLPaintable>();
      paintablesByStyle.put(aStyle, paintableList);
    }
    // Resetting the sentinel makes the next paint exaggerate every paintable, including this new
    // one, instead of waiting for the camera factor to change.
    lastExaggeration = -1.0;
    paintableList.add(aPaintable);
  }

  /**
   * Visible when the camera sees the bounds and, in a geocentric world, the bounds are not behind
   * the horizon; other world references skip the horizon test.
   */
  private boolean isVisibleInView(ILcdBounds aBounds, ILcdGLContext aContext) {
    boolean boundsVisible = aContext.getView().getCamera().isBoundsVisible(aBounds);

    ILcdXYZWorldReference worldRef = aContext.getView().getXYZWorldReference();
    if (worldRef instanceof ILcdGeocentricReference) {
      boolean occluded = TLinGLGeocentricCullingUtil.isBoundsBehindHorizon(aContext.getView(), aBounds);
      return boundsVisible && !occluded;
    }
    else {
      return boundsVisible;
    }
  }

  @Override
  public void paintInternal(ILcdGLDrawable aDrawable, ILcdGLPaintMode aPaintMode, ILcdGLContext aContext, boolean aSetUpStyle) {
    // The null check is needed because the map is set to null once drained.
    if (pendingByAnchor != null) {
      Iterator<Map.Entry<ILcdPoint, Callable<ILcdGLPaintable>>> it = pendingByAnchor.entrySet().iterator();
      while (it.hasNext()) {
        Map.Entry<ILcdPoint, Callable<ILcdGLPaintable>> scaleEntry = it.next();
        if (futuresByPaintable.get(scaleEntry.getValue()) == null) {
          futuresByPaintable.put(scaleEntry.getValue(), getExecutorService().submit(scaleEntry.getValue()));
          it.remove();
        }
      }
      if (pendingByAnchor.isEmpty()) {
        // Null marks that queuing is over; collectFinished checks this before releasing the
        // executor.
        pendingByAnchor = null;
      }
    }
    if (futuresByPaintable != null) {
      // Collecting before painting lets results finished since the last frame be drawn in this
      // one.
      collectFinished();
    }

    // Check if we need to reassign altitude values based on exaggeration.
    boolean updateExaggeration = exaggerationChanged(aContext);

    Set<Map.Entry<TLcdGLPaintableStyle, List<ILcdGLPaintable>>> allPaintables = paintablesByStyle.entrySet();
    for (Map.Entry<TLcdGLPaintableStyle, List<ILcdGLPaintable>> entry : allPaintables) {
      TLcdGLPaintableStyle style = entry.getKey();

      boolean transparentStyle = setUpStyle(style, aDrawable, aPaintMode, aContext);
      List<ILcdGLPaintable> paintables = entry.getValue();
      for (ILcdGLPaintable paintable : paintables) {
        try {
          if (updateExaggeration) {
            // lastExaggeration was just updated by exaggerationChanged, so this is the current
            // camera factor.
            paintable.exaggerateAltitudeValues(aContext.getAltitudeExaggerator(), lastExaggeration);
          }
          if (isVisibleInView(paintable.getBounds(), aContext)) {
            paintPaintable(paintable, aDrawable, aContext, transparentStyle);
          }
        }
        catch (TLcdNoBoundsException e) {
          // Here a paintable without bounds aborts the whole paint with an unchecked exception,
          // whereas paintInScaleRange logs and continues.
          throw new RuntimeException(e);
        }
      }
      cleanUpStyle(style, aDrawable, aPaintMode, aContext);
    }
  }

  private boolean exaggerationChanged(ILcdGLContext aContext) {
    double currentExaggeration = aContext.getView().getCamera().getAltitudeExaggerationFactor();
    boolean updateExaggeration = false;
    // Example: last 1.0 and camera 2.0 stores 2.0 and returns true; the next call with 2.0 returns
    // false.
    if (lastExaggeration == -1.0 || lastExaggeration != currentExaggeration) {
      lastExaggeration = currentExaggeration;
      updateExaggeration = true;
    }
    return updateExaggeration;
  }

  private ExecutorService getExecutorService() {
    return executorService;
  }

  @Override
  public void paintInScaleRange(ILcdGLDrawable aDrawable, ILcdGLPaintMode aPaintMode, ILcdGLContext aContext, double aMinScale, double aMaxScale, boolean aSetUpStyle) {
    if (pendingByAnchor != null) {
      Iterator<Map.Entry<ILcdPoint, Callable<ILcdGLPaintable>>> it = pendingByAnchor.entrySet().iterator();
      while (it.hasNext()) {
        Map.Entry<ILcdPoint, Callable<ILcdGLPaintable>> scaleEntry = it.next();
        ILcdPoint anchor = scaleEntry.getKey();
        double distance = GLScaleUtil.squaredDistance(anchor, aContext.getView().getCamera().getEyePoint());
        // Squared distances avoid a square root. With aMinScale 100 and aMaxScale 1000, an anchor
        // 500 away gives 250000, between 10000 and 1000000, so it is submitted. Both bounds are
        // exclusive, and builders out of range stay queued for a later frame.
        if (distance > aMinScale * aMinScale && distance < aMaxScale * aMaxScale) {
          if (futuresByPaintable.get(scaleEntry.getValue()) == null) {
            futuresByPaintable.put(scaleEntry.getValue(), getExecutorService().submit(scaleEntry.getValue()));
            it.remove();
          }
        }
      }
      if (pendingByAnchor.isEmpty()) {
        pendingByAnchor = null;
      }
    }
    if (futuresByPaintable != null) {
      collectFinished();
    }

    // Check if we need to reassign altitude values based on exaggeration.
    boolean updateExaggeration = exaggerationChanged(aContext);

    Set<Map.Entry<TLcdGLPaintableStyle, List<ILcdGLPaintable>>> allPaintables = paintablesByStyle.entrySet();
    for (Map.Entry<TLcdGLPaintableStyle, List<ILcdGLPaintable>> entry : allPaintables) {
      TLcdGLPaintableStyle style = entry.getKey();

      boolean transparentStyle = setUpStyle(style, aDrawable, aPaintMode, aContext);
      List<ILcdGLPaintable> paintables = entry.getValue();
      for (ILcdGLPaintable paintable : paintables) {
        try {
          if (updateExaggeration) {
            paintable.exaggerateAltitudeValues(aContext.getAltitudeExaggerator(), lastExaggeration);
          }
          ILcdBounds bounds = paintable.getBounds();
          // Built paintables are range-tested by their bounds location, not by the anchor they
          // were queued with.
          ILcdPoint location = bounds.getLocation();
          double distance = GLScaleUtil.squaredDistance(location, aContext.getView().getCamera().getEyePoint());
          if (distance > aMinScale * aMinScale && distance < aMaxScale * aMaxScale) {
            if (isVisibleInView(bounds, aContext)) {
              paintPaintable(paintable, aDrawable, aContext, transparentStyle);
            }
          }
        }
        catch (TLcdNoBoundsException e) {
          // The failing paintable is skipped and the rest of the style group is still painted.
          logger.error(e.getMessage(), e);
        }
      }

      cleanUpStyle(style, aDrawable, aPaintMode, aContext);
    }
  }

  /**
   * Must follow setUpStyle for the same style with the same fill/other branch. glPopAttrib undoes
   * the push made there, restoring polygon mode and, for fill styles, any culling state
   * paintPaintable changed.
   */
  private void cleanUpStyle(TLcdGLPaintableStyle style, ILcdGLDrawable aDrawable, ILcdGLPaintMode aPaintMode, ILcdGLContext aContext) {
    if (style instanceof TLcdGLFillStyle) {
      style.cleanUp(aDrawable, null, aPaintMode, TLinGLStyleMode.getStyleMode(true, false), aContext);
    }
    else {
      style.cleanUp(aDrawable, null, aPaintMode, TLinGLStyleMode.getStyleMode(false, true), aContext);
    }
    aDrawable.getGL().glPopAttrib();
  }

  /**
   * Returns true only for a fill style with alpha below 1 on a transparent layer outside draping.
   * Other styles are drawn as outlines with lighting off and never report transparency.
   */
  private boolean setUpStyle(TLcdGLPaintableStyle style, ILcdGLDrawable aDrawable, ILcdGLPaintMode aPaintMode, ILcdGLContext aContext) {
    boolean transparent = false;

    ILcdGL gl = aDrawable.getGL();
    if (style instanceof TLcdGLFillStyle) {
      gl.glPushAttrib(8); // GL_POLYGON_BIT
      gl.glPolygonMode(1032, 6914); // GL_FRONT_AND_BACK, GL_FILL

      if (((TLcdGLFillStyle) style).getColorStyle().getTransparencyAlpha() < 1 && TLinGLTransparencyUtil.isTransparent(aContext.getLayer()) && !(aDrawable.getGL() instanceof TLinGLDrapingGL)) {
        transparent = true;
      }

      style.setUp(aDrawable, null, aPaintMode, TLinGLStyleMode.getStyleMode(true, false), aContext);
    }
    else {
      gl.glPushAttrib(8200); // GL_POLYGON_BIT | GL_ENABLE_BIT
      gl.glPolygonMode(1032, 6913); // GL_FRONT_AND_BACK, GL_LINE
      gl.glDisable(2896); // GL_LIGHTING
      style.setUp(aDrawable, null, aPaintMode, TLinGLStyleMode.getStyleMode(false, true), aContext);
    }
    return transparent;
  }

  /**
   * Polls without blocking: only futures reporting done are read, so get() returns at once. A
   * failed build is logged; a successful one is added under each of its styles. Done entries are
   * removed either way.
   */
  private void collectFinished() {
    Iterator<Map.Entry<Callable<ILcdGLPaintable>, Future<ILcdGLPaintable>>> progressIt = futuresByPaintable.entrySet().iterator();
    while (progressIt.hasNext()) {
      Map.Entry<Callable<ILcdGLPaintable>, Future<ILcdGLPaintable>> next = progressIt.next();
      if (next.getValue().isDone()) {
        ILcdGLPaintable resultPaintable = null;
        try {
          resultPaintable = next.getValue().get();
        }
        catch (InterruptedException e) {
          logger.error(e.getMessage(), e);
        }
        catch (ExecutionException e) {
          logger.error(e.getCause().getMessage(), e.getCause());
        }
        if (resultPaintable != null) {
          List<? extends TLcdGLPaintableStyle> styles = stylesByPaintable.remove(next.getKey());
          for (TLcdGLPaintableStyle style : styles) {
            addPaintable(resultPaintable, style);
          }
        }
        progressIt.remove();
      }
    }
    // Release happens only when queuing is over and nothing is running; after that both paint
    // methods skip submission and collection.
    if (pendingByAnchor == null
        && futuresByPaintable.isEmpty()) {
      futuresByPaintable = null;
      stylesByPaintable = null;
      executorService = null;
    }
  }

  /**
   * With transparency the paintable is drawn twice: first with front faces culled so back faces
   * are drawn, then with back faces culled, so blended front faces land over the back ones.
   */
  private void paintPaintable(ILcdGLPaintable aPaintable, ILcdGLDrawable aDrawable, ILcdGLContext aGL, boolean aHasTransparency) {
    ILcdGL gl = aDrawable.getGL();
    if (aHasTransparency) {
      gl.glEnable(2884); // GL_CULL_FACE
      gl.glCullFace(1028); // GL_FRONT
      aPaintable.paint(aDrawable);
      gl.glCullFace(1029); // GL_BACK
      aPaintable.paint(aDrawable);
    }
    else {
      aPaintable.paint(aDrawable);
    }
  }
}
