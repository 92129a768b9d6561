package com.luciad.datamodel;

import java.util.HashMap;
import java.util.Map;

public class TLcdDataModelDisplayNameProvider implements ILcdDataModelDisplayNameProvider {

  /**
   * Keys are plain names joined with ".". For example, type "Employee" and property "age" give
   * "Employee.age". Entries for models, types, properties and values therefore share one
   * namespace, and equal names from different data models collide.
   */
  private Map<String, String> displayNames = new HashMap<String, String>();

  /**
   * Sets the display name for a data model.
   *
   * @param aDataModelBuilder the data model
   * @param aDisplayName the display name
   */
  public void setDisplayName( TLcdDataModelBuilder aDataModelBuilder, String aDisplayName ) {
    displayNames.put( modelBuilderKey( aDataModelBuilder ), aDisplayName );
  }

  /**
   * Sets the display name for a data type.
   *
   * @param aTypeBuilder data type
   * @param aDisplayName display name
   */
  public void setDisplayName( TLcdDataTypeBuilder aTypeBuilder, String aDisplayName ) {
    displayNames.put( typeBuilderKey( aTypeBuilder ), aDisplayName );
  }

  /**
   * Sets the display name for a property.
   *
   * @param aPropertyBuilder The property builder
   * @param aDisplayName display name
   */
  public void setDisplayName( TLcdDataPropertyBuilder aPropertyBuilder, String aDisplayName ) {
    displayNames.put( propertyBuilderKey( aPropertyBuilder ), aDisplayName );
  }

  /**
   * Sets the display name for a value.
   *
   * @param aDataTypeBuilder The type builder
   * @param aValue The value
   * @param aDisplayName display name
   */
  public void setDisplayName( TLcdDataTypeBuilder aDataTypeBuilder, Object aValue, String aDisplayName ) {
    displayNames.put( typeBuilderValueKey( aDataTypeBuilder, aValue ), aDisplayName );
  }

  @Override
  public String getDisplayName( TLcdDataModel aDataModel ) {
    String displayName = displayNames.get( modelKey( aDataModel ) );
    // Falls back to the element's own name when no display name was set.
    return displayName != null ? displayName : aDataModel.getName();
  }

  @Override
  public String getDisplayName( TLcdDataType aType ) {
    String displayName = displayNames.get( typeKey( aType ) );
    return displayName != null ? displayName : aType.getName();
  }

  @Override
  public String getDisplayName( TLcdDataProperty aProperty ) {
    String displayName = displayNames.get( propertyKey( aProperty ) );
    return displayName != null ? displayName : aProperty.getName();
  }

  @Override
  public String getDisplayName( TLcdDataType aType, Object aValue ) {
    String displayName = displayNames.get( typeValueKey( aType, aValue ) );
    // Values are keyed by their toString, so a null value throws a NullPointerException here.
    return displayName != null ? displayName : aValue.toString();
  }

  private String modelKey( TLcdDataModel aDataModel ) {
    return aDataModel.getName();
  }

  private String typeKey( TLcdDataType aType ) {
    return aType.getName();
  }

  private String propertyKey( TLcdDataProperty aProperty ) {
    return typeKey( aProperty.getDeclaringType() ) + "." + aProperty.getName();
  }

  private String typeValueKey( TLcdDataType aType, Object aValue ) {
    // Must produce the same string as typeBuilderValueKey for a lookup to find a display name set
    // through a builder.
    return typeKey( aType ) + "." + aValue.toString();
  }

  private String modelBuilderKey( TLcdDataModelBuilder aDataModelBuilder ) {
    return aDataModelBuilder.getName();
  }

  private String typeBuilderKey( TLcdDataTypeBuilder aTypeBuilder ) {
    return aTypeBuilder.getName();
  }

  private String propertyBuilderKey( TLcdDataPropertyBuilder aPropertyBuilder ) {
    // Must match propertyKey, which uses the declaring type name and the property name.
    return typeBuilderKey( aPropertyBuilder.getDeclaringTypeBuilder() ) + "." + aPropertyBuilder.getName();
  }

  private String typeBuilderValueKey( TLcdDataTypeBuilder aTypeBuilder, Object aValue ) {
    return typeBuilderKey( aTypeBuilder ) + "." + aValue.toString();
  }
}
