package com.luciad.datamodel;

import java.util.HashMap;
import java.util.Map;

/**
 * Basic {@link ILcdDataModelDisplayNameProvider} implementation that allows display names to be set for both
 * a data model and any of its data types, properties and type values.
 *
 * @see TLcdDataModelBuilder
 */
public class TLcdDataModelDisplayNameProvider implements ILcdDataModelDisplayNameProvider {
  /**
   * One map for every element kind. Models and types use their bare name, properties
   * "<type>.<name>" and values "<type>.<value>". A model and a type with the same name therefore
   * read and write the same entry.
   */
  private Map<String, String> aDisplayNames = new HashMap<>();

  // First the setters

  /**
   * Sets the display name for a {@link TLcdDataModelBuilder data model builder}.
   *
   * @param aModelBuilder the data model to set the display name for
   * @param aName         the user-friendly name
   */
  public void setDisplayName(TLcdDataModelBuilder aModelBuilder, String aName) {
    aDisplayNames.put(modelBuilderKey(aModelBuilder), aName);
  }

  /**
   * Sets the display name for a {@link TLcdDataTypeBuilder data type builder}.
   *
   * @param typeBuilder the data type to set the display name for
   * @param aName       the user-friendly name
   */
  public void setDisplayName(TLcdDataTypeBuilder typeBuilder, String aName) {
    aDisplayNames.put(typeBuilderKey(typeBuilder), aName);
  }

  /**
   * Sets the display name for a {@link TLcdDataPropertyBuilder data property}.
   *
   * @param propertyBuilder the data property to set the display name for
   * @param aName           the user-friendly name
   */
  public void setDisplayName(TLcdDataPropertyBuilder propertyBuilder, String aName) {
    aDisplayNames.put(propertyBuilderKey(propertyBuilder), aName);
  }

  /**
   * Sets the display name for a specific value of a {@link TLcdDataTypeBuilder data type builder}.
   *
   * @param typeBuilder the data type to set the display name for
   * @param value       the value
   * @param aName       the user-friendly name
   */
  public void setDisplayName(TLcdDataTypeBuilder typeBuilder, Object value, String aName) {
    aDisplayNames.put(typeBuilderValueKey(typeBuilder, value), aName);
  }

  // Then the getters

  @Override
  public String getDisplayName(TLcdDataModel aModel) {
    String displayName = aDisplayNames.get(modelKey(aModel));
    // Falls back to the model name, which is null for an anonymous model.
    return displayName != null ? displayName : aModel.getName();
  }

  @Override
  public String getDisplayName(TLcdDataType aType) {
    String displayName = aDisplayNames.get(typeKey(aType));
    return displayName != null ? displayName : aType.getName();
  }

  @Override
  public String getDisplayName(TLcdDataProperty aProperty) {
    String displayName = aDisplayNames.get(propertyKey(aProperty));
    // Falls back to the source name, while the lookup key uses getName().
    return displayName != null ? displayName : aProperty.getSourceName();
  }

  @Override
  public String getDisplayName(TLcdDataType aType, Object aValue) {
    String displayName = aDisplayNames.get(typeValueKey(aType, aValue));
    // aValue must be non-null: both the key and the fallback call its toString().
    return displayName != null ? displayName : aValue.toString();
  }

  // Now the key creation methods
  // - for data models and types: their name suffices
  // - for properties: <type>.<name>
  // - for type values: <type>.<value>

  private String modelKey(TLcdDataModel aModel) {
    return aModel.getName();
  }

  private String typeKey(TLcdDataType aType) {
    return aType.getName();
  }

  private String propertyKey(TLcdDataProperty aProperty) {
    // e.g. property "width" declared on type "Road" gives "Road.width".
    return typeKey(aProperty.getDeclaringType()) + "." + aProperty.getName();
  }

  private String typeValueKey(TLcdDataType aType, Object aValue) {
    return typeKey(aType) + "." + aValue.toString();
  }

  private String modelBuilderKey(TLcdDataModelBuilder aModelBuilder) {
    return aModelBuilder.getName();
  }

  private String typeBuilderKey(TLcdDataTypeBuilder aTypeBuilder) {
    return aTypeBuilder.getName();
  }

  private String propertyBuilderKey(TLcdDataPropertyBuilder aPropertyBuilder) {
    // Must produce the same string as propertyKey for the built property, or names set through
    // builders are never found.
    return typeBuilderKey(aPropertyBuilder.getDeclaringTypeBuilder()) + "." + aPropertyBuilder.getName();
  }

  private String typeBuilderValueKey(TLcdDataTypeBuilder aTypeBuilder, Object aValue) {
    return typeBuilderKey(aTypeBuilder) + "." + aValue.toString();
  }
}
