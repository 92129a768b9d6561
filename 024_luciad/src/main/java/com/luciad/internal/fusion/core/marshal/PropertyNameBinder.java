/*
 * Binds PropertyNameType content to PropertyNameValue objects. createObject builds an empty value
 * typed with the configurator's propertyNameType. PropertyNameDecoder then fills in the name, and
 * resolveObject hands the value back unchanged.
 */
package com.luciad.internal.fusion.core.marshal;

class PropertyNameBinder implements com.luciad.format.xml.bind.i<PropertyNameValue> {

  /**
   * Kept only to read propertyNameType when a new value is created.
   */
  final PropertyNameConfigurator configurator;

  PropertyNameBinder(PropertyNameConfigurator aConfigurator) {
    configurator = aConfigurator;
  }

  public PropertyNameValue createPropertyName(com.luciad.format.xml.bind.c aContext) {
    return new PropertyNameValue(configurator.propertyNameType);
  }

  public PropertyNameValue resolve(PropertyNameValue aValue, com.luciad.format.xml.bind.c aContext) {
    return aValue;
  }


  @Override
  public PropertyNameValue resolveObject(PropertyNameValue objectToResolve, com.luciad.format.xml.bind.c aContext) {
    return resolve(objectToResolve, aContext);
  }

  @Override
  public PropertyNameValue createObject(com.luciad.format.xml.bind.c aContext) {
    return createPropertyName(aContext);
  }
}
