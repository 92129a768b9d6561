package com.luciad.format.s57;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This default implementation of an {@link ILcdS57ObjectClassDescriptionMap} decodes textual descriptions from
 * a Java <code>ResourceBundle</code>.
 */
public class TLcdS57ObjectClassDescriptionMap implements ILcdS57ObjectClassDescriptionMap {

  private static final String NAME = "name";

  private ResourceBundle bundle;

  /**
   * Creates a new S57 object class description map with a named Java
   * <code>ResourceBundle</code>.
   */
  public TLcdS57ObjectClassDescriptionMap(String aSource) {
    // Throws MissingResourceException right away if no bundle exists under this base name.
    bundle = ResourceBundle.getBundle(aSource);
  }

  @Override
  public String getName(String aAcronym) {
    try {
      // Keys are the acronym plus ".name", so acronym "ABC" is looked up as "ABC.name".
      return bundle.getString(aAcronym + "." + NAME);
    } catch (MissingResourceException e) {
      // A missing key gives an empty string, never null.
      return "";
    }
  }

}
