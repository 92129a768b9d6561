/*
 * Plugs GML 3.2 geometry writing into a schema-based XML encoder. A marshaller is registered under
 * the gml:AbstractGeometry name, built from the shared GML 3.2 namespace constant, and it passes
 * each ILcdShape with the stream writer to a GML 3.2 model writer.
 */
package com.luciad.internal.format.gml32.xml;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.ILcdXMLMarshaller;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.internal.format.gmlcommon.GMLModelWriter;
import com.luciad.shape.ILcdShape;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Configures an encoder to write shapes of other documents as GML 3.2 geometries (points, envelopes,
 * line strings, polygons and geometry collections): a marshaller for the gml:AbstractGeometry element.
 */
public class TLinGML32GeometryExportEncoderLibrary implements ILcdXMLSchemaBasedEncoderLibrary {

  private static final QName GEOMETRY = new QName(TLinGML32Constants.GML32_NS, "AbstractGeometry");

  @Override
  public void configureEncoder(TLcdXMLSchemaBasedEncoder aEncoder) {
    aEncoder.getMarshallerProvider().registerMarshaller(GEOMETRY, ILcdShape.class, new ILcdXMLMarshaller<ILcdShape>() {
      @Override
      public void marshal(ILcdShape aShape, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
        // A new writer is made for every shape, so marshal calls share no writer state; the
        // document context is not consulted, and stream errors propagate as XMLStreamException.
        new GMLModelWriter(GMLModelWriter.Version.GML32).writeGeometry(aWriter, aShape);
      }
    });
  }
}
