package com.luciad.internal.view.atmosphere;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.ILspView;

/**
 * <p>This class provides functionality for detecting GL capabilities.</p>
 *
 * <p>The user can disable an OpenGL extension by setting the system property
 * com.luciad.view.opengl.extensions. followed by the extension name to false, for example:</p>
 * <ul><li>com.luciad.view.opengl.extensions.GL_ARB_texture_non_power_of_two</li>
 * <li>com.luciad.view.opengl.extensions.GL_ARB_texture_rg</li>
 * </ul>
 */
public class GLExtensions {

  /**
   * Package-visible so that GlConfigRule logs through the same logger.
   */
  static Logger logger = LoggerFactory.getLogger(GLExtensions.class);

  private GLExtensions() {// this class does not need to be instantiated
  }


  /**
   * Must match the prefix GlConfigRule uses when it writes properties, because that is how config
   * rules take effect here.
   */
  private static final String EXTENSION_PROPERTY_PREFIX = "com.luciad.view.opengl.extensions.";

  public static final String GL_ARB_TEXTURE_NON_POWER_OF_TWO = "GL_ARB_texture_non_power_of_two";
  public static final String GL_ARB_TEXTURE_FLOAT = "GL_ARB_texture_float";
  public static final String GL_ARB_TEXTURE_RG = "GL_ARB_texture_rg";
  public final static String GL_EXT_TEXTURE_INTEGER = "GL_EXT_texture_integer";
  public final static String GL_EXT_TEXTURE_SNORM = "GL_EXT_texture_snorm";

  private static final String PROFILE_CONFIG_PATH = "com/luciad/view/lightspeed/TLspOpenGLProfile.cfg";

  /**
   * Rules are applied when the context is created, not immediately; the view is only used in the
   * trace message.
   */
  public static void applyConfiguration(ILspView view, ILcdGLDrawable context) {
    if(logger.isTraceEnabled()){
      logger.trace("Applying GL configuration rules to [" +view+ "]");
    }
    //apply to view when context is created
    context.addContextListener(new GlPropertiesListener());
  }

  /**
   * Gets whether the given OpenGL extension is enabled in the application.
   *
   * @param aContext the current paint context.
   * @param aExtensionName is the name of the extension to query.
   *
   * @return true to use the extension, false otherwise.
   */
  public static boolean isExtensionEnabled(ILcdGLDrawable aContext, String aExtensionName) {
    return isExtensionEnabled(aContext.getGL(), aExtensionName);
  }

  /**
   * Gets whether the given OpenGL extension is enabled in the application.
   *
   * @param aContext the current GL context.
   * @param aExtensionName is the name of the extension to query.
   *
   * @return true to use the extension, false otherwise.
   */
  public static boolean isExtensionEnabled(ILcdGL aContext, String aExtensionName) {
    // A missing property defaults to "true"; any value other than "true" (case-insensitive)
    // disables the extension. Both the property and the driver must allow it.
    boolean available = Boolean.parseBoolean( System.getProperty( EXTENSION_PROPERTY_PREFIX + aExtensionName, "true" ) );
    boolean has = aContext.isExtensionAvailable(aExtensionName);
    return available && has;
  }
}
