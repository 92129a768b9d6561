package com.luciad.view.lightspeed;

import com.luciad.internal.view.lightspeed.CompositeOpenGLRequirement;
import com.luciad.internal.view.atmosphere.GLExtensions;
import com.luciad.util.AccessCheck;
import com.luciad.util.PlatformUtil;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Specifies OpenGL version and extension requirements.
 */
public class OpenGLRequirement {

  /**
   * Shared by all instances; set once when the class loads.
   */
  private static Logger sLogger = LoggerFactory.getLogger(OpenGLRequirement.class);

  /**
   * A negative value here, or in minorVersion, disables the version check in isSupported.
   */
  private int majorVersion;
  private int minorVersion;
  /**
   * May be null, meaning no extensions are checked.
   */
  private String[] extensions;
  /**
   * When set, isSupported fails whenever the parent requirement fails, so requirements form a
   * chain.
   */
  private OpenGLRequirement parent = null;

  protected OpenGLRequirement() {
    // -1 for both versions means no version is required; no parent and no extensions.
    this(null, -1, -1, null);
  }

  protected OpenGLRequirement(OpenGLRequirement aParent) {
    this(aParent, -1, -1, null);
  }

  /**
   * Creates a requirement. A negative major or minor version means that no version is required.
   */
  public OpenGLRequirement(OpenGLRequirement aParent, int aMajorVersion, int aMinorVersion, String[] aExtensions) {
    AccessCheck.check(new byte[]{-113, -11, 79, 86, -12, 97, 75, 27, -128, 79, -102, -25, -117, 119, 31, 51,
        -71, -80, -34});
    // The array is stored as given, so later changes to it by the caller affect this requirement.
    parent = aParent;
    majorVersion = aMajorVersion;
    minorVersion = aMinorVersion;
    extensions = aExtensions;
  }

  /**
   * The minimum OpenGL major version.
   *
   * @return The minimum OpenGL major version.
   */
  public int getMajorVersion() {
    return majorVersion;
  }

  /**
   * Sets the minimum OpenGL major version.
   *
   * @param aMajorVersion The minimum OpenGL major version.
   */
  public void setMajorVersion(int aMajorVersion) {
    majorVersion = aMajorVersion;
  }

  /**
   * The minimum OpenGL minor version.
   *
   * @return The minimum OpenGL minor version.
   */
  public int getMinorVersion() {
    return minorVersion;
  }

  /**
   * Sets the minimum OpenGL minor version.
   *
   * @param aMinorVersion The minimum OpenGL minor version.
   */
  public void setMinorVersion(int aMinorVersion) {
    minorVersion = aMinorVersion;
  }

  /**
   * Returns the OpenGL extensions that are required.
   *
   * @return The OpenGL extensions that are required.
   */
  public String[] getExtensions() {
    return extensions;
  }

  /**
   * Sets the OpenGL extensions that are required.
   *
   * @param aExtensions The OpenGL extensions that are required.
   */
  public void setExtensions(String[] aExtensions) {
    extensions = aExtensions;
  }

  /**
   * Combines the given non-null requirements into one requirement.
   *
   * @param aRequirements	 The requirements to combine.
   * @return The combined requirement.
   */
  public static OpenGLRequirement merge(OpenGLRequirement... aRequirements) {
    // Null entries are skipped, so merge() with no arguments or only nulls yields an empty
    // composite.
    CompositeOpenGLRequirement result = new CompositeOpenGLRequirement();
    for (OpenGLRequirement requirement : aRequirements) {
      if (requirement != null) {
        result.add(requirement);
      }
    }
    return result;
  }

  /**
   * Checks whether the given paint context meets this requirement and the requirement of its parent.
   *
   * @return true if the requirement is met, false otherwise
   */
  public boolean isSupported(ILcdGLDrawable aContext) {
    // No context means nothing can be checked, so the requirement counts as unmet.
    if (aContext == null) {
      return false;
    }

    // The result is written from inside the callback passed to execute, so it needs a mutable
    // holder.
    AtomicBoolean supported = new AtomicBoolean(true);
    aContext.execute(aGL -> {
      if (parent != null) {
        // The parent is checked first, so a failing base requirement stops the check before any
        // version is parsed.
        if (!parent.isSupported(aContext)) {
          supported.set(false);
          return false;
        }
      }

      // Integer.parseInt throws NumberFormatException if a version property is missing or not
      // numeric.
      int major = Integer.parseInt(aContext.getProperties().getProperty("gl.version.major"));
      int minor = Integer.parseInt(aContext.getProperties().getProperty("gl.version.minor"));

      // Versions compare major first; the minor only matters when the majors are equal. For
      // example, 4.2 is met by 4.5 and 5.0, but not by 4.1.
      if (majorVersion >= 0 && minorVersion >= 0) {
        if (major < majorVersion) {
          supported.set(false);
          return false;
        } else if (major == majorVersion) {
          if (minor < minorVersion) {
            supported.set(false);
            return false;
          }
        }
      }

      // Every listed extension must be supported; one missing extension fails the whole
      // requirement.
      if (extensions != null) {
        for (String extension : extensions) {
          if (!supportsExtension(aContext, extension)) {
            supported.set(false);
            return false;
          }
        }
      }
      return false;
    });

    return supported.get();
  }

  /**
   * Checks if the OpenGL driver supports the extension with the given name.
   *
   * @param aContext       The context to check.
   * @param aExtensionName The name of the extension to check.
   * @return {@code true} if the extension is supported, {@code false} in all other cases.
   */
  public static boolean supportsExtension(ILcdGLDrawable aContext, String aExtensionName) {
    return GLExtensions.supportsExtension(aContext, aExtensionName);
  }

  /**
   * The default minimum OpenGL version.
   */
  public static final OpenGLRequirement DEFAULT_REQUIREMENT = PlatformUtil.isAndroid() ?
                                                              new OpenGLRequirement(null, 2, 0, null) :
                                                              new OpenGLRequirement(null, 4, 2, null);

  /**
   * Chained to DEFAULT_REQUIREMENT, so both the platform default version and the framebuffer
   * extension must be met.
   */
  public static final OpenGLRequirement FRAMEBUFFER_REQUIREMENT = new OpenGLRequirement(
      DEFAULT_REQUIREMENT,
      2,
      0,
      new String[]{"GL_ARB_framebuffer_object"});

  /**
   * Returns a String representation of this object.
   *
   * @return A String representation of this object.
   */
  @Override
  public String toString() {
    String result = "Required OpenGL version: \n" +
                    "Major version: " + majorVersion + "\n" +
                    "Minor version: " + minorVersion + "\n";
    // The extensions section is omitted when the array is null or empty.
    if (extensions != null && extensions.length != 0) {
      result += "Required extensions: \n";
      for (int i = 0; i < extensions.length; i++) {
        result += extensions[i] + "\n";
      }
    }
    return result;
  }
}
