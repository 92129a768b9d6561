/*
 * Draws a RoundedLinePainterImpl's shapes as rounded paths, using state held by that owner: its
 * reused pathBuffer, its roundedPathBuilder and its current shape. drawObject fills the owner's
 * buffer and draws it with the context's pen. renderPath first traces the straight point list into
 * an intermediate path, then lets the builder produce the rounded target path. Hit caching goes
 * through a RoundedTouchFilter so that a change in roundness invalidates it.
 */
package com.luciad.view.gxy.editor;

import com.luciad.internal.view.overlay.PathUtil;
import com.luciad.internal.view.gxy.painter.CacheEntry;
import com.luciad.shape.ILcdPointList;
import com.luciad.view.graphics.GXYNavigationState;
import com.luciad.view.graphics.GXYPath;
import com.luciad.view.gxy.ILcdGXYContext;

/**
 * Shape painter of a <code>RoundedLinePainterImpl</code> that renders
 * the shapes of its owner as rounded paths.
 */

class RoundedPainterImpl extends ShapePainter {
  private RoundedLinePainterImpl owner;

  public RoundedPainterImpl( RoundedLinePainterImpl owner) {
    super(owner);
    this.owner = owner;
  }

  /**
   * The cast throws ClassCastException unless the new owner is a RoundedLinePainterImpl, which
   * keeps the typed field in step with the superclass owner.
   */
  public void setOwner( ShapeEditor owner ) {
    super.setOwner(owner);
    this.owner = ( RoundedLinePainterImpl ) owner;
  }

  protected boolean drawObject(Object shape, ILcdGXYContext labelCtx, int mode, com.luciad.view.graphics.LabelGeometry labelInfo, boolean returnEndPoints) {
    com.luciad.view.graphics.GXYPen gridPen = labelCtx.getGXYPen();
    com.luciad.view.graphics.LabelStyle labelStyle = labelCtx.getGXYViewXYWorldTransformation();
    // The buffer is shared across calls, so reset drops the previous draw's segments.
    owner.pathBuffer.reset();
    buildObjectPath(shape, labelCtx, mode, owner.pathBuffer, returnEndPoints);
    gridPen.drawPath(owner.pathBuffer, labelStyle, labelInfo);
    return true;
  }

  protected int renderPath(ILcdPointList shape, ILcdGXYContext labelCtx, int mode, GXYNavigationState path, boolean full, boolean resume, boolean returnEndPoints) {
    int point_count = shape.getPointCount();

    //Intermediate path of the same kind as the target path
    GXYNavigationState midPath = path instanceof com.luciad.internal.view.gxy.hotpoint.HotPointPath
        ? new com.luciad.internal.view.gxy.hotpoint.HotPointPath() : new GXYPath();
    // The returned hot point id is passed back unchanged to the caller.
    int nextHotPointId = owner.appendShapeToPath(shape, labelCtx, full, mode, midPath);

    // The same resume-or-redo choice is applied again to the target path after rounding.
    if (full) {
      if (resume) {
        midPath.clearHistory();
      } else {
        midPath.redo();
      }
    }

    // Roundness is read on each call, so a RoundedPolyline or RoundedPolygon's own value overrides
    // the painter's setting.
    owner.roundedPathBuilder.setRoundness(owner.computeRoundness(owner.shape));

    // On this branch, hot points are not copied into the target.
    if (returnEndPoints) {
      //Build the rounded path in a separate path first
      GXYPath preservePath = new GXYPath(point_count);
      owner.roundedPathBuilder.buildRoundedPath(midPath, preservePath, labelCtx, full);
      PathUtil.copyPath(preservePath, path, labelCtx);
    } else {
      owner.roundedPathBuilder.buildRoundedPath(midPath, path, labelCtx, full);
      //Copy the hot points of the intermediate path into the target path.
      if (path instanceof com.luciad.internal.view.gxy.hotpoint.HotPointPath) {
        // The cast holds because midPath was created as a HotPointPath whenever path is one.
        for (int i = 0; i < ((com.luciad.internal.view.gxy.hotpoint.HotPointPath) midPath).getHotPointCount(); i++) {
          com.luciad.internal.view.gxy.hotpoint.HotPoint hp = ((com.luciad.internal.view.gxy.hotpoint.HotPointPath) midPath).getHotPoint(i);
          ((com.luciad.internal.view.gxy.hotpoint.HotPointPath) path).addHotPoint(hp.getIndex(), hp.getX(), hp.getY());
        }
      }
    }

    if (full) {
      if (resume) {
        path.clearHistory();
      } else {
        path.redo();
      }
    }
    return nextHotPointId;
  }

  /**
   * The filter records the roundness at creation to invalidate cached hits later.
   */
  protected CacheEntry createHitFilter( ILcdGXYContext labelCtx ) {
    return new RoundedTouchFilter(labelCtx, owner);
  }
}
