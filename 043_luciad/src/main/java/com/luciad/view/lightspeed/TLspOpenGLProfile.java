package com.luciad.view.lightspeed;

import com.luciad.internal.view.lightspeed.CombinedOpenGLProfile;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * <p>
 * Represents a set of OpenGL capabilities, which can be used to detect whether a certain OpenGL context
 * meets a set of requirements.
 * </p>
 * <p>
 * Any OpenGL profile can be the base line for another, thus creating a hierarchical tree of OpenGL profiles. This
 * allows profiles representing more advanced OpenGL features to consider the minimum requirements such as
 * Lightspeed itself.
 * </p>
 * 
 */
public class TLspOpenGLProfile {

  /**
   * Returns a minimum open gl profile which satisfies all requirements of the given profiles.
   *
   * @param aProfiles a list of profiles.
   *
   * @return the minimum open gl profile.
   */
  public static TLspOpenGLProfile getSuperSet( TLspOpenGLProfile... aProfiles ) {
    CombinedOpenGLProfile superSet = new CombinedOpenGLProfile();
    for ( TLspOpenGLProfile profile : aProfiles ) {
      if ( profile != null ) {
        superSet.addProfile( profile );
      }
    }
    return superSet;
  }

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLspOpenGLProfile.class );

  private TLspOpenGLProfile requiredBaseLine = null;
  /**
   * A value of -1 means no version requirement; the version check runs only when both major and
   * minor are zero or more.
   */
  private int majorVersion = -1;
  private int minorVersion = -1;
  private String[] extensions = null;

  /**
   * Creates a <code>TLspOpenGLProfile</code> object with the provided OpenGL properties
   *
   * @param aRequiredBaseLine A lower bound for the required OpenGL capabilities
   * @param aRequiredMajorVersion The required OpenGL major version number
   * @param aRequiredMinorVersion The required OpenGL minor version number
   * @param aRequiredExtensions The required OpenGL extensions
   */
  public TLspOpenGLProfile( TLspOpenGLProfile aRequiredBaseLine, int aRequiredMajorVersion,
                            int aRequiredMinorVersion, String[] aRequiredExtensions ) {
    TLcdOutOfBoundsException.internal( new byte[]{-113, -11, 79, 86, -12, 97, 75, 27, -128, 79, -102, -25, -117, 119,
                                                  31, 51, -71, -80, -34} );
    requiredBaseLine = aRequiredBaseLine;
    majorVersion = aRequiredMajorVersion;
    minorVersion = aRequiredMinorVersion;
    extensions = aRequiredExtensions;
  }

  /**
   * Creates an empty TLspOpenGLProfile
   */
  protected TLspOpenGLProfile() {
    this( null, -1, -1, null );
  }

  /**
   * Creates a <code>TLspOpenGLProfile</code> object with the provided OpenGL lower bound
   *
   * @param aBaseLine The lower bound for the required OpenGL capabilities
   */
  protected TLspOpenGLProfile( TLspOpenGLProfile aBaseLine ) {
    this( aBaseLine, -1, -1, null );
  }

  /**
   * Returns the required major version of OpenGL
   *
   * @return the required major version of OpenGL
   */
  public int getMajorVersion() {
    return majorVersion;
  }

  /**
   * Sets the required major version of OpenGL
   *
   * @param aMajorVersion the required major version of OpenGL
   */
  public void setMajorVersion( int aMajorVersion ) {
    majorVersion = aMajorVersion;
  }

  /**
   * Returns the required minor version of OpenGL
   *
   * @return the required minor version of OpenGL
   */
  public int getMinorVersion() {
    return minorVersion;
  }

  /**
   * Sets the required minor version of OpenGL
   *
   * @param aMinorVersion the required minor version of OpenGL
   */
  public void setMinorVersion( int aMinorVersion ) {
    minorVersion = aMinorVersion;
  }

  /**
   * Returns an array of extension names which is the required extensions that must be supported by the capabilities of an OpenGL drawable in order to satisfy these requirements
   *
   * @return an array of required extensions
   */
  public String[] getExtensions() {
    return extensions;
  }

  /**
   * Sets an array of extension names which is the required extensions that must be supported by the capabilities of an OpenGL drawable in order to satisfy these requirements
   *
   * @param aExtensions the array of required extensions
   */
  public void setExtensions( String[] aExtensions ) {
    extensions = aExtensions;
  }

  /**
   * Checks wether or not the provided GL context supports these requirements
   *
   * @param aGLDrawable an offscreen GL drawable
   *
   * @return true, if the requirements are met, false otherwise
   */
  public boolean isCompatible( ILcdGLDrawable aGLDrawable ) {

    // A null drawable is never compatible.
    if ( aGLDrawable == null ) {
      return false;
    }

    //get the capabilities
    boolean current = aGLDrawable.isCurrent();
    // The GL information can only be queried with the context current; it is released in the
    // finally block only if this method made it current, so a caller's current context stays
    // current.
    if ( !current ) {
      aGLDrawable.makeCurrent();
    }

    try {
      //check the base line
      if ( requiredBaseLine != null && !requiredBaseLine.isCompatible( aGLDrawable ) ) {
        return false;
      }

      //fetch the major and minor version
      int major = Integer.parseInt( aGLDrawable.getGLInformation().getProperty( "gl.version.major" ) );
      int minor = Integer.parseInt( aGLDrawable.getGLInformation().getProperty( "gl.version.minor" ) );

      //check the OpenGL version
      if ( majorVersion >= 0 && minorVersion >= 0 ) {
        if ( major < majorVersion ) {
          return false;
        }
        if ( major == majorVersion && minor < minorVersion ) {
          return false;
        }
      }

      //check the extension names
      if ( extensions != null ) {
        // All listed extensions must be available; a null array places no extension requirement.
        for ( String ext : extensions ) {
          if ( !com.luciad.internal.view.lightspeed.GLConfigurationRules.isExtensionAvailable( aGLDrawable, ext ) ) {
            return false;
          }
        }
      }
    }
    finally {
      if ( !current ) {
        aGLDrawable.release();
      }
    }
    return true;
  }

  /**
   * Checks wether or not an OpenGL extension is available
   *
   * @param aGLDrawable An offscreen GL drawable
   * @param aExtension an OpenGL extension
   *
   * @return true if the context supports the OpenGL extension
   */
  public static boolean isExtensionAvailable( ILcdGLDrawable aGLDrawable, String aExtension ){
    return com.luciad.internal.view.lightspeed.GLConfigurationRules.isExtensionAvailable( aGLDrawable, aExtension );
  }

  /**
   * This represents the minimum required OpenGL profile for Lightspeed.
   */
  public static final TLspOpenGLProfile LIGHTSPEED_MINIMUM = 
    new TLspOpenGLProfile( null, 2, 0, null );

  /**
   * This represents the minimum profile that additionally requires the framebuffer object extension.
   */
  public static final TLspOpenGLProfile FRAMEBUFFER_OBJECT = 
    new TLspOpenGLProfile( LIGHTSPEED_MINIMUM, 2, 0, new String[]{"GL_ARB_framebuffer_object"} );

  /**
   * Returns a string representation of this object.
   *
   * @return a string representation of this object.
   */
  @Override
  public String toString() {
    String result = "Required OpenGL version: " + "\n" +
                    "Major version: " + majorVersion + "\n" + "Minor version: "
                    + minorVersion + "\n";

    if ( extensions == null || extensions.length == 0 ) {
      return result;
    }
    result += "Required extensions: " + "\n";

    for ( int i = 0; i < extensions.length; i++ ) {
      String extension = extensions[i];
      result += extension + "\n";
    }
    return result;
  }
}
