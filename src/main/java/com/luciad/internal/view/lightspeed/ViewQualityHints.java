package com.luciad.internal.view.lightspeed;

import com.luciad.internal.view.lightspeed.camera.TLinViewXYZWorldTransformation3DFriendly;
import com.luciad.internal.view.lightspeed.util.TLinVendorUtil;
import com.luciad.view.lightspeed.ELspQualityHint;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspViewPaintingHints;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.painter.shape.TLspShapePaintingHints;

/**
 * Helper class for checking hints provided to the Lightspeed view package.
 */
public final class ViewQualityHints {

  /**
   * Quality is read from the view painting hints; AUTOMATIC defers to the hardware and VR checks,
   * any other explicit value is honoured as given.
   */
  public static boolean isHighQualityPainting(ILspView aView, TLspViewPaintingHints aViewPaintingHints) {
    if (aViewPaintingHints.getQuality() == ELspQualityHint.AUTOMATIC) {
      // Automatic quality: high quality unless an Intel GPU is used or the view uses a VR device
      return !isIntelVendor() && !hasVRDevice(aView);
    } else {
      // Any explicit hint other than FASTEST, including NICEST, counts as high quality.
      return aViewPaintingHints.getQuality() != ELspQualityHint.FASTEST;
    }
  }

  /**
   * Returns whether the view aView uses a VR setup
   */
  public static boolean hasVRDevice(ILspView aView) {
    // Only a 3D transformation can carry a VR device; a 2D view, or any other transformation type,
    // always yields false.
    ALspViewXYZWorldTransformation transformation = aView.getViewXYZWorldTransformation();
    return transformation instanceof TLspViewXYZWorldTransformation3D &&
           TLinViewXYZWorldTransformation3DFriendly.getVRDevice((TLspViewXYZWorldTransformation3D) transformation) != null;
  }

  /**
   * Returns whether the nicest overlap resolution should be used by default.
   *
   * @param aViewPaintingHints the painting hints of the view layer.
   * @param aShapePaintingHints the painting hints of this specific painter.
   * @return {@code true} if the nicest overlap resolution should be used; {@code false} otherwise.
   */
  public static boolean usesNicestOverlapResolution(TLspViewPaintingHints aViewPaintingHints,
                                                    TLspShapePaintingHints aShapePaintingHints) {
    // An explicit overlap hint on the painter overrides the view; only AUTOMATIC falls through to
    // the view-wide quality.
    if (aShapePaintingHints.getOverlapResolution() != ELspQualityHint.AUTOMATIC) {
      return aShapePaintingHints.getOverlapResolution() == ELspQualityHint.NICEST;
    }
    // With AUTOMATIC on both levels this yields false, because the view quality is then AUTOMATIC
    // and not NICEST.
    return aViewPaintingHints.getQuality() == ELspQualityHint.NICEST;
  }

  /**
   * Returns whether the GPU vendor is Intel
   */
  private static boolean isIntelVendor() {
    // Compared by identity against the vendor enum constant.
    return TLinVendorUtil.getVendor() == TLinVendorUtil.Vendor.INTEL;
  }
}
