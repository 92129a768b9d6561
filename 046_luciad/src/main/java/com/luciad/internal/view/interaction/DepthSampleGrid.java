/*
 * Captures a square block of depth values around a screen anchor point while painting, and then
 * answers depth lookups given as offsets from that anchor. The block is read from one of three
 * places: the bound framebuffer, a region first copied into a small depth texture, or a view
 * renderer's pick buffer. Each factory returns null when called outside the paint loop.
 */
package com.luciad.internal.view.interaction;

import com.luciad.internal.lightspeed.view.draping.DepthBuffer;
import com.luciad.internal.lightspeed.view.draping.DepthBuffers;
import com.luciad.internal.lightspeed.view.render.depth.DepthFbo;
import com.luciad.internal.lightspeed.view.render.depth.DepthRegionHelper;
import com.luciad.internal.view.atmosphere.ViewRenderer;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * This class encapsulates depth data read from the depth buffer for interaction point calculation.
 */
final class DepthSampleGrid {
  private static final Logger LOG = LoggerFactory.getLogger("com.luciad.view.lightspeed.controller.navigation");

  private static final int RADIUS = 5;
  private static final int WINDOW_SIZE = RADIUS + 1 + RADIUS;
  private static final int MARGIN = 5;
  /**
   * With RADIUS 5 the window is 11 pixels wide, and the margin adds 5 on each side, so the buffer
   * is 21 by 21 pixels.
   */
  private static final int BUFFER_SIZE = WINDOW_SIZE + MARGIN + MARGIN;

  private final int anchorX;
  private final int anchorY;
  private final DepthBuffer depthBuffer;

  private DepthSampleGrid(int aAnchorX, int aAnchorY, DepthBuffer aDepthBuffer) {
    anchorX = aAnchorX;
    anchorY = aAnchorY;
    depthBuffer = aDepthBuffer;
  }

  public static DepthFbo newDepthFbo() {
    return new DepthFbo(BUFFER_SIZE, BUFFER_SIZE, true);
  }

  public static void prepareDepthRegion(ILcdGLDrawable aPaintContext, int aTextureId, int aPointX, int aPointY) {
    // Starting 10 pixels below and left of the point puts the point at the centre of the 21-pixel
    // region.
    DepthRegionHelper.prepare(aPaintContext, aTextureId, aPointX - MARGIN - RADIUS, aPointY - MARGIN - RADIUS, BUFFER_SIZE, BUFFER_SIZE);
  }

  public static DepthSampleGrid captureGrid(ILspView aView, ILcdGLDrawable aPaintContext, int aPointX, int aPointY, boolean aSubRegion) {
    if (!aPaintContext.isInPaintLoop()) {
      LOG.warn("You can only calculate interaction points in the paint loop");
      return null;
    }

    // For a sub-region, the depth has already been copied into a buffer-sized surface, so reading
    // starts at its origin and uses its height instead of the view height.
    final int readX = aSubRegion ? 0 : aPointX - MARGIN - RADIUS;
    final int readY = aSubRegion ? 0 : aPointY - MARGIN - RADIUS;
    final int screenHeight = aSubRegion ? BUFFER_SIZE : (int) ViewScaleUtils.getViewDimension(aView).getHeight();
    DepthBuffer depthBuffer = DepthBuffers.createDepthValues(BUFFER_SIZE * BUFFER_SIZE);
    DepthBuffers.readDepthToValues(aPaintContext, readX, readY, BUFFER_SIZE, BUFFER_SIZE, screenHeight, depthBuffer);
    return new DepthSampleGrid(aPointX, aPointY, depthBuffer);
  }

  public static DepthSampleGrid captureGridFromBuffer(ILspView aView, ILcdGLDrawable aPaintContext, ViewRenderer aViewRenderer, int aPointX, int aPointY) {
    if (!aPaintContext.isInPaintLoop()) {
      LOG.warn("You can only calculate interaction points in the paint loop");
      return null;
    }

    final int readX = aPointX - MARGIN - RADIUS;
    final int readY = aPointY - MARGIN - RADIUS;
    DepthBuffer buffer = DepthBuffers.createDepthValues(BUFFER_SIZE * BUFFER_SIZE);
    aViewRenderer.pick(aPaintContext, aView, readX, readY, BUFFER_SIZE, BUFFER_SIZE, buffer);
    return new DepthSampleGrid(aPointX, aPointY, buffer);
  }

  public float depthAt(ILcdPoint aScreenPoint) {
    final int dx = (int) aScreenPoint.getX() - anchorX;
    final int dy = (int) aScreenPoint.getY() - anchorY;
    // sampleDepth takes the row offset first.
    return sampleDepth(dy, dx);
  }

  public float sampleDepth(int aDy, int aDx) {
    final int x = aDx + MARGIN + RADIUS;
    final int y = aDy + MARGIN + RADIUS;
    // Buffer rows run opposite to screen y. For example, offset (0,0) maps to x=10, y=10, Y=10,
    // which is index 220. Only offsets within ±10 stay inside the buffer.
    final int Y = BUFFER_SIZE - 1 - y;
    return depthBuffer.getDepth(Y * BUFFER_SIZE + x);
  }

  /**
   * The row and column accessors describe only the inner 11-pixel window; the margin is reachable
   * only through direct offsets.
   */
  public int getMinRow() {
    return -RADIUS;
  }

  public int getRowCount() {
    return WINDOW_SIZE;
  }

  public int getMinColumn() {
    return -RADIUS;
  }

  public int getColumnCount() {
    return WINDOW_SIZE;
  }

  public int getColumnRadius() {
    return RADIUS;
  }

  public int getRowRadius() {
    return RADIUS;
  }
}
