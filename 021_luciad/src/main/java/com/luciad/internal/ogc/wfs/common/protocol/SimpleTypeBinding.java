package com.luciad.internal.ogc.wfs.common.protocol;

import com.luciad.format.xml.bind.schema.ElementMarshaller;
import com.luciad.format.xml.bind.schema.SchemaBasedEncoder;
import com.luciad.internal.format.xml.bind.schema.mapping.TypeElementMapping;
import com.luciad.internal.ogc.wfs.common.model.PropertyList;
import com.luciad.internal.ogc.wfs.common.model.WfsDataModel;
import com.luciad.internal.ogc.wfs.common.xml.WfsValueMarshaller;
import com.luciad.internal.ogc.wfs.common.xml.XmlSchemaTypes;

/**
 * Schema binding that configures the encoding of the WFS protocol.
 */
public class SimpleTypeBinding extends com.luciad.format.xml.bind.schema.binding.DataModelEncoderBinding {

  // Delegate that configures the encoder before this binding does
  private final com.luciad.format.xml.config.EncoderConfigurator encoderConfigurator;

  /**
   * Writes with the "wfs" prefix and the given schema location.
   */
  public SimpleTypeBinding() {
    super(WfsDataModel.getDataModel(), "wfs", "http://schemas.opengis.net/wfs/1.1.0/wfs.xsd");
    this.encoderConfigurator = new com.luciad.format.xml.config.EncoderConfigurator();
  }

  /**
   * Registration order matters. The delegate runs first, then the superclass, then the
   * WFS-specific mappings.
   */
  @Override
  protected void doConfigureEncoder(SchemaBasedEncoder aEncoder) {
    this.encoderConfigurator.configureEncoder(aEncoder);
    // The mapping and marshaller below must come after this call to sit on top of the superclass
    // setup. PropertyList values become Property elements with Name and Value children.
    super.doConfigureEncoder(aEncoder);

    // Map the property type onto the wfs:Property element
    TypeElementMapping.of(aEncoder.getTypeMappings()).map(XmlSchemaTypes.propertyType, WfsElementNames.PROPERTY);

    // Property lists are encoded in Property elements with Name and Value children
    aEncoder.getElementMarshallers().registerElementMarshaller(WfsElementNames.PROPERTY, PropertyList.class, new ElementMarshaller(WfsElementNames.PROPERTY, new WfsValueMarshaller(aEncoder, WfsElementNames.NAME, WfsElementNames.VALUE)));

  }
}
