package com.luciad.format.s57;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * Name lookup that maps names to properties in a <code>ResourceBundle</code>.
 *
 * <p>Names are mapped using predefined formats for the feature/attribute properties whose names
 * are looked up.</p>
 */
public class ResourceNameLookup implements Translator {

  /**
   * Attribute names are stored in the bundle under the key "<code>.name".
   */
  private static final String NAME_KEY = "name";
  private static final String VALUE_KEY = "value";

  private ResourceBundle bundle;

  /**
   * Constructs a new resource lookup.
   *
   * @param bundleName the name of the resource bundle to load values from
   */
  public ResourceNameLookup(String bundleName) {
    bundle = ResourceBundle.getBundle(bundleName);
  }

  @Override
  public String lookupName(String code) {
    try {
      // Returns null, not an exception, when the bundle has no name for the code.
      return bundle.getString(code + "." + NAME_KEY);
    }
    catch (MissingResourceException e) {
      return null;
    }
  }

  @Override
  public String formatMessage(String code, Object value) {
    try {
      // Value names use the key "<code>.value.<value>.name". For code "X" and value 3, that is
      // "X.value.3.name".
      return bundle.getString(code + "." + VALUE_KEY + "." + value + "." + NAME_KEY);
    }
    catch (MissingResourceException e) {
      return null;
    }
  }

  /**
   * Collects the numeric value segment of every key of the form "<prefix>.value.<n>.<more>".
   * Parsing fails when that segment is not an integer or has no dot after it.
   */
  Set<Integer> getValueCodes(String prefix) {
    Set codes = new HashSet();
    Enumeration keys = bundle.getKeys();
    while (keys.hasMoreElements()) {
      String key = (String) keys.nextElement();
      // The trailing dot ensures that only keys below the value level match.
      String valuePrefix = prefix + "." + VALUE_KEY + ".";
      if (key.startsWith(valuePrefix)) {
        codes.add(Integer.parseInt(key.substring(valuePrefix.length(), key.indexOf(".", valuePrefix.length()))));
      }
    }
    return codes;
  }
}
