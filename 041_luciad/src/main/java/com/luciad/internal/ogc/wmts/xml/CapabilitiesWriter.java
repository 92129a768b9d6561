/*
 * Serializes OgcCapabilities to WMTS XML by converting the domain object with the forward WMTS
 * transformer and marshalling the result. The constructor builds one marshaller and one
 * transformer, and every write call reuses them, so the marshaller's namespace prefix map is
 * shared between calls.
 */
package com.luciad.internal.ogc.wmts.xml;

import com.luciad.datamodel.transformation.TLcdTransformer;
import com.luciad.format.xml.bind.schema.XmlMarshaller;
import com.luciad.format.xml.bind.schema.XmlSchemaContext;
import com.luciad.internal.format.xml.bind.schema.SchemaContextSupport;
import com.luciad.internal.ogc.wmts.WmtsNamespaceResolver;
import com.luciad.internal.ogc.wmts.model.WmtsModel;
import com.luciad.ogc.common.model.OgcCapabilities;
import com.luciad.ogc.common.model.OgcException;

import java.io.IOException;
import java.io.OutputStream;

import javax.xml.stream.XMLStreamException;

/**
 * Writes XML documents for given {@link OgcCapabilities}.
 */
public class CapabilitiesWriter {

  private final XmlMarshaller marshaller;
  private final TLcdTransformer transformer;

  public CapabilitiesWriter() {
    XmlSchemaContext schema = new XmlSchemaContext();
    schema.addNamespaceResolver(new WmtsNamespaceResolver());

    marshaller = new XmlMarshaller(schema);
    // Configuration is applied to the marshaller's own schema context, after the WMTS namespace
    // resolver was added to it.
    SchemaContextSupport.configure(marshaller.getSchemaContext(), true);
    marshaller.addDataModel(WmtsModel.getDataModel());
    transformer = WmtsTransformers.createTransformer();
  }

  public void write(OgcCapabilities aCapabilities, OutputStream aOS) throws OgcException {
    try {
      // Mapping the WMTS 1.0 namespace to the empty prefix makes it the default namespace, so its
      // elements are written without a prefix; each call puts the same entry again.
      marshaller.getNamespacePrefixes().put("http://www.opengis.net/wmts/1.0", "");
      marshaller.marshal(transformer.transform(aCapabilities), aOS);
    } catch (XMLStreamException | IOException e) {
      throw new IllegalStateException(e);
    }
  }
}
