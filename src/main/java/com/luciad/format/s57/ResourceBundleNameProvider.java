/*
 * Looks up names in a resource bundle under the key code plus ".name", so code ABC reads ABC.name.
 * A missing key yields an empty string.
 */
package com.luciad.format.s57;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ResourceBundleNameProvider implements NameResolver {

  private static final String NAME_SUFFIX = "name";
  private ResourceBundle bundle;

  public ResourceBundleNameProvider(String bundleName) {
    // Throws MissingResourceException here if the bundle itself cannot be found.
    bundle = ResourceBundle.getBundle(bundleName);
  }

  @Override
  public String resolveName(String code) {
    try {
      return bundle.getString(code + "." + NAME_SUFFIX);
    } catch (MissingResourceException e) {
      return "";
    }
  }
}
