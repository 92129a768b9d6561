package com.luciad.view.lightspeed;

import com.luciad.internal.view.lightspeed.CombinedOpenGLProfile;
import com.luciad.internal.view.lightspeed.GLConfigurationRules;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * <p>
 * A class that encapsulates the minimal requirements for a GL context:
 * </p>
 * <ul>
 *   <li>The major and minor version</li>
 *   <li>A list of extensions that <b>MUST</b> be supported</li>
 * </ul>
 * <p>
 * Example:
 * </p>
 * <pre>
 *   TLspOpenGLProfile profile = new TLspOpenGLProfile(TLspOpenGLProfile.LIGHTSPEED_MINIMUM,
 *                                                     3, 0, new String[] { "GL_EXT_framebuffer_object" });
 * </pre>
 */
public class TLspOpenGLProfile {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLspOpenGLProfile.class);

  private TLspOpenGLProfile requiredBaseLine = null;
  private int requiredMajorVersion = -1;
  private int requiredMinorVersion = -1;
  private String[] requiredExtensions = null;

  /**
   * Creates a new OpenGL profile with a base line, a major, minor version and extension.
   */
  public TLspOpenGLProfile(TLspOpenGLProfile aRequiredBaseLine, int aRequiredMajorVersion,
      int aRequiredMinorVersion, String[] aRequiredExtensions) {
    TLcdOutOfBoundsException.internal(new byte[]{-113, -11, 79, 86, -12, 97, 75, 27, -128, 79, -102, -25, -117, 119,
        31, 51, -71, -80, -34});
    requiredBaseLine = aRequiredBaseLine;
    requiredMajorVersion = aRequiredMajorVersion;
    requiredMinorVersion = aRequiredMinorVersion;
    requiredExtensions = aRequiredExtensions;
  }

  /**
   * Subclasses can call this constructor to indicate that no requirements are
   * filled in.
   */
  protected TLspOpenGLProfile() {
    // A value of -1 leaves the version unchecked, and null leaves the baseline and extensions
    // unset.
    this(null, -1, -1, null);
  }

  /**
   * Returns the required OpenGL major version.
   */
  public int getMajorVersion() {
    return requiredMajorVersion;
  }

  /**
   * Sets the required Opengl major version.
   */
  public void setMajorVersion(int aMajorVersion) {
    requiredMajorVersion = aMajorVersion;
  }

  /**
   * Returns the required OpenGL minor version.
   */
  public int getMinorVersion() {
    return requiredMinorVersion;
  }

  /**
   * Sets the required Opengl minor version.
   */
  public void setMinorVersion(int aMinorVersion) {
    requiredMinorVersion = aMinorVersion;
  }

  /**
   * Gets the list of required extensions.
   */
  public String[] getExtensions() {
    // Returns the stored array itself, so changes to it change this profile.
    return requiredExtensions;
  }

  /**
   * Sets the list of required extensions.
   */
  public void setExtensions(String[] aExtensions) {
    requiredExtensions = aExtensions;
  }

  /**
   * Returns a TLspOpenGLProfile that includes all the requirements of the profiles passed in.
   */
  public static TLspOpenGLProfile getSuperSet(TLspOpenGLProfile... aProfiles) {
    // Null entries are skipped. With no arguments, the result has no profiles added.
    CombinedOpenGLProfile comp = new CombinedOpenGLProfile();
    for (TLspOpenGLProfile profile : aProfiles) {
      if (profile != null) {
        comp.addProfile(profile);
      }
    }
    return comp;
  }

  /**
   * Runs the compatibility checks of this profile on the context of the given GL Drawable.
   *
   * @param aGLDrawable the drawable that provides the GL context to test
   * @return <code>true</code> if the context of the given drawable meets this profile, <code>false</code> otherwise
   */
  public boolean isCompatible(final ILcdGLDrawable aGLDrawable) {
    if (aGLDrawable == null) {
      return false;
    }
    // One-element array so the job can hand its result back; the job returns false so that no
    // buffers are swapped.
    boolean[] compatible = {false};
    aGLDrawable.invokeAndWait(drawable -> {
      // The baseline is checked first and recursively, so FRAMEBUFFER_OBJECT also checks
      // LIGHTSPEED_MINIMUM.
      if (requiredBaseLine != null) {
        if (!requiredBaseLine.isCompatible(aGLDrawable)) {
          return false;
        }
      }
      // parseInt throws NumberFormatException if either property is missing or not numeric.
      int major = Integer.parseInt(aGLDrawable.getGLInformation().getProperty("gl.version.major"));
      int minor = Integer.parseInt(aGLDrawable.getGLInformation().getProperty("gl.version.minor"));
      // Versions are compared only when both required parts are non-negative. Major is compared
      // first, and minor only when the majors are equal. With 3.2 required, 3.5 and 4.0 pass,
      // while 3.1 and 2.9 do not.
      if (requiredMajorVersion >= 0 && requiredMinorVersion >= 0) {
        if (major < requiredMajorVersion) {
          return false;
        }
        if ((major == requiredMajorVersion) && (minor < requiredMinorVersion)) {
          return false;
        }
      }
      if (requiredExtensions != null) {
        for (String ext : requiredExtensions) {
          // Every listed extension must be available. A single missing one fails the check.
          if (!GLConfigurationRules.isExtensionAvailable(aGLDrawable, ext)) {
            return false;
          }
        }
      }
      compatible[0] = true;
      return false;
    });
    return compatible[0];
  }

  /**
   * Minimal OpenGL profile
   * <p>
   * Requires OpenGL 2 and no additional extensions
   * </p>
   */
  public static final TLspOpenGLProfile LIGHTSPEED_MINIMUM = new TLspOpenGLProfile(null, 2, 0, null);
  /**
   * Framebuffer object profile
   * <p>
   * Requires {@link #LIGHTSPEED_MINIMUM} AND GL_ARB_framebuffer_object
   * </p>
   */
  public static final TLspOpenGLProfile FRAMEBUFFER_OBJECT =
      new TLspOpenGLProfile(TLspOpenGLProfile.LIGHTSPEED_MINIMUM, 2, 0, new String[]{"GL_ARB_framebuffer_object"});

  @Override
  public String toString() {
    String result = "Required OpenGL version: \n" +
                    "Major version: " + requiredMajorVersion + "\n" +
                    "Minor version: " + requiredMinorVersion + "\n";
    // The extension section is left out when the array is null or empty. Unset versions print as
    // -1.
    if (requiredExtensions != null && requiredExtensions.length != 0) {
      result += "Required extensions: \n";
      for (int i = 0; i < requiredExtensions.length; i++) {
        result += requiredExtensions[i] + "\n";
      }
    }
    return result;
  }
}
