/*
 * Decides which channel formats can be handled as OpenCL images, given an optional set of allowed
 * OpenCL formats and whether normalized and unnormalized integral data are acceptable. The
 * ChannelFormat overload looks up the candidate OpenCL image types in ImageTypeRegistry and
 * accepts the format if any one of them passes the ClImageType overload. OpenGL image types are
 * always refused.
 */
package com.luciad.internal.imaging.conversion;

import com.luciad.internal.view.opencl.image.ClImageFormat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Implementation of {@link ImageTypeFilter} filter that is based on the OpenCL image formats of the system.
 */
public class ClSupportedImageTypes implements ImageTypeFilter {

  private final boolean acceptNormalized;
  private final boolean acceptUnNormalized;
  /**
   * May be <code>null</code> if there are no restrictions.
   */
  private final HashSet<ClImageFormat> supportedFormats;

  public ClSupportedImageTypes(boolean aAcceptNormalized, boolean aAcceptUnNormalized, List<ClImageFormat> aSupportedFormats) {
    acceptNormalized = aAcceptNormalized;
    acceptUnNormalized = aAcceptUnNormalized;
    // The list is copied into a HashSet for fast lookups; a null list leaves the set null, which
    // the ClImageType check reads as any format allowed.
    supportedFormats = aSupportedFormats != null ? new HashSet<>(aSupportedFormats) : null;
  }

  @Override
  public boolean accepts(ImageTypeRegistry aRegistry, ChannelFormat aInputType) {
    ArrayList<ClImageType> arrayList = ImageTypeRegistry.getClImageTypes(aInputType);
    // A format with no registered OpenCL image types is rejected outright.
    if (arrayList == null || arrayList.isEmpty()) {
      return false;
    }

    for (int i = 0; i < arrayList.size(); ++i) {
      ClImageType imageType = arrayList.get(i);
      if (accepts(aRegistry, imageType)) {
        return true;
      }
    }

    return false;
  }

  @Override
  public boolean accepts(ImageTypeRegistry aRegistry, ClImageType type) {
    if (supportedFormats != null) {
      if (!supportedFormats.contains(type.getClFormat())) {
        return false;
      }
    }
    // Band types that are not integral skip the normalization policy and are accepted once the
    // format check passes.
    if (!type.getImageType().getBandType().isIntegral()) {
      return true;
    }
    // An integral type passes only if its normalized flag matches a mode the caller enabled; with
    // both flags false every integral type is refused.
    if (type.isNormalized() && acceptNormalized) {
      return true;
    } else if (!type.isNormalized() && acceptUnNormalized) {
      return true;
    }
    return false;
  }

  @Override
  public boolean accepts(ImageTypeRegistry aRegistry, GLImageType type) {
    return false;
  }

  public String toString() {
    return "SupportedGPUImageTypesCL{" +
           "AcceptNormalized=" + acceptNormalized +
           ", AcceptUnNormalized=" + acceptUnNormalized +
           ", SupportedFormats=" + (supportedFormats != null ? supportedFormats.toString() : "<any>") +
           '}';
  }
}
