/*
 * Accepts a channel format only when it is in a set allowed by the OpenCL–OpenGL binding and both
 * the OpenGL and OpenCL filters also accept it. The constructor builds that set once: with no
 * OpenCL context every registered format is allowed, otherwise the binding type of the context's
 * device decides whether shareable formats are added. The ClImageType and GLImageType overloads
 * simply delegate to the matching filter.
 */
package com.luciad.internal.imaging.conversion;

import com.luciad.internal.view.opengl.binding.OpenGlBindingType;
import com.luciad.internal.view.render.capture.OpenGlBindings;
import com.luciad.internal.view.render.opencl.context.ClContext;

import java.util.HashSet;

/**
 * Combined filter that requires support from both {@link GLSupportedImageTypes} and the OpenCL filter.
 */
public class CombinedImageTypeFilter implements ImageTypeFilter {

  private final ImageTypeFilter glFilter;
  private final ImageTypeFilter clFilter;
  private final HashSet<ChannelFormat> supportedTypes;

  public CombinedImageTypeFilter(ClContext aClContext, GLSupportedImageTypes aGLTypes, ImageTypeFilter aCLTypes) {
    glFilter = aGLTypes;
    clFilter = aCLTypes;
    supportedTypes = new HashSet<>(ImageTypeRegistry.COMMON_FORMATS);
    if (aClContext == null) {
      // Without an OpenCL context no sharing restriction applies, so every format in the registry
      // is allowed.
      supportedTypes.addAll(ImageTypeRegistry.ALL_FORMATS.keySet());
    } else {
      OpenGlBindingType openGlBinding = OpenGlBindings.createBinding(aClContext.getDevice());
      switch (openGlBinding) {
      case FULL_SHARING:
        // Add all EXCEPT 16-bit signed integers
        for (ChannelFormat channelFormat : ImageTypeRegistry.SHAREABLE_FORMATS.keySet()) {
          // Skips only formats whose band type is signed integer and whose first band size is 16;
          // a signed 8-bit format, for example, is still added.
          if (channelFormat.getBandType() != NumberType.SIGNED_INTEGER || channelFormat.getBandSizes()[0] != 16) {
            supportedTypes.add(channelFormat);
          }
        }
        break;
      case PARTIAL_SHARING:
      case BASIC_SHARING:
        // Partial and basic sharing add nothing beyond the common formats.
        break;
      default:
        // Any other binding type returns early, leaving only the common formats added at the
        // start.
        return;
      }
      supportedTypes.addAll(ImageTypeRegistry.COMMON_FORMATS);
    }
  }

  @Override
  public boolean accepts(ImageTypeRegistry aRegistry, ChannelFormat aInputType) {
    // The set lookup runs first, so the two filter calls only happen for formats already in the
    // set.
    return supportedTypes.contains(aInputType) && glFilter.accepts(aRegistry, aInputType) && clFilter.accepts(aRegistry, aInputType);
  }

  @Override
  public boolean accepts(ImageTypeRegistry aRegistry, ClImageType type) {
    return clFilter.accepts(aRegistry, type);
  }

  @Override
  public boolean accepts(ImageTypeRegistry aRegistry, GLImageType type) {
    return glFilter.accepts(aRegistry, type);
  }

  public String toString() {
    return "SupportedGPUTypesGLCL{" +
           "CL-GL=" + supportedTypes +
           "GL=" + glFilter +
           ", CL=" + clFilter +
           '}';
  }
}
