package com.luciad.internal.view.layerstyle;

/**
 * A DrawMode controls whether the opaque and/or the transparent parts of a layer
 * are kept in a layer style render pass.
 */
public enum DrawMode {

  /**
   * Every mode keeps at least one of the two parts; no constant drops both.
   */
  ALL(true, true),
  OPAQUE(true, false),
  TRANSPARENT(false, true);

  private boolean drawsOpaqueFlag;
  private boolean drawsTransparentFlag;

  DrawMode(boolean drawsOpaque, boolean drawsTransparent) {
    drawsOpaqueFlag = drawsOpaque;
    drawsTransparentFlag = drawsTransparent;
  }

  public boolean drawsOpaque() {
    return drawsOpaqueFlag;
  }

  public boolean drawsTransparent() {
    return drawsTransparentFlag;
  }
}
