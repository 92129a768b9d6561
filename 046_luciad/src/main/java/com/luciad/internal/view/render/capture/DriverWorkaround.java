/*
 * Flags known graphics driver problems so rendering code can switch to alternative paths. Each
 * constant pairs a system property suffix with the GL vendors and platforms it applies to and a
 * default value. isEnabled detects the vendor of the given drawable and, only on a matching vendor
 * and platform, lets a system property override that default.
 */
package com.luciad.internal.view.render.capture;

import com.luciad.internal.platform.Platform;
import com.luciad.internal.view.opengl.binding.GlBindingType;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.util.EnumSet;

public enum DriverWorkaround {
  NO_POINT_SPRITE_TEXTURE_COORDINATES(
      "noPointSpriteTextureCoordinates",
      EnumSet.of(GlBindingType.INTEL),
      EnumSet.of(Platform.WINDOWS_32, Platform.WINDOWS_64, Platform.LINUX_32, Platform.LINUX_64),
      true),
  NO_DEPTH_PEELING_LINE_SMOOTH(
      "noDepthPeelingLineSmooth",
      EnumSet.of(GlBindingType.ATI),
      EnumSet.allOf(Platform.class),
      true),
  NO_WIDE_STIPPLED_LINE_SMOOTH(
      "noWideStippledLineSmooth",
      EnumSet.of(GlBindingType.ATI),
      EnumSet.allOf(Platform.class),
      true),
  THREADED_OPTIMIZATION_WARNING(
      "threadedOptimizationWarning",
      EnumSet.of(GlBindingType.NVIDIA),
      EnumSet.of(Platform.WINDOWS_32, Platform.WINDOWS_64),
      true),
  NO_PBO_FOR_TEXTURE_UPLOAD(
      "noPboForTextureUpload",
      EnumSet.of(GlBindingType.ATI),
      EnumSet.allOf(Platform.class),
      true),
  NO_STENCIL_TEXTURE_ATTACHMENT_FOR_FBO(
      "noStencilTextureAttachmentForFbo",
      EnumSet.of(GlBindingType.INTEL),
      EnumSet.of(Platform.WINDOWS_32, Platform.WINDOWS_64, Platform.LINUX_32, Platform.LINUX_64),
      true),

  // The following two workarounds are off by default, while all others are on by default
  BROKEN_DEPTH_STENCIL_SUPPORT(
      "noPackedDepthStencilFBO",
      EnumSet.of(GlBindingType.INTEL),
      EnumSet.allOf(Platform.class),
      false),
  BROKEN_MIP_MAP(
      "noMipMap",
      EnumSet.of(GlBindingType.INTEL),
      EnumSet.allOf(Platform.class),
      false),
  ;

  private final Platform currentPlatform;
  private final String propertyName;
  private final EnumSet<GlBindingType> affectedVendors;
  private final EnumSet<Platform> affectedPlatforms;
  private final boolean defaultValue;

  /**
   * The current platform is looked up once per constant during enum initialization and never
   * again, so all constants hold the same value.
   */
  private DriverWorkaround(String aPropertyName, EnumSet<GlBindingType> aVendors, EnumSet<Platform> aPlatforms, boolean aDefault) {
    currentPlatform = Platform.getCurrent();
    propertyName = aPropertyName;
    affectedVendors = aVendors;
    affectedPlatforms = aPlatforms;
    defaultValue = aDefault;
  }

  /**
   * The vendor is detected anew on every call. For example, BROKEN_MIP_MAP on an INTEL binding
   * reads com.luciad.view.lightspeed.vendor.<vendor display name>.noMipMap and falls back to
   * false. Boolean.valueOf yields true only for the text "true", ignoring case, so any other value
   * turns the workaround off.
   */
  public boolean isEnabled(ILcdGLDrawable aPaintContext) {
    GlBindingType vendor = OpenGlBindings.createBinding(aPaintContext);
    if (affectedVendors.contains(vendor) && affectedPlatforms.contains(currentPlatform)) {
      // Note that in addition to the propertyName argument, the actual system properties that are
      // queried also contain the vendor name.
      return Boolean.valueOf(System.getProperty("com.luciad.view.lightspeed.vendor." + vendor.getDisplayName() + "." + propertyName, Boolean.toString(defaultValue)));
    } else {
      // An unaffected vendor or platform always reports false, whatever the system property says.
      return false;
    }
  }

}
