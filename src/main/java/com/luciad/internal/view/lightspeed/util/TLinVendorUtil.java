package com.luciad.internal.view.lightspeed.util;

import com.luciad.internal.view.lightspeed.resources.opencl.CLDevice;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.binding.ILcdGLEventListener;

import java.util.Properties;

/**
 * Helper class for OpenGL vendor specific decisions.
 * <p/>
 * initialize(ILcdGLDrawable) has to be called at least once first before the desired vendor
 * information can be requested.
 */
public class TLinVendorUtil {

  /**
   * Currently known vendors
   */
  public enum Vendor {
    /**
     * The first argument is the display name and the rest are match patterns. Patterns are
     * lowercase because identifyVendor lowercases its input before matching.
     */
    AMD("amd", "amd", "ati", "advanced micro devices"),
    NVIDIA("nvidia", "nvidia"),
    INTEL("intel", "intel", "genuineintel"),
    /**
     * UNKNOWN has no patterns, so matches always returns false for it.
     */
    UNKNOWN("unknown");

    private final String displayName;
    private final String[] patterns;

    private Vendor(String aDisplayName, String... aPatterns) {
      displayName = aDisplayName;
      patterns = aPatterns;
    }

    public boolean matches(String aString) {
      for (String pattern : patterns) {
        if (Vendor.containsWord(aString, pattern)) {
          return true;
        }
      }
      return false;
    }

    /**
     * Matches whole words only, so "ati" matches "ati technologies" but not "corporation", where
     * it sits between letters.
     */
    private static boolean containsWord(String aString, String aPattern) {

      int startIdx = 0;
      while (startIdx < aString.length()) {
        int idx = aString.indexOf(aPattern, startIdx);
        if (idx == -1) {
          return false;
        }

        int endIdx = idx + aPattern.length();
        if ((idx == 0 || isSeparator(aString.charAt(idx - 1))) && (endIdx == aString.length() || isSeparator(aString.charAt(endIdx)))) {
          return true;
        } else {
          // The search resumes one character after a rejected hit, so a later whole-word
          // occurrence is still found.
          startIdx = idx + 1;
        }
      }
      return false;
    }

    /**
     * Any character outside a-z and 0-9 counts as a separator, uppercase letters included, which
     * is why the input must be lowercased first.
     */
    private static boolean isSeparator(char aCharacter) {
      return (aCharacter < 'a' || aCharacter > 'z') && (aCharacter < '0' || aCharacter > '9');
    }
  }

  private static boolean initialized = false;
  private static Vendor currentVendor;

  /**
   * Initializes the vendor information using the given drawable.
   */
  public static void initialize(ILcdGLDrawable aDrawable) {
    aDrawable.addGLEventListener(new ILcdGLEventListener() {
      @Override
      public void init(ILcdGLDrawable aGLDrawable) {
        // The GL information is only available once the drawable has a context.
        synchronized (TLinVendorUtil.class) {
          currentVendor = getVendor(aGLDrawable);
          initialized = true;
        }
      }

      @Override
      public void display(ILcdGLDrawable aGLDrawable) {
        // The vendor is determined once, in init.
      }

      @Override
      public void reshape(ILcdGLDrawable aGLDrawable, int aX, int aY, int aWidth, int aHeight) {
        // The vendor does not depend on the size of the drawable.
      }

      @Override
      public void displayChanged(ILcdGLDrawable aGLDrawable, boolean aModeChanged, boolean aDeviceChanged) {
        // The vendor does not depend on the display mode.
      }

      @Override
      public void dispose(ILcdGLDrawable aGLDrawable) {
        // Nothing is held for the drawable.
      }
    });
  }

  /**
   * @return the vendor determined during initialization.
   * @throws RuntimeException if the vendor was not yet initialized.
   */
  public static synchronized Vendor getVendor() {
    if (!initialized) {
      throw new RuntimeException("Call initialize first");
    }
    return currentVendor;
  }

  /**
   * Finds the vendor using the given drawable's GL information.
   *
   * @param aDrawable the drawable to inspect.
   * @return the found vendor, or Vendor.UNKNOWN.
   */
  public static Vendor getVendor(ILcdGLDrawable aDrawable) {
    Properties information = aDrawable.getGLInformation();
    // A missing "gl.vendor" property is null and maps to UNKNOWN.
    String vendor = information.getProperty("gl.vendor");
    return identifyVendor(vendor);
  }

  /**
   * Retrieves the vendor from the given device.
   *
   * @param aCLDevice a CLDevice.
   * @return the vendor from the device.
   */
  public static Vendor getVendor(CLDevice aCLDevice) {
    // 4140 is CL_DEVICE_VENDOR
    String vendorStr = aCLDevice.getStringValue(4140);
    return identifyVendor(vendorStr);
  }

  /**
   * Retrieves information about the graphics card from the drawable's GLInformation,
   * using the properties "gl.vendor", "gl.renderer" and "gl.version".
   *
   * @param aGLDrawable the ILcdGLDrawable to inspect.
   * @return information about the graphics card.
   */
  public static String getVendorInfoForDebug(ILcdGLDrawable aGLDrawable) {
    Properties glInformation = aGLDrawable.getGLInformation();
    String vendor = glInformation.getProperty("gl.vendor");
    String renderer = glInformation.getProperty("gl.renderer");
    String glVersion = glInformation.getProperty("gl.version");
    // Missing properties show up as the text "null" in the result.
    return vendor + ", " + renderer + ", " + glVersion;
  }

  static Vendor identifyVendor(String aVendor) {
    if (aVendor == null) {
      return Vendor.UNKNOWN;
    }
    // The input is lowercased to match the lowercase patterns and the separator rule.
    aVendor = aVendor.toLowerCase();
    // The first vendor in declaration order whose patterns match wins.
    for (Vendor vendor : Vendor.values()) {
      if (vendor.matches(aVendor)) {
        return vendor;
      }
    }
    return Vendor.UNKNOWN;
  }

}
