package com.luciad.internal.lucy.addons.tea;

import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.lucy.util.properties.ALcyProperties;

/**
 * Static utility class to manipulate all properties relevant for a list of shapes.
 * The following keys are used, all <b>not</b> starting with a dot:
 * <ul>
 * <li>"shapeList": string. Contains the list of shape names.</li>
 * <li>"selectedShape": string. The name of the selected shape.</li>
 * <li>"[shape]": string. Various data for the given shape named "shape",
 *   as well as data supplying relevant context information for the actual
 *   domain object represented by this shape.</li>
 * </ul>
 * All keys are prefixed with a String passed in as a parameter by the client.
 */
public class ShapeListUtil {

  /**
   * Key for the list of registered shapes.
   */
  public static final String SHAPE_LIST = "shapeList";

  /**
   * Key for the name of the currently selected shape.
   */
  public static final String SELECTED_SHAPE = "selectedShape";

  /**
   * Sub-key for the context object of a shape.
   */
  public static final String DOMAIN_OBJECT_CONTEXT = "domainObjectContext";

  /** Generate the property key for the list of shape names.
   * @param aPrefix the prefix for all properties
   * @return String the full key name
   */
  public static String shapeListKey(String aPrefix) {
    // The prefix is joined without a separator, so tea. gives tea.shapeList.
    return aPrefix + SHAPE_LIST;
  }

  /**
   * Returns the list of shape names for the given set of properties.
   *
   * @param aProperties     the properties
   * @param aPrefix the prefix for all properties
   * @param aDefaultList the list returned if none is stored
   *
   * @return the list of names
   */
  public static String[] getShapeList(ALcyProperties aProperties, String aPrefix, String[] aDefaultList) {
    // Returns aDefaultList when nothing is stored. ShapeListCodec passes null to detect absence.
    return aProperties.getStringArray(shapeListKey(aPrefix), aDefaultList);
  }

  /**
   *  Set a new list of shape names.
   */
  public static void setShapeList(ALcyProperties aProperties, String aPrefix, String[] aShapeNames) {
    aProperties.putStringArray(shapeListKey(aPrefix), aShapeNames);
  }

  /** Generate the property key for the selected shape name. */
  public static String selectedShapeKey(String aPrefix) {
    return aPrefix + SELECTED_SHAPE;
  }

  /** Accessor for the name of the selected shape.   */
  public static String getSelectedShape(ALcyProperties aProperties, String aPrefix, String aDefaultValue) {
    // Returns aDefaultValue when no selected shape is stored.
    return aProperties.getString(selectedShapeKey(aPrefix), aDefaultValue);
  }

  /** Sets the name of the selected shape.   */
  public static void setSelectedShape(ALcyProperties aProperties, String aPrefix, String aName) {
    aProperties.putString(selectedShapeKey(aPrefix), aName);
  }

  /** Given a key prefix generate the property key for the domain object context of the declared shape. */
  public static String domainObjectContextKey(String aPrefix, String aShapeName) {
    // Prefix tea. and Shape1 give tea.Shape1.domainObjectContext. RemoveItemAction deletes
    // everything under tea.Shape1. with the same layout.
    return aPrefix + aShapeName + "." + DOMAIN_OBJECT_CONTEXT;
  }

  /** Accessor for the domain object of a shape.   */
  public static TLcyDomainObjectContext getDomainObjectContext(ALcyProperties aProperties, String aPrefix, String aShapeName) {
    // Gives null when nothing is stored under the key. AddShapeAction treats such names as never
    // matching.
    return (TLcyDomainObjectContext) aProperties.get(domainObjectContextKey(aPrefix, aShapeName), null, TLcyDomainObjectContext.class);
  }

  /** Sets the domain object of a shape.   */
  public static void setDomainObjectContext(ALcyProperties aProperties, String aPrefix, String aShapeName, TLcyDomainObjectContext aObject) {
    aProperties.put(domainObjectContextKey(aPrefix, aShapeName), aObject, TLcyDomainObjectContext.class);
  }
}
