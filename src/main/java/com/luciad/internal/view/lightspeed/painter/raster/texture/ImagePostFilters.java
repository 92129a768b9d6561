/*
 * Holds one shared operator chain that converts an image to RGBA by delegating to
 * TLinImageOperatorUtil.toRGBA. The chain has no fields, so one instance can serve all callers.
 */
package com.luciad.internal.view.lightspeed.painter.raster.texture;

import com.luciad.imaging.ALcdImage;
import com.luciad.imaging.operator.ALcdImageOperatorChain;
import com.luciad.internal.imaging.operator.util.TLinImageOperatorUtil;

/**
 * Operator chains applied to images before they become textures.
 */
public final class ImagePostFilters {

  /**
   * Brings an image into RGBA color: color bands are selected (or gray semantics given) and the
   * result is converted to RGBA unless it already is.
   */
  public static final ALcdImageOperatorChain defaultPostFilter = new ALcdImageOperatorChain() {
    @Override
    public ALcdImage apply(ALcdImage aInput) {
      return TLinImageOperatorUtil.toRGBA(aInput);
    }
  };

  /**
   * The private constructor prevents instances; the class only holds the constant.
   */
  private ImagePostFilters() {
  }
}
