package com.luciad.format.s57;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * Default implementation of the #ILcdS57AttributeClassDescriptionMap interface.  It reads the information
 * from a property file.
 */
public class TLcdS57AttributeClassDescriptionMap implements ILcdS57AttributeClassDescriptionMap {

  private final static String NAME = "name";
  private final static String VALUE_KEY = "value";


  private ResourceBundle bundle;

  /**
   * Constructs a TLcdS57AttributeClassDescriptionMap.
   * @param aSource the property file to load.  If the property file is located on the ClassPath, only its name should be given.
   */
  public TLcdS57AttributeClassDescriptionMap(String aSource) {
    // The source is a ResourceBundle base name; getBundle throws MissingResourceException when no
    // bundle is found.
    bundle = ResourceBundle.getBundle(aSource);
  }

  @Override
  public String getName(String aAcronym) {
    //get the name from the bundle
    try {
      return bundle.getString(aAcronym + "." + NAME);
    } catch (MissingResourceException e) {
      //We have no name for this acronym
      return null;
    }
  }

  @Override
  public String getValueName(String aAcronym, Object aValue) {
    //get the name for this value from the bundle
    try {
      // The key has the shape acronym.value.<aValue>.name, with aValue rendered through string
      // concatenation.
      return bundle.getString(aAcronym + "." + VALUE_KEY + "." + aValue + "." + NAME);
    } catch (MissingResourceException e) {
      //We have no name for this value
      return null;
    }
  }


  /**
   * Collects the value codes of an acronym by scanning every key in the bundle; duplicate codes
   * collapse in the set. Each matching key must have a dot after the code and an integer code,
   * otherwise substring or Integer.parseInt throws.
   */
  Set<Integer> getValueCodes(String aAcronym) {
    Set<Integer> values = new HashSet<>();

    //unfortunately we will have to parse the keys, as we have no way of getting only the required values in one single call
    Enumeration keys = bundle.getKeys();
    while (keys.hasMoreElements()) {

      // Check whether they match the pattern: aAcronym.VALUE_KEY.value.NAME
      String key = (String) keys.nextElement();
      String prefix = aAcronym + "." + VALUE_KEY + ".";
      if (key.startsWith(prefix)) {
        // With prefix "XYZ.value." the key "XYZ.value.3.name" yields "3"; the end index is the
        // first dot after the prefix.
        String valueString = key.substring(prefix.length(), key.indexOf(".", prefix.length()));
        values.add(Integer.parseInt(valueString));
      }
    }
    return values;
  }

}
