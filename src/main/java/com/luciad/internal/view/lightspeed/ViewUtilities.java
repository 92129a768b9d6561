/*
 * All three public checks come down to isRasterizedThroughClip, that is, whether the view's
 * transformation has a clip; isHighResolutionTerrain first lets an explicit quality hint decide.
 */
package com.luciad.internal.view.lightspeed;

import com.luciad.view.lightspeed.ELspQualityHint;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspViewPaintingHints;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;

/**
 * View questions that the Lightspeed painters ask about how a view is rendered.
 */
public final class ViewUtilities {

  private ViewUtilities() {
  }

  /**
   * Returns whether the view is rasterized through a clip, a part of the view at a time, as when it
   * is printed. Such a view has a transformation with a clip.
   */
  private static boolean isRasterizedThroughClip(ILspView aView) {
    // A null view, or a view without a transformation, counts as not rasterized through a clip.
    if (aView == null) {
      return false;
    }
    ALspViewXYZWorldTransformation v2w = aView.getViewXYZWorldTransformation();
    return v2w != null && v2w.getClip() != null;
  }

  /**
   * Returns whether snapping icons to whole pixels is switched off for the given view. It is off
   * while the view is rasterized through a clip (printing): the pixels of a clip do not line up
   * with the pixels of the view, so snapping would shift icons between neighbouring clips.
   */
  public static boolean isClampingDisabled(ILspView aView) {
    return isRasterizedThroughClip(aView);
  }

  /**
   * Returns whether the view places labels on its own pixel grid, so that the label shaders need
   * no pixel snapping of their own. That is the case for the same views for which
   * {@link #isClampingDisabled(ILspView)} holds, so labels and icons are snapped alike.
   */
  public static boolean supportsClampToPixel(ILspView aView) {
    // This only delegates, so any change to isClampingDisabled changes both answers.
    return isClampingDisabled(aView);
  }

  /**
   * Returns whether terrain is to be painted at high resolution: always for the nicest quality,
   * never for the fastest, and for the automatic quality while the view is printed.
   */
  public static boolean isHighResolutionTerrain(ILspView aView, TLspViewPaintingHints aPaintingHints) {
    // Null hints count as automatic quality: null hints give true for a view whose transformation
    // has a clip, and false for one without a clip.
    ELspQualityHint quality = aPaintingHints == null ? ELspQualityHint.AUTOMATIC : aPaintingHints.getQuality();
    if (quality == ELspQualityHint.NICEST) {
      return true;
    }
    if (quality == ELspQualityHint.FASTEST) {
      return false;
    }
    return isRasterizedThroughClip(aView);
  }
}
