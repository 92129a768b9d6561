/*
 * Builds an InstanceGeometry from an instance geometry element. The attribute hook copies url,
 * name and sid, and the content hook unmarshals bind material children through the decoder and
 * skips all others. The overridden hooks cast their object to InstanceGeometry, as made by
 * createInstance.
 */
package com.luciad.internal.format.collada.unmarshall.scenes;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.internal.format.collada.ColladaConstants;
import com.luciad.internal.format.collada.elements.scenes.BindMaterial;
import com.luciad.internal.format.collada.elements.scenes.InstanceGeometry;
import com.luciad.internal.format.collada.unmarshall.AbstractTypeUnmarshaller;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * <p/>
 * Unmarshaller for the instance geometry element.
 */
public class InstanceGeometryUnmarshaller extends AbstractTypeUnmarshaller {

  public InstanceGeometryUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder) {
    super(aDecoder);
  }

  /**
   * Factory hook that createObject passes on; a subclass can supply an InstanceGeometry subtype.
   */
  protected InstanceGeometry createInstance() {
    return new InstanceGeometry();
  }

  protected void readInstanceContent(InstanceGeometry aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {

    // Skips whitespace and comments so the loop test starts on the first child or on the closing
    // tag.
    TLinXMLStreamUtil.skipSpacesAndComments(aReader);

    while (aReader.isStartElement()) {
      if (aReader.getName().equals(ColladaConstants.BIND_MATERIAL_ELEMENT.getElementNames()[0])) {
        BindMaterial bindMaterial;
        // Each bind material child is handed to setBindMaterial in document order.
        bindMaterial = (BindMaterial) unmarshalElement(aReader, BindMaterial.class, aContext);
        aResult.setBindMaterial(bindMaterial);
      } else {
        skipElement(aReader);
      }

      // Moves to the next child start tag or to the element's end tag, which ends the loop.
      aReader.nextTag();
    }
  }


  /**
   * Attributes are matched without a namespace, and any missing attribute is stored as null; the
   * url is stored as the raw attribute string.
   */
  protected void readInstanceAttributes(InstanceGeometry aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    aResult.setURL(aReader.getAttributeValue("", "url"));
    aResult.setName(aReader.getAttributeValue("", "name"));
    aResult.setSid(aReader.getAttributeValue("", "sid"));

  }

  @Override
  protected Object createObject() {
    return createInstance();
  }

  @Override
  protected void readAttributes(Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aDocumentContext) throws XMLStreamException {
    readInstanceAttributes((InstanceGeometry) aObject, aReader, aDocumentContext);
  }

  @Override
  protected void readContent(Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aDocumentContext) throws XMLStreamException {
    readInstanceContent((InstanceGeometry) aObject, aReader, aDocumentContext);
  }
}
