/*
 * Configures schema-based encoders that write the WFS 1.0 transaction data model under the "wfs"
 * prefix and the WFS 1.0 transaction schema location. Configuration runs in a fixed order: XPath
 * encoding first, then the inherited data-object setup, and last the mapping of the shared
 * property data type to a Property element with its own marshaller.
 */
package com.luciad.internal.ogc.wfs.common.xml10;

import com.luciad.format.xml.bind.schema.TLcdXMLMarshallerAdapter;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLDataObjectEncoderLibrary;
import com.luciad.format.xml.xpath.TLcdXMLXPathEncoderLibrary;
import com.luciad.internal.format.xml.bind.schema.dataobject.TLinXMLNameProvider;
import com.luciad.internal.ogc.wfs.common.model.TLinWFSProperty;
import com.luciad.internal.ogc.wfs.common.xml.TLinWFS10DataTypes;
import com.luciad.internal.ogc.wfs.common.xml.TLinWFSPropertyTypeMarshaller;
import com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes;
import com.luciad.internal.ogc.wfs.common.xml11.TLinWFS11Constants;

public class Wfs10EncoderLibrary
    extends TLcdXMLDataObjectEncoderLibrary {

  /**
   * One XPath library instance, held for the life of this library and applied to every encoder it
   * configures.
   */
  private final TLcdXMLXPathEncoderLibrary xpathEncoder = new TLcdXMLXPathEncoderLibrary();

  public Wfs10EncoderLibrary() {
    super(TLinWFS10DataTypes.getTransactionDataModel(), "wfs", "http://schemas.opengis.net/wfs/1.0.0/WFS-transaction.xsd");
  }

  @Override
  protected void doConfigureEncoder(TLcdXMLSchemaBasedEncoder aEncoder) {
    xpathEncoder.configureEncoder(aEncoder);
    super.doConfigureEncoder(aEncoder);

    // Binds SuperWFSDataTypes.PropertyType to the Property element name in the encoder's mapping,
    // so data objects of that type are written under that name.
    TLinXMLNameProvider.fromMapping(aEncoder.getMapping()).add(SuperWFSDataTypes.PropertyType, TLinWFS11Constants.WFS.Name.Property);
    // The element names here come from the WFS 1.1 constants; the adapter writes each
    // TLinWFSProperty as a Property element, and the wrapped marshaller writes its Name and Value
    // parts.
    aEncoder.getMarshallerProvider().registerMarshaller(TLinWFS11Constants.WFS.Name.Property, TLinWFSProperty.class,
                                                        new TLcdXMLMarshallerAdapter(TLinWFS11Constants.WFS.Name.Property,
                                                                                     new TLinWFSPropertyTypeMarshaller(aEncoder, TLinWFS11Constants.WFS.Name.Name, TLinWFS11Constants.WFS.Name.Value)));
  }
}
