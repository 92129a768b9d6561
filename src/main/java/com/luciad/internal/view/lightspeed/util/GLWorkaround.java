/*
 * Lists driver-specific OpenGL workarounds, each with the vendors it applies to, a property name
 * suffix and a default value. isActive first asks the vendor of the drawable, rejects vendors
 * outside the set, and only then consults the system property.
 */
package com.luciad.internal.view.lightspeed.util;

import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.util.EnumSet;
import java.util.Locale;

/**
 * OpenGL driver workarounds. A workaround applies only on the graphics vendors it names; there the
 * system property {@code com.luciad.view.lightspeed.vendor.<vendor>.<name>} turns it on or off,
 * and without that property its default holds.
 */
public enum GLWorkaround {

  /**
   * Textures are uploaded without pixel buffer objects.
   */
  NO_PBO_FOR_TEXTURE_UPLOAD("noPboForTextureUpload", EnumSet.of(TLinVendorUtil.Vendor.AMD), true),

  /**
   * Point sprites get no texture coordinates: shaders read gl_PointCoord instead of gl_TexCoord[0].
   */
  NO_POINT_SPRITE_TEXTURE_COORDINATES("noPointSpriteTextureCoordinates", EnumSet.of(TLinVendorUtil.Vendor.INTEL), true);

  private final String propertyName;
  private final EnumSet<TLinVendorUtil.Vendor> affectedVendors;
  private final boolean defaultValue;

  GLWorkaround(String aPropertyName, EnumSet<TLinVendorUtil.Vendor> aAffectedVendors, boolean aDefaultValue) {
    propertyName = aPropertyName;
    affectedVendors = aAffectedVendors;
    defaultValue = aDefaultValue;
  }

  /**
   * @return true when this workaround applies to the OpenGL driver of the drawable
   */
  public boolean isActive(ILcdGLDrawable aGLDrawable) {
    TLinVendorUtil.Vendor vendor = TLinVendorUtil.getVendor(aGLDrawable);
    // Vendors outside the set never get the workaround, whatever any system property says.
    if (!affectedVendors.contains(vendor)) {
      return false;
    }
    // For AMD and NO_PBO_FOR_TEXTURE_UPLOAD this gives
    // com.luciad.view.lightspeed.vendor.amd.noPboForTextureUpload; Locale.ROOT keeps the
    // lower-casing independent of the default locale.
    String property = "com.luciad.view.lightspeed.vendor." + vendor.name().toLowerCase(Locale.ROOT) + "." + propertyName;
    // parseBoolean treats anything but a case-insensitive "true" as false, so a misspelt value
    // switches the workaround off rather than keeping the default.
    return Boolean.parseBoolean(System.getProperty(property, Boolean.toString(defaultValue)));
  }
}
