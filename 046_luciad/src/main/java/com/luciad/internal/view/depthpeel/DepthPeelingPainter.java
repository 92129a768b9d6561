/*
 * Combines several style renderers into one. For non-draping passes, each inner renderer paints in
 * turn and their progress values are merged. For draping passes, a DepthPeeler cached per view
 * paints all inner renderers through PainterEntry wrappers, and if peeling throws, it falls back
 * to the plain per-renderer loop. Opacity, z-order and priority are derived from the inner
 * renderers once, at construction.
 */
package com.luciad.internal.view.depthpeel;

import com.luciad.internal.lightspeed.view.layer.terrain.TerrainStateUtils;
import com.luciad.internal.util.TLinIdentityString;
import com.luciad.internal.view.paintable.BaseStyleRenderer;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.TLspPaintPhase.PaintDraping;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.data.vertex.VertexBatch;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * <p>Adapter which is used to represent a set of {@link BaseStyleRenderer BaseStyleRenderers}
 * as a single renderer. In addition, when draping, the returned painter implements
 * "depth-peeling", a method by which transparency is rendered correctly.</p>
 *
 */
public class DepthPeelingPainter extends BaseStyleRenderer {

  private static final Logger LOGGER = LoggerFactory.getLogger(DepthPeelingPainter.class);

  /**
   * Holds the inner renderers in their given order, already wrapped so the list can be handed
   * straight to DepthPeeler.setPainters.
   */
  private final ArrayList<PainterEntry> painters;

  private boolean hasTranslucent;
  private int zOrder;
  private int paintKey;

  /**
   * Creates a renderer combining the given renderers.
   *
   * @param painters The painters to combine.
   */
  public DepthPeelingPainter(List<BaseStyleRenderer> painters) {
    this.painters = new ArrayList<PainterEntry>(painters.size());
    hasTranslucent = false;
    for (int i = 0; i < painters.size(); i++) {
      BaseStyleRenderer innerPainter = painters.get(i);
      this.painters.add(new PainterEntry(innerPainter));
      if (!innerPainter.isOpaque()) {
        hasTranslucent = true;
      }
      // Each iteration overwrites this, so the combined z-order is that of the last renderer in
      // the list.
      zOrder = innerPainter.getZOrder();
      // Priorities are packed in base 1000, in list order. For priorities 2 then 5, this gives
      // 0*1000+2 = 2, then 2*1000+5 = 2005.
      paintKey = paintKey * 1000 + innerPainter.getPriority();
    }
  }

  @Override
  public int getZOrder() {
    return zOrder;
  }

  @Override
  public int getPriority() {
    return paintKey;
  }

  @Override
  public boolean isOpaque() {
    // Opaque if all underlying painters are opaque
    return !hasTranslucent;
  }

  @Override
  public String toString() {
    String result = "NICEST quality paintable for: \n";
    for (PainterEntry painter : painters) {
      result += painter.painter.toString() + "\n";
    }
    return result;
  }

  @Override
  public boolean isCompatible(TLspPaintPass key) {
    return true;
  }

  @Override
  public TLspPaintProgress createPainter(VertexBatch vertexBatch, TLspPaintPass key, boolean rs, TLspContext lView, ILcdGLDrawable pContext) {
    List<TLspPaintProgress> progresses = new ArrayList<TLspPaintProgress>();
    // With no draping, depth peeling is skipped entirely and only the inner renderers' own
    // progress values are collected.
    if (key.getPaintDraping() == PaintDraping.NOT_DRAPING) {
      // Nothing special when we aren't draping
      for (int i = 0; i < painters.size(); i++) {
        progresses.add(painters.get(i).painter.createPainter(vertexBatch, key, rs, lView, pContext));
      }
    } else {
      try {
        // Attempt to perform depth peel painting
        DepthPeeler peeler = getDepthPeeler(lView);
        // The painters are set just before peeling and cleared after, so the cached peeler does
        // not keep this list between calls.
        peeler.setPainters(painters);
        // On success, nothing is added to progresses, so mergeAll later receives an empty list for
        // the draping case.
        peeler.peel(vertexBatch, key, rs, lView, pContext);
        peeler.setPainters(null);
      } catch (Exception ex) {
        // We ran out of memory possibly... log and revert to default implementation
        if (LOGGER.isWarnEnabled()) {
          LOGGER.warn("Could not allocate depth peeling buffers, not using depth peeling.", ex);
        }
        // The fallback paints with each inner renderer exactly as in the non-draping branch.
        for (int i = 0; i < painters.size(); i++) {
          progresses.add(painters.get(i).painter.createPainter(vertexBatch, key, rs, lView, pContext));
        }
      }
    }
    return TerrainStateUtils.mergeAll(progresses);
  }

  private final static Object DEPTH_PEELER_KEY = new TLinIdentityString("Depth peeler");

  private DepthPeeler getDepthPeeler(TLspContext lView) {
    // The key combines the view with a fixed identity string, so each view's object cache holds at
    // most one DepthPeeler.
    Object key[] = {(lView.getView()), DEPTH_PEELER_KEY};
    DepthPeeler bundle = (DepthPeeler) lView.getView().getServices().getObjectCache().lookup(key);
    if (bundle == null) {
      bundle = new DepthPeeler();
      lView.getView().getServices().getObjectCache().store(key, bundle);
    }
    return bundle;
  }

  @Override
  protected Collection<ALspStyle> getStyles() {
    // The combined renderer owns no styles of its own; painting goes through createPainter.
    throw new IllegalStateException("getStyles() should never be called");
  }

}
