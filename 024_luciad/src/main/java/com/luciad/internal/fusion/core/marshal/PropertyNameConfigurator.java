/*
 * Wires OGC PropertyNameType into the XML schema based decoder, encoder and mapping. Every
 * registration uses one global type identifier and the PropertyNameValue class. Decoding installs
 * PropertyNameDecoder together with a PropertyNameBinder, encoding installs PropertyNameEncoder,
 * and the mapping receives the binder. The data type given to new values is resolved from the
 * supplied data model once, in the constructor.
 */
package com.luciad.internal.fusion.core.marshal;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedMapping;

import javax.xml.namespace.QName;

/**
 * Configures the marshalling of OGC PropertyNameType values, which reference a property name.
 */
public class PropertyNameConfigurator implements com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary, com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary, com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedMappingLibrary {

  public static final String OGC_NAMESPACE = "http://www.opengis.net/ogc";
  private static final String PROPERTY_NAME_TYPE = "PropertyNameType";

  /**
   * Built from the OGC namespace and the PropertyNameType local name. The same identifier keys the
   * unmarshaller, the marshaller and the binder.
   */
  static final TLcdXMLSchemaTypeIdentifier propertyNameBinding = TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(new QName(OGC_NAMESPACE, PROPERTY_NAME_TYPE));

  /**
   * Read by PropertyNameBinder each time it creates a value, so every decoded value shares this
   * type.
   */
  TLcdDataType propertyNameType;

  public PropertyNameConfigurator(TLcdDataModel aDataModel) {
    propertyNameType = aDataModel.getDeclaredType(PROPERTY_NAME_TYPE);
  }

  @Override
  public void configureDecoder(TLcdXMLSchemaBasedDecoder aConfiguration) {
    aConfiguration.getTypeUnmarshallerProvider().registerTypeUnmarshaller(propertyNameBinding, PropertyNameValue.class, new PropertyNameDecoder());
    // configureMapping, called next, registers another fresh binder for the same key and class.
    aConfiguration.getMapping().bdM().a(propertyNameBinding, PropertyNameValue.class, new PropertyNameBinder(this));
    configureMapping(aConfiguration.getMapping());
  }

  @Override
  public void configureEncoder(TLcdXMLSchemaBasedEncoder aConfiguration) {
    // The encoder gets a marshaller only. No binder is needed, because encoding starts from an
    // existing PropertyNameValue.
    aConfiguration.getTypeMarshallerProvider().registerTypeMarshaller(propertyNameBinding, PropertyNameValue.class, new PropertyNameEncoder());
  }

  @Override
  public void configureMapping(TLcdXMLSchemaBasedMapping aConfiguration) {
    aConfiguration.bdM().a(propertyNameBinding, PropertyNameValue.class, new PropertyNameBinder(this));
  }
}
