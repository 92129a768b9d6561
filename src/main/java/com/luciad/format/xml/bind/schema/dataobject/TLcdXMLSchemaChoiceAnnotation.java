package com.luciad.format.xml.bind.schema.dataobject;

import com.luciad.datamodel.ILcdAnnotation;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

/**
 * Annotation specific to a data type representing an 'xs:choice', holding information about the
 * properties of the choice.
 */
public class TLcdXMLSchemaChoiceAnnotation implements ILcdAnnotation {

  /**
   * The list is stored as given, not copied, so changes the caller makes to it show up through
   * getChoiceInfo.
   */
  private final List<PropertyInfo> choiceInfo;

  /**
   * Info about a property of a data object that has a schema choice type.
   */
  public static class PropertyInfo {
    private final String propertyName;
    private final boolean list;
    private final TLcdDataType propertyType;

    /**
     * aList marks a property that can hold several values, as for a repeated choice branch; aType
     * is its element type.
     */
    public PropertyInfo(String aName, boolean aList, TLcdDataType aType) {
      propertyName = aName;
      list = aList;
      propertyType = aType;
    }

    /**
     * @return the property name.
     */
    public String getName() {
      return propertyName;
    }

    /**
     * @return whether the property is a list.
     */
    public boolean isList() {
      return list;
    }

    /**
     * @return the property type.
     */
    public TLcdDataType getType() {
      return propertyType;
    }
  }

  /**
   * Creates an instance with the given property info for a data type.
   *
   * @param aChoiceInfo    a list of {@link PropertyInfo}s describing the properties of the choice.
   */
  public TLcdXMLSchemaChoiceAnnotation(List<PropertyInfo> aChoiceInfo) {
    // No null check is made; a null list is returned as is by getChoiceInfo.
    choiceInfo = aChoiceInfo;
  }

  /**
   * @return the property info for this type.
   */
  public List<PropertyInfo> getChoiceInfo() {
    return choiceInfo;
  }
}
