/*
 * Builds a LibraryNodes object from a node library element. The attribute hook copies id and name,
 * and the content hook unmarshals each node child, gives it the document context and adds it, and
 * passes each asset child to setAsset. Other children are skipped. The overridden hooks cast their
 * object to LibraryNodes, as made by createNode.
 */
package com.luciad.internal.format.collada.unmarshall.nodes;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.internal.format.collada.ColladaConstants;
import com.luciad.internal.format.collada.elements.general.Asset;
import com.luciad.internal.format.collada.elements.nodes.LibraryNodes;
import com.luciad.internal.format.collada.elements.nodes.Node;
import com.luciad.internal.format.collada.unmarshall.AbstractTypeUnmarshaller;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * <p/>
 * Unmarshaller for node libraries.
 */
public class NodeUnmarshaller extends AbstractTypeUnmarshaller {

  public NodeUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder) {
    super(aDecoder);
  }

  /**
   * Unlike node elements, the library is not registered in the document context by its id; missing
   * attributes are stored as null.
   */
  protected void readNodeAttributes(LibraryNodes aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    aResult.setID(aReader.getAttributeValue("", "id"));
    aResult.setName(aReader.getAttributeValue("", "name"));
  }

  protected void readNodeContent(LibraryNodes aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {

    // Skips leading whitespace and comments so that an empty library ends the loop at once on its
    // end tag.
    TLinXMLStreamUtil.skipSpacesAndComments(aReader);

    while (aReader.isStartElement()) {
      if (aReader.getName().equals(ColladaConstants.NODE_ELEMENT.getElementNames()[0])) {
        Node node = (Node) unmarshalElement(aReader, Node.class, aContext);
        // Each library node keeps the document context, just as nested nodes do.
        node.setContext(aContext);
        aResult.addNode(node);
      } else if (aReader.getName().equals(ColladaConstants.ASSET_ELEMENT.getElementNames()[0])){
        Asset asset = (Asset) unmarshalElement(aReader, Asset.class, aContext);
        aResult.setAsset(asset);
      } else {
        skipElement(aReader);
      }

      // Advances to the next child start tag or to the library's end tag, which stops the loop.
      aReader.nextTag();
    }
  }

  protected LibraryNodes createNode() {
    return new LibraryNodes();
  }

  @Override
  protected Object createObject() {
    return createNode();
  }

  @Override
  protected void readAttributes(Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aDocumentContext) throws XMLStreamException {
    readNodeAttributes((LibraryNodes) aObject, aReader, aDocumentContext);
  }

  @Override
  protected void readContent(Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aDocumentContext) throws XMLStreamException {
    readNodeContent((LibraryNodes) aObject, aReader, aDocumentContext);
  }
}
