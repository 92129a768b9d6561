/*
 * Looks up display names for data models, types, properties and property values in a resource
 * bundle, and falls back to the plain name or to the value's toString when there is no entry. The
 * bundle is either given directly or loaded lazily from a base name on the first lookup. If
 * loading fails, an empty fallback bundle is kept from then on, so every later lookup misses and
 * returns the names.
 */
package com.luciad.datamodel;

import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A data model display name provider that reads the name from a
 * {@link java.util.ResourceBundle}. Keys are the same as used in data object expressions.
 */
public class TLcdResourceBundleDataModelDisplayNameProvider implements ILcdDataModelDisplayNameProvider {

  /**
   * Null until first use when built from a base name; once set, it is never reloaded.
   */
  private ResourceBundle bundle;
  private String baseName;

  public TLcdResourceBundleDataModelDisplayNameProvider(String aBaseName) {
    this.baseName = aBaseName;
  }

  public TLcdResourceBundleDataModelDisplayNameProvider(ResourceBundle aResourceBundle) {
    this.bundle = aResourceBundle;
  }

  /**
   * Synchronized so that concurrent first lookups serialize the check and the load.
   */
  private synchronized ResourceBundle getResourceBundle() {
    if (bundle == null) {
      try {
        ResourceBundle tmp = ResourceBundle.getBundle(baseName);
        // only set, if the previous statement did not fail
        bundle = tmp;
      } catch (MissingResourceException aExc) {
        bundle = fallbackBundle;
      }
    }
    return bundle;
  }

  @Override
  public String getDisplayName(TLcdDataModel aDataModel) {
    try {
      return getResourceBundle().getString(dataModelName(aDataModel));
    } catch (MissingResourceException e) {
      return aDataModel.getName();
    }
  }

  @Override
  public String getDisplayName(TLcdDataType aType) {
    try {
      return getResourceBundle().getString(typeName(aType));
    } catch (MissingResourceException e) {
      return aType.getName();
    }
  }

  @Override
  public String getDisplayName(TLcdDataProperty aProperty) {
    try {
      // The key uses the property's declaring type, so property city declared on Person looks up
      // Person.city.
      return getResourceBundle().getString(propertyKey(aProperty));
    } catch (MissingResourceException e) {
      return aProperty.getName();
    }
  }

  @Override
  public String getDisplayName(TLcdDataType aType, Object aValue) {
    try {
      // For example, value RED of type Color looks up Color.RED.
      return getResourceBundle().getString(valueKey(aType, aValue));
    } catch (MissingResourceException e) {
      return aValue.toString();
    }
  }

  private String dataModelName(TLcdDataModel aDataModel) {
    return aDataModel.getName();
  }

  private String typeName(TLcdDataType aType) {
    return aType.getName();
  }

  private String propertyKey(TLcdDataProperty aProperty) {
    return typeName(aProperty.getDeclaringType()) + "." + aProperty.getName();
  }

  private String valueKey(TLcdDataType aType, Object aValue) {
    return typeName(aType) + "." + aValue.toString();
  }

  /**
   * handleGetObject answers null and there is no parent bundle, so getString throws
   * MissingResourceException for every key and each getDisplayName takes its catch branch.
   */
  private static final ResourceBundle fallbackBundle = new ResourceBundle() {

    @Override
    protected Object handleGetObject(String aKey) {
      return null;
    }

    @Override
    public Enumeration<String> getKeys() {
      return new Enumeration<String>() {
        @Override
        public boolean hasMoreElements() {
          return false;
        }

        @Override
        public String nextElement() {
          throw new UnsupportedOperationException();
        }
      };
    }
  };
}
