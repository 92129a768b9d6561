/*
 * Parses a WMTS capabilities XML stream into a Capabilities domain object. An XmlSchemaContext
 * with WMTS namespace resolution feeds an unmarshaller, which builds a generic data object. The
 * inverse of the shared WMTS transformer then turns that object into the domain model. A service
 * exception report in the response is raised as OgcExceptionReportException, and stream or I/O
 * failures are wrapped in OgcException.
 */
package com.luciad.internal.ogc.wmts.xml;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.format.xml.bind.schema.XmlSchemaContext;
import com.luciad.format.xml.bind.schema.XmlUnmarshaller;
import com.luciad.format.xml.bind.schema.resolver.ObjectResolver;
import com.luciad.internal.format.xml.bind.schema.SchemaContextSupport;
import com.luciad.internal.ogc.wmts.WmtsNamespaceResolver;
import com.luciad.internal.ogc.wmts.model.Capabilities;
import com.luciad.internal.ogc.wmts.model.WmtsModel;
import com.luciad.ogc.common.model.OgcException;
import com.luciad.ogc.common.model.OgcExceptionReport;
import com.luciad.ogc.common.model.OgcExceptionReportException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import javax.xml.stream.XMLStreamException;

public class CapabilitiesReader {
  private static final Logger LOGGER = LoggerFactory.getLogger(CapabilitiesReader.class.getName());

  public Capabilities read(URI wmtsURL,
                           InputStream aIS) throws OgcException {
    try {
      XmlSchemaContext xmlDataSchema = new XmlSchemaContext();
      SchemaContextSupport.configure(xmlDataSchema, true);
      xmlDataSchema.addNamespaceResolver(new WmtsNamespaceResolver());
      ObjectResolver modelArresolver = new ObjectResolver();
      XmlUnmarshaller unmarshaller = new XmlUnmarshaller(modelArresolver, xmlDataSchema);
      unmarshaller.addDataModel(WmtsModel.getDataModel());
      // The resolver and the unmarshaller refer to each other, so the resolver can only be linked
      // once the unmarshaller exists, and this must happen before unmarshal is called.
      modelArresolver.setUnmarshaller(unmarshaller);
      // The URL's ASCII string is passed with the stream as the document's location.
      ILcdDataObject data = (ILcdDataObject) unmarshaller.unmarshal(wmtsURL.toASCIIString(), aIS);
      // This is the inverse of the transformer that CapabilitiesWriter applies forward, so reading
      // and writing share one mapping.
      ILcdDataObject result = (ILcdDataObject) (WmtsTransformers.createTransformer().getInverse().transform(data));
      Capabilities capabilities = null;
      if (result instanceof Capabilities) {
        capabilities = (Capabilities) result;
      } else if (result instanceof OgcExceptionReport) {
        throw new OgcExceptionReportException((OgcExceptionReport) result);
      }
      // Stays null when the result is neither Capabilities nor an exception report.
      return capabilities;
    } catch (XMLStreamException e) {
      // Stream errors are logged at trace level and wrapped as they are; I/O errors below are
      // wrapped together with their message.
      LOGGER.trace(e.getMessage());
      throw new OgcException(e);
    } catch (IOException e) {
      throw new OgcException(e.getMessage(), e);
    }
  }
}
