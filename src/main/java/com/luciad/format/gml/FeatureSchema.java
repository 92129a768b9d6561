package com.luciad.format.gml;

/**
 * Simple implementation of ILcdGMLSchema.
 */
class FeatureSchema implements ILcdGMLSchema{

  /**
   * Every field stays null until its setter is called, and the getters return null in that case.
   */
  private String featureCollectionType;
  private String featureType;
  private String[] geometryTypes;

  /**
   * propertyNames and propertyClasses are read as parallel arrays, but nothing here checks that
   * their lengths match.
   */
  private String[] propertyNames;
  private Class[] propertyClasses;

  /**
   * Sets the type for the GMLFeatureCollection.
   */
  void setFeatureCollectionType(String aGMLAbstractFeatureCollectionType) {
    featureCollectionType = aGMLAbstractFeatureCollectionType;
  }

  /**
   * Sets the type for the GMLFeature.
   */
  void setFeatureType(String aGMLFeatureType) {
    featureType = aGMLFeatureType;
  }

  /**
   * Sets the GML geometry types that the schema contains.
   */
  void setGeometryTypes(String[] aGMLGeometryTypes) {
    geometryTypes = aGMLGeometryTypes;
  }

  /**
   * Sets the default classes for the property names.
   */
  void setPropertyClasses(Class[] aFeatureClasses) {
    propertyClasses = aFeatureClasses;
  }

  /**
   * Sets the property names that the schema supports.
   */
  void setPropertyNames(String[] aFeatureNames) {
    propertyNames = aFeatureNames;
  }

  // Implementation of ILcdGMLSchema

  @Override
  public Class[] getPropertyClasses() {
    return propertyClasses;
  }

  @Override
  public String[] getPropertyNames() {
    return propertyNames;
  }

  @Override
  public String[] getGMLGeometryTypes() {
    return geometryTypes;
  }

  public String getFeatureCollectionType() {
    return featureCollectionType;
  }

  @Override
  public String getGMLFeatureType() {
    return featureType;
  }
}
