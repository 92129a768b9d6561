/*
 * Reads and writes the top level camera path list: a CameraPathModel whose models each appear
 * inside a GML member element. The binding has no base type, so its readEnd and writeEnd hooks
 * carry the whole content. Member properties go through a marshaller or unmarshaller for the view
 * model property type, fetched from the schema on first use and then cached.
 */
package com.luciad.internal.lucy.addons.camerapath.format.xml;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.ILcdXMLMarshaller;
import com.luciad.format.xml.bind.ILcdXMLUnmarshaller;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.internal.lucy.addons.camerapath.model.CameraPathModel;
import com.luciad.internal.lucy.addons.camerapath.model.CameraViewModelProperty;
import com.luciad.model.ILcdModel;

import java.util.Enumeration;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * A binding to read and write a list of camera path models.
 */
class CameraPathModelListBinding extends AbstractXmlBinding<CameraPathModel> {
  /**
   * Cached on the first write. It is usable only on an instance built with an encoder.
   */
  private ILcdXMLMarshaller<CameraViewModelProperty> fMemberMarshaller;
  /**
   * Cached on the first read. It is usable only on an instance built with a decoder.
   */
  private ILcdXMLUnmarshaller<CameraViewModelProperty> fMemberUnmarshaller;

  public CameraPathModelListBinding(TLcdXMLSchemaBasedEncoder aEncodeSchema) {
    super(aEncodeSchema);
  }

  public CameraPathModelListBinding(TLcdXMLSchemaBasedDecoder aDecodeSchema) {
    super(aDecodeSchema);
  }

  protected CameraPathModel createModelList() {
    return new CameraPathModel();
  }

  protected void writeModels(CameraPathModel aModelList, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    // Every model in the list must be a CameraViewModelProperty, or the cast below throws
    // ClassCastException. An empty list writes no member elements.
    Enumeration models = aModelList.models();
    while (models.hasMoreElements()) {
      aWriter.writeStartElement("http://www.opengis.net/gml/3.2", "member");
      CameraViewModelProperty model = (CameraViewModelProperty) models.nextElement();
      getMemberMarshaller().a(model, aWriter, aContext);
      aWriter.writeEndElement();
    }
  }

  protected void readModels(CameraPathModel aModelList, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    com.luciad.internal.format.xml.g.e(aReader);
    // If the reader then sits at an end element, nothing is read and the list stays empty.
    if (!aReader.isEndElement()) {
      // Steps onto the first member element; each pass then steps onto the member's child element,
      // so the inner loop starts at the model contents.
      aReader.next(); // read start element
      while (!aReader.isEndElement()) {
        aReader.next(); // read start element (child of the 'member' element)

        // we are now at the start of the contents
        while (!aReader.isEndElement()) {
          // Each call reads one member property and, through UnmarshallerAdapter, moves past its
          // end tag. The loop therefore stops when the member's own end element is reached.
          ILcdModel model_list = (ILcdModel) getMemberUnmarshaller().unmarshal(aReader, aContext);
          aModelList.addModel(model_list);
        }
        // Steps past the member end tag to the next member start tag, or to the list's end tag,
        // which ends the outer loop.
        aReader.nextTag(); // next start element (skip the end element)
      }
    }
  }

  private ILcdXMLMarshaller<CameraViewModelProperty> getMemberMarshaller() {
    if (fMemberMarshaller == null) {
      // Built on first use rather than in the constructor, because the configurator registers the
      // property binding only after this binding has been created.
      fMemberMarshaller = marshallerFor(CameraPathNames.VIEW_MODEL_PROPERTY_TYPE, CameraPathBindings.VIEW_MODEL_PROPERTY_BINDING, CameraViewModelProperty.class);
    }
    return fMemberMarshaller;
  }

  private ILcdXMLUnmarshaller<CameraViewModelProperty> getMemberUnmarshaller() {
    if (fMemberUnmarshaller == null) {
      fMemberUnmarshaller = unmarshallerFor(CameraPathBindings.VIEW_MODEL_PROPERTY_BINDING, CameraViewModelProperty.class);
    }
    return fMemberUnmarshaller;
  }

  @Override
  protected void writeEnd(CameraPathModel aInstance, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    writeModels(aInstance, aWriter, aContext);
  }

  @Override
  protected void readEnd(CameraPathModel aInstance, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    readModels(aInstance, aReader, aContext);
  }

  @Override
  protected CameraPathModel createInstance() {
    return createModelList();
  }
}
