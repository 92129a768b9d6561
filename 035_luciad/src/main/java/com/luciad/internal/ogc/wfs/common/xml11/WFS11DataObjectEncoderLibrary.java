/*
 * Configures a schema-based XML encoder to write WFS 1.1 data objects, using the "wfs" prefix and
 * the WFS 1.1 schema location. After XPath encoding and the inherited setup, it names the WFS
 * property type's element Property. It also registers a marshaller that writes TLinWFSProperty
 * values as that element.
 */
package com.luciad.internal.ogc.wfs.common.xml11;

import com.luciad.format.xml.bind.schema.TLcdXMLMarshallerAdapter;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLDataObjectEncoderLibrary;
import com.luciad.format.xml.xpath.TLcdXMLXPathEncoderLibrary;
import com.luciad.internal.format.xml.bind.schema.dataobject.TLinXMLNameProvider;
import com.luciad.internal.ogc.wfs.common.model.TLinWFS11DataTypes;
import com.luciad.internal.ogc.wfs.common.model.TLinWFSProperty;
import com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes;
import com.luciad.internal.ogc.wfs.common.xml.TLinWFSPropertyTypeMarshaller;

public class WFS11DataObjectEncoderLibrary extends TLcdXMLDataObjectEncoderLibrary {

  /**
   * Holds one XPath library that is applied to every encoder this library configures.
   */
  private final TLcdXMLXPathEncoderLibrary xPathEncoderLibrary = new TLcdXMLXPathEncoderLibrary();

  public WFS11DataObjectEncoderLibrary() {
    // The prefix and schema location are passed to the superclass, which uses them for the encoded
    // output.
    super(TLinWFS11DataTypes.getDataModel(),
          "wfs",
          "http://schemas.opengis.net/wfs/1.1.0/wfs.xsd");
  }

  @Override
  protected void doConfigureEncoder(TLcdXMLSchemaBasedEncoder aEncoder) {
    xPathEncoderLibrary.configureEncoder(aEncoder);
    super.doConfigureEncoder(aEncoder);

    // add more intuitive element names for PropertyType and Property
    TLinXMLNameProvider.fromMapping(aEncoder.getMapping())
                       .add(SuperWFSDataTypes.PropertyType, TLinWFS11Constants.WFS.Name.Property);
    // Wraps TLinWFSPropertyTypeMarshaller, which receives this encoder and the WFS 1.1 Name and
    // Value element names, so that a TLinWFSProperty is written as a Property element.
    aEncoder.getMarshallerProvider().registerMarshaller(TLinWFS11Constants.WFS.Name.Property,
                                                        TLinWFSProperty.class,
                                                        new TLcdXMLMarshallerAdapter(TLinWFS11Constants.WFS.Name.Property,
                                                                                     new TLinWFSPropertyTypeMarshaller(
                                                                                         aEncoder,
                                                                                         TLinWFS11Constants.WFS.Name.Name,
                                                                                         TLinWFS11Constants.WFS.Name.Value)));
  }
}
