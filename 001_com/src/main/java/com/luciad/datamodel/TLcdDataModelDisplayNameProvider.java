package com.luciad.datamodel;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps track of the display names of properties of types in a data model.
 *
 */
public class TLcdDataModelDisplayNameProvider implements ILcdDataModelDisplayNameProvider {

  /**
   * Keys are "TypeName.propertyName"; a second call for the same property replaces the earlier
   * display name.
   */
  private Map<String, String> displayNames = new HashMap<>();

  public void setDisplayName(TLcdDataPropertyBuilder aPropertyBuilder, String aDisplayName) {
    displayNames.put(getQualifiedPropertyName(aPropertyBuilder), aDisplayName);
  }

  @Override
  public String getDisplayName(TLcdDataModel aDataModel) {
    return aDataModel.getName();
  }

  @Override
  public String getDisplayName(TLcdDataType aType) {
    return aType.getName();
  }

  @Override
  public String getDisplayName(TLcdDataProperty aProperty) {
    String displayName = displayNames.get(aProperty.getDeclaringType().getName() + "." + aProperty.getName());
    return displayName != null ? displayName : aProperty.getName();
  }

  @Override
  public String getDisplayName(TLcdDataType aType, Object aValue) {
    return aValue.toString();
  }

  private String getTypeName(TLcdDataTypeBuilder aTypeBuilder) {
    return aTypeBuilder.getName();
  }

  /**
   * Uses the declaring type builder's name, so two properties share a key only if their types have
   * the same name.
   */
  private String getQualifiedPropertyName(TLcdDataPropertyBuilder aPropertyBuilder) {
    // Use a qualified name, so we can distinguish properties with the same name in different
    // types.
    return getTypeName(aPropertyBuilder.getDeclaringTypeBuilder()) + "." + aPropertyBuilder.getName();
  }
}
