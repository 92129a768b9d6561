/*
 * Decides which channel formats can be uploaded as OpenGL textures on a given drawable. When a
 * drawable is given, the constructor runs a callback with its GL context that fills a set of
 * GLImageTypes with the registry's base group plus each extra group whose requirement or extension
 * check passes; without a drawable the set stays null and no type is restricted. The ChannelFormat
 * overload then accepts a format if any of its registered GL types passes the GLImageType
 * overload, which also applies the normalized and unnormalized policy to integral data. OpenCL
 * image types are always refused.
 */
package com.luciad.internal.imaging.conversion;

import com.luciad.internal.view.atmosphere.GLExtensions;
import com.luciad.view.opengl.paint.GLContextCallback;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Implementation of {@link ImageTypeFilter} based on OpenGL resources detection.
 * Queries OpenGL for type and extension support on {@link #GLSupportedImageTypes(boolean, boolean, PaintContext)} call.
 */
public class GLSupportedImageTypes implements ImageTypeFilter {

  private final boolean acceptNormalized;
  private final boolean acceptUnNormalized;
  /**
   * May be <code>null</code> if there are no restrictions.
   */
  private final HashSet<GLImageType> supportedFormats;

  public GLSupportedImageTypes(boolean aAcceptNormalized, boolean aAcceptUnNormalized, ILcdGLDrawable aGLPaintContext) {
    acceptNormalized = aAcceptNormalized;
    acceptUnNormalized = aAcceptUnNormalized;
    if (aGLPaintContext != null) {
      // The final field is assigned here, before runWithContext, because the callback only adds to
      // the set and cannot assign the field.
      supportedFormats = new HashSet<>();
      aGLPaintContext.runWithContext((GLContextCallback) aGlContext -> {
        // Base types are added unconditionally; each later group only when its check passes, so if
        // of all the checks only the GL_ARB_texture_float one passes, the set holds the base and
        // float types.
        supportedFormats.addAll(ImageTypeRegistry.BASE_GL_TYPES);
        if (ImageTypeRegistry.OPTIONAL_REQUIREMENT.isSupported(aGlContext)) {
          supportedFormats.addAll(ImageTypeRegistry.OPTIONAL_GL_TYPES);
        }
        if (ImageTypeRegistry.ADDITIONAL_REQUIREMENT.isSupported(aGlContext)) {
          supportedFormats.addAll(ImageTypeRegistry.ADDITIONAL_GL_TYPES);
        }
        if (GLExtensions.isExtensionSupported(aGlContext, "GL_ARB_texture_float")) {
          supportedFormats.addAll(ImageTypeRegistry.FLOAT_GL_TYPES);
        }
        if (GLExtensions.isExtensionSupported(aGlContext, "GL_ARB_texture_rg")) {
          supportedFormats.addAll(ImageTypeRegistry.RG_GL_TYPES);
        }
        if (GLExtensions.isExtensionSupported(aGlContext, "GL_EXT_texture_integer")) {
          supportedFormats.addAll(ImageTypeRegistry.INTEGER_GL_TYPES);
        }
        if (GLExtensions.isExtensionSupported(aGlContext, "GL_EXT_texture_snorm")) {
          supportedFormats.addAll(ImageTypeRegistry.SNORM_GL_TYPES);
        }
        return false;
      });
    } else {
      supportedFormats = null;
    }
  }

  @Override
  public boolean accepts(ImageTypeRegistry aRegistry, ChannelFormat aInputType) {
    ArrayList<GLImageType> list = ImageTypeRegistry.getGlImageTypes(aInputType);
    // A format with no registered GL types cannot be uploaded and is rejected.
    if (list == null || list.isEmpty()) {
      return false;
    }

    for (int i = 0; i < list.size(); i++) {
      GLImageType imageType = list.get(i);
      if (accepts(aRegistry, imageType)) {
        return true;
      }
    }

    return false;
  }

  @Override
  public boolean accepts(ImageTypeRegistry aRegistry, ClImageType type) {
    return false;
  }

  @Override
  public boolean accepts(ImageTypeRegistry aRegistry, GLImageType t) {
    if (supportedFormats != null) {
      if (!supportedFormats.contains(t)) {
        return false;
      }
    }
    ChannelFormat toConvert = t.getDataType();
    // Number types that are not integral bypass the normalization policy.
    if (!toConvert.getNumberType().isIntegral()) {
      return true;
    }
    // An integral type passes only when its normalized flag matches a mode enabled in the
    // constructor.
    if (t.isNormalized() && acceptNormalized) {
      return true;
    } else if (!t.isNormalized() && acceptUnNormalized) {
      return true;
    }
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
