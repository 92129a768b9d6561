/*
 * Decodes a vertices element into a GeometryElement2 by reading its id and name and collecting its
 * input children. parseAttributes also puts the result into the document context at global scope
 * under its id, so other elements can find these vertices by that id. Input children go through a
 * type unmarshaller for INPUT_LOCAL_TYPE, which is fetched once and then reused. The three
 * overrides forward the base-class hooks to the typed methods with a cast.
 */
package com.luciad.internal.format.collada.unmarshall.geometry;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.ILcdXMLTypeUnmarshaller;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.internal.format.collada.ColladaConstants;
import com.luciad.internal.format.collada.elements.general.AssetInfo;
import com.luciad.internal.format.collada.elements.geometry.GeometryElement2;
import com.luciad.internal.format.collada.unmarshall.AbstractTypeUnmarshaller;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Unmarshaller for geometry vertices of type <code>Vertices</code>.
 */
public class VerticesUnmarshaller extends AbstractTypeUnmarshaller {

  /**
   * Cached unmarshaller for input children. It stays null until the first input is met, and
   * getInputUnmarshaller then sets it.
   */
  private ILcdXMLTypeUnmarshaller inputUnmarshaller;

  public VerticesUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder) {
    super(aDecoder);
  }

  protected void parseChildren(GeometryElement2 aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    aResult.setContext(aContext);
    TLinXMLStreamUtil.skipSpacesAndComments(aReader);
    // Each input child is added in document order. nextTag then advances to the next sibling or to
    // the enclosing end tag, which stops the loop.
    while (aReader.isStartElement()) {

      if (aReader.getName().equals((ColladaConstants.INPUT_OF_VERTICES_ELEMENT.getElementNames())[0])) {
        ILcdXMLTypeUnmarshaller unmarshaller = getInputUnmarshaller();
        // The result is cast to AssetInfo, the class that was passed when this unmarshaller was
        // fetched.
        AssetInfo input = (AssetInfo) unmarshaller.unmarshalType(null, aReader, aContext);
        aResult.addInput(input);
      } else {
        skipElement(aReader);
      }
      aReader.nextTag();
    }
  }

  protected void parseAttributes(GeometryElement2 aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    // The id is kept in a local because it serves twice: as the element's id and as the key under
    // which the whole GeometryElement2 is put into the global context below.
    String id = aReader.getAttributeValue("", "id");
    aResult.setId(id);
    aResult.setName(aReader.getAttributeValue("", "name"));
    //add the vertices to the global context
    aContext.put(id, ILcdXMLDocumentContext.Scope.GLOBAL, aResult);
  }

  protected GeometryElement2 newVertices() {
    return new GeometryElement2();
  }

  private ILcdXMLTypeUnmarshaller getInputUnmarshaller() {
    // The lookup happens only on first use, so later input children reuse the same instance.
    if (inputUnmarshaller == null) {
      inputUnmarshaller = getTypeUnmarshaller2(ColladaConstants.INPUT_LOCAL_TYPE, AssetInfo.class);
    }
    return inputUnmarshaller;
  }

  @Override
  protected Object createObject() {
    return newVertices();
  }

  @Override
  protected void readAttributes(Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    parseAttributes((GeometryElement2) aObject, aReader, aContext);
  }

  @Override
  protected void readContent(Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    parseChildren((GeometryElement2) aObject, aReader, aContext);
  }
}
