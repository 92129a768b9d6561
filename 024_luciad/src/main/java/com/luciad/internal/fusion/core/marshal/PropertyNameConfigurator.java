package com.luciad.internal.fusion.core.marshal;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.xml.bind.schema.aD;
import com.luciad.format.xml.bind.schema.aq;
import com.luciad.format.xml.bind.schema.ar;
import com.luciad.format.xml.bind.schema.as;

import javax.xml.namespace.QName;

/**
 * Configures the marshalling of OGC PropertyNameType values, which reference a property name.
 */
public class PropertyNameConfigurator implements com.luciad.format.xml.bind.schema.c, com.luciad.format.xml.bind.schema.d, com.luciad.format.xml.bind.schema.e {

  public static final String OGC_NAMESPACE = "http://www.opengis.net/ogc";
  private static final String PROPERTY_NAME_TYPE = "PropertyNameType";

  /**
   * A single binding key, built from the OGC namespace and the type name, is shared by the
   * decoder, encoder and mapping registrations.
   */
  static final aD propertyNameBinding = aD.i(new QName(OGC_NAMESPACE, PROPERTY_NAME_TYPE));

  TLcdDataType propertyNameType;

  public PropertyNameConfigurator(TLcdDataModel aDataModel) {
    // Looked up once. Every value created by this configurator's binders uses this type.
    propertyNameType = aDataModel.getDeclaredType(PROPERTY_NAME_TYPE);
  }

  @Override
  public void configureDecoder(aq aConfiguration) {
    // The decoder fills in the property name from the element text; the binder creates the empty
    // value it fills.
    aConfiguration.bdG().a(propertyNameBinding, PropertyNameValue.class, new PropertyNameDecoder());
    aConfiguration.bdH().bdM().a(propertyNameBinding, PropertyNameValue.class, new PropertyNameBinder(this));
    configureMapping(aConfiguration.bdH());
  }

  @Override
  public void configureEncoder(ar aConfiguration) {
    aConfiguration.bdJ().a(propertyNameBinding, PropertyNameValue.class, new PropertyNameEncoder());
  }

  @Override
  public void configureMapping(as aConfiguration) {
    aConfiguration.bdM().a(propertyNameBinding, PropertyNameValue.class, new PropertyNameBinder(this));
  }
}
