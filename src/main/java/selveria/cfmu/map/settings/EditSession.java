package selveria.cfmu.map.settings;

import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;

import java.awt.Color;
import java.util.Properties;

/**
 * Utility class to extract information needed for an Edit session.
 *
 */
public class EditSession extends MapProperties {

  private static final Logger LOG = new Logger(
          EditSession.class);

  /**
   * Create a new EditSession object extrating informations from the given
   * properties.
   *
   * @param aProperties
   */
  public EditSession(Properties aProperties) {
    super(aProperties);
  }

  /**
   * Utility method transforming an "atConstraint" string to an
   * "atConstraintEdit" string. In other words, the "Edit" keyword is added to
   * the end of the key.
   *
   * @param aString
   * @return the color for that object type
   */
  @Override
  public Color getColor(String aString) {
    // Only the suffixed key is looked up, e.g. "atConstraint" becomes "atConstraintEdit". Unlike
    // getColors, it never falls back to the plain key.
    return super.getColor(aString + "Edit");
  }

  /**
   * Obtains the color to be used when th object type is unavailable.
   * If the key is not found in the properties, white is returned.
   *
   *
   * @param aKey
   * @return the color that should be used when the object type is unavailable
   */
  @Override
  protected Color loadUnavailableColor(String aKey) {

    // The key is used exactly as given; "Edit" is not appended here.
    String colorString = getProperty(aKey);
    Color color;
    //if the key is found
    if (colorString != null) {
      // Parsed with PropertiesParser rather than the getColor path, so an overridden getColor does
      // not affect this value.
      color = PropertiesParser.getPropertyAsColor(colorString);
    } else {
      if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
        LOG.debug("The key [" + aKey + "] was not found in the "
                + "config file for the MAP. Using white.");
      }
      color = Color.white;
    }

    return color;
  }

  /**
   * Obtains colors used in a color scale. The keyword {@code Edit} is
   * concatenated to the input key to look up the list of colors. For example,
   * if the key is {@code atLevel}, this method will look up
   * {@code atLevelEdit}. If that key was never specified, this method will
   * look up the exact same key, {@code atLevel} in this case.
   *
   *
   * @param aDescription
   * @return an array containing colors. Each color represent a break in the
   *         color scale.
   */
  @Override
  public Color[] getColors(String aDescription) {
    String editString = aDescription + "Edit";
    Color[] colors = super.getColors(editString);
    // Only a null result triggers the fallback; an empty array is returned as is.
    if (colors == null) {
      if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
        LOG.debug("The key [" + editString + "] was not "
                + "found in the config file for the MAP. "
                + "Using non-edit colors!.");
      }
      // Falls back to the plain key, which may also return null.
      colors = super.getColors(aDescription);
    }
    return colors;
  }

}
