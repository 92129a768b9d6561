/*
 * Builds property keys from a caller-supplied prefix and reads or writes one shape list's values
 * under those keys in ALcyProperties. Keys are plain concatenation with no separator added, so a
 * prefix needs to end in its own separator; each shape's domain object context sits under prefix,
 * shape string, a dot and the context suffix.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.lucy.util.properties.ALcyProperties;

/**
 * A class to hold and provide access to the properties of a shape list.
 */
public class ShapeListProperties {

  public static final String SHAPE_LIST_KEY = "shapeList";
  public static final String SELECTED_SHAPE_KEY = "selectedShape";

  public static final String DOMAIN_OBJECT_CONTEXT_KEY = "domainObjectContext";

  public static String getShapeListKey(String aPrefix) {
    return aPrefix + SHAPE_LIST_KEY;
  }

  public static String[] getShapeList(ALcyProperties aProperties, String aPrefix, String[] aDefaultValue) {
    return aProperties.getStringArray(getShapeListKey(aPrefix), aDefaultValue);
  }

  public static void setShapeList(ALcyProperties aProperties, String aPrefix, String[] aValue) {
    aProperties.putStringArray(getShapeListKey(aPrefix), aValue);
  }

  public static String getSelectedShapeKey(String aPrefix) {
    return aPrefix + SELECTED_SHAPE_KEY;
  }

  public static String getSelectedShape(ALcyProperties aProperties, String aPrefix, String aDefaultValue) {
    return aProperties.getString(getSelectedShapeKey(aPrefix), aDefaultValue);
  }

  public static void setSelectedShape(ALcyProperties aProperties, String aPrefix, String aValue) {
    aProperties.putString(getSelectedShapeKey(aPrefix), aValue);
  }

  /**
   * With prefix "tea." and shape "s1" this gives "tea.s1.domainObjectContext", the same key
   * ShapeListCodec builds by hand, so the two formats must stay in step.
   */
  public static String getDomainObjectContextKey(String aPrefix, String aShapeString) {
    return aPrefix + aShapeString + "." + DOMAIN_OBJECT_CONTEXT_KEY;
  }

  public static TLcyDomainObjectContext getDomainObjectContext(ALcyProperties aProperties, String aPrefix, String aShapeString) {
    // Passes null as the default, so a shape without a stored context yields null; callers such as
    // the synchronizer check for that.
    return (TLcyDomainObjectContext) aProperties.get(getDomainObjectContextKey(aPrefix, aShapeString), null, TLcyDomainObjectContext.class);
  }

  public static void setDomainObjectContext(ALcyProperties aProperties, String aPrefix, String aShapeString, TLcyDomainObjectContext aValue) {
    aProperties.put(getDomainObjectContextKey(aPrefix, aShapeString), aValue, TLcyDomainObjectContext.class);
  }
}
