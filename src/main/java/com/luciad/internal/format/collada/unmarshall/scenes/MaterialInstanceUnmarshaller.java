/*
 * Builds an InstanceMaterial from a material instance element. The attribute hook copies symbol,
 * target, name and sid. The content hook turns each bind and bind_vertex_input child into a small
 * value object, read straight from that child's attributes, and skips other children. Children are
 * matched by local name only.
 */
package com.luciad.internal.format.collada.unmarshall.scenes;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.internal.format.collada.elements.scenes.InstanceMaterial;
import com.luciad.internal.format.collada.unmarshall.AbstractTypeUnmarshaller;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * <p/>
 * Unmarshaller for the material instance element.
 */
public class MaterialInstanceUnmarshaller extends AbstractTypeUnmarshaller {

  public MaterialInstanceUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder) {
    super(aDecoder);
  }

  protected InstanceMaterial createMaterialInstance() {
    return new InstanceMaterial();
  }

  protected void readMaterialInstanceContent(InstanceMaterial aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {

    TLinXMLStreamUtil.skipSpacesAndComments(aReader);

    while (aReader.isStartElement()) {
      // Matching on the local part alone ignores both namespace and prefix.
      String localName = aReader.getName().getLocalPart();
      if (localName.equals("bind")) {
        // A bind child is read from its attributes alone: semantic and target are copied without
        // unmarshalling any content.
        InstanceMaterial.Bind bind = new InstanceMaterial.Bind();
        bind.setSemantic(aReader.getAttributeValue("", "semantic"));
        bind.setTarget(aReader.getAttributeValue("", "target"));
        aResult.addBind(bind);
        // For an empty bind element, next() moves from its start tag to its end tag, so the
        // nextTag() below reaches the following sibling or the parent's end tag.
        aReader.next();
      } else if (localName.equals("bind_vertex_input")) {
        InstanceMaterial.BindVertexInput bindVertexInput = new InstanceMaterial.BindVertexInput();
        bindVertexInput.setSemantic(aReader.getAttributeValue("", "semantic"));
        bindVertexInput.setInputSemantic(aReader.getAttributeValue("", "input_semantic"));
        String inputSet = aReader.getAttributeValue("", "input_set");
        // A missing or empty input_set leaves the input set unset; any other value goes through
        // Integer.parseInt, so "1" gives 1 and a non-numeric value throws NumberFormatException.
        if (inputSet != null && !inputSet.equals("")) {
          bindVertexInput.setInputSet(Integer.parseInt(inputSet));
        }
        aResult.addBindVertexInput(bindVertexInput);
        aReader.next();
      } else {
        skipElement(aReader);
      }
      // nextTag() moves on to the next child start tag or to the end tag that stops the loop.
      aReader.nextTag();

    }
  }

  /**
   * Attributes are read without a namespace, and missing ones are stored as null.
   */
  protected void readMaterialInstanceAttributes(InstanceMaterial aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    aResult.setSymbol(aReader.getAttributeValue("", "symbol"));
    aResult.setTarget(aReader.getAttributeValue("", "target"));
    aResult.setName(aReader.getAttributeValue("", "name"));
    aResult.setSid(aReader.getAttributeValue("", "sid"));

  }

  @Override
  protected Object createObject() {
    return createMaterialInstance();
  }

  @Override
  protected void readAttributes(Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aDocumentContext) throws XMLStreamException {
    readMaterialInstanceAttributes((InstanceMaterial) aObject, aReader, aDocumentContext);
  }

  @Override
  protected void readContent(Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aDocumentContext) throws XMLStreamException {
    readMaterialInstanceContent((InstanceMaterial) aObject, aReader, aDocumentContext);
  }
}
