/*
 * Registers decoding of OGC service exception reports with a schema-based decoder configuration.
 * configureDecoder registers the OGC namespace first and then the types. A global
 * ServiceExceptionReport element is added to the configuration's schema. Its type is identified
 * only through that element name and is bound to a reader producing LocalizedText. The named
 * ServiceExceptionType is bound to a reader producing one Section per exception entry.
 */
package com.luciad.internal.ogc.util.binding;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElementIdentifier;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;

import com.luciad.format.xml.bind.schema.ComplexType;
import com.luciad.format.xml.bind.schema.ContentType;
import com.luciad.format.xml.bind.schema.DecoderConfiguration;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary;
import com.luciad.ogc.data.LocalizedText;
import com.luciad.ogc.data.Section;

import javax.xml.namespace.QName;

public class ServiceExceptionBinding implements ILcdXMLSchemaBasedDecoderLibrary {
  private static final String NS = "http://www.opengis.net/ogc";
  /**
   * Global schema type in the OGC namespace for a single exception entry.
   */
  private static final TLcdXMLSchemaTypeIdentifier SERVICE_EXCEPTION_TYPE = TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(new QName(NS, "ServiceExceptionType"));

  public void configureDecoder(DecoderConfiguration aBindingRegistry) {
    aBindingRegistry.registerNamespace("http://www.opengis.net/ogc");
    registerTypes(aBindingRegistry);
  }

  private void registerTypes(DecoderConfiguration aBindingRegistry) {
    QName reportName = new QName(NS, "ServiceExceptionReport");
    // Unlike the global identifier used for ServiceExceptionType, this identifier is built from
    // the report element name alone, with null for the other two arguments.
    TLcdXMLSchemaTypeIdentifier reportType = TLcdXMLSchemaTypeIdentifier.newInstance(null, new QName[] { reportName }, null);
    // ELEMENT_ONLY declares the report's content as child elements only, which matches the report
    // reader stepping from tag to tag.
    ComplexType complexType = new ComplexType(reportType, ContentType.ELEMENT_ONLY);
    TLcdXMLSchemaElement reportElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(reportName), complexType, null);
    // The element is added to the configuration's schema so a ServiceExceptionReport element
    // resolves to reportType, which is bound below.
    aBindingRegistry.getSchema().getElements().add(reportElement);

    // The report type unmarshals to LocalizedText through ServiceExceptionReportReader, and each
    // exception entry unmarshals to Section through ServiceExceptionReader.
    aBindingRegistry.getTypeBindings().register(reportType, LocalizedText.class, new ServiceExceptionReportReader());
    aBindingRegistry.getTypeBindings().register(SERVICE_EXCEPTION_TYPE, Section.class, new ServiceExceptionReader());
  }
}
