/*
 * Builds a Node from a COLLADA node element. The attribute hook copies id, sid and name, and
 * registers the node by id in the document context. The content hook walks the child elements one
 * by one. Geometry instances, an asset and nested nodes go through the decoder's element
 * unmarshalling. Instance nodes and the rotate, translate, skew, scale and matrix transforms go
 * through type unmarshallers that are looked up for each child, and any other child is skipped.
 * The overridden hooks cast their object to Node, so they rely on it coming from createObject or
 * createNode.
 */
package com.luciad.internal.format.collada.unmarshall.nodes;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.ILcdXMLTypeUnmarshaller;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.internal.format.collada.ColladaConstants;
import com.luciad.internal.format.collada.elements.general.Asset;
import com.luciad.internal.format.collada.elements.general.ImageInfo;
import com.luciad.internal.format.collada.elements.nodes.Node;
import com.luciad.internal.format.collada.elements.scenes.InstanceGeometry;
import com.luciad.internal.format.collada.unmarshall.AbstractTypeUnmarshaller;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * <p/>
 * Unmarshaller for nodes.
 */
public class NodeContentUnmarshaller extends AbstractTypeUnmarshaller {

  public NodeContentUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder) {
    super(aDecoder);
  }

  /**
   * Attributes are read with an empty namespace URI, so only unqualified attributes match; a
   * missing attribute yields null and is stored as null.
   */
  protected void readNodeAttributes(Node aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    String id = aReader.getAttributeValue("", "id");
    aResult.setId(id);
    aResult.setSid(aReader.getAttributeValue("", "sid"));
    aResult.setName(aReader.getAttributeValue("", "name"));

    // Only nodes that have an id are put in the document context, at global scope, so other parts
    // of the document can find this node by that id.
    if (id != null) {
      aContext.put(id, ILcdXMLDocumentContext.Scope.GLOBAL, aResult);
    }
  }

  protected void readNodeContent(Node aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {

    // Moves the reader past whitespace and comments so the loop test sees the first child start
    // tag, or the node's end tag when it has no children.
    TLinXMLStreamUtil.skipSpacesAndComments(aReader);

    // QName equality compares namespace URI and local part but not the prefix, so a child matches
    // whatever prefix it is written with, as long as namespace and local name agree.
    while (aReader.isStartElement()) {
      if (aReader.getName().equals(ColladaConstants.INSTANCE_GEOMETRY_ELEMENT.getElementNames()[0])) {
        InstanceGeometry instance = (InstanceGeometry) unmarshalElement(aReader, InstanceGeometry.class, aContext);
        aResult.addGeometryInstance(instance);
      } else if (aReader.getName().equals(ColladaConstants.ASSET_ELEMENT.getElementNames()[0])) {
        Asset asset = (Asset) unmarshalElement(aReader, Asset.class, aContext);
        aResult.setAsset(asset);
      } else if (aReader.getName().equals(ColladaConstants.NODE_ELEMENT.getElementNames()[0])) {
        Node node = (Node) unmarshalElement(aReader, Node.class, aContext);
        // Nested nodes keep the same document context as this node.
        node.setContext(aContext);
        aResult.addChildNode(node);
      } else if (aReader.getName().equals(ColladaConstants.INSTANCE_NODE_TYPE.getTypeName())) {
        // Instance node children are read with the instance-with-extra type unmarshaller into
        // ImageInfo; the lookup is repeated for each such child rather than cached.
        ILcdXMLTypeUnmarshaller unmarshaller = getTypeUnmarshaller2(ColladaConstants.INSTANCE_WITH_EXTRA_ELEMENT, ImageInfo.class);
        ImageInfo imageInfo = (ImageInfo) unmarshaller.unmarshalType(null, aReader, aContext);
        aResult.addInstanceNode(imageInfo);
      } else if (aReader.getName().equals(new QName("http://www.collada.org/2005/11/COLLADASchema", "rotate"))) {
        ILcdXMLTypeUnmarshaller unmarshaller = getTypeUnmarshaller2(ColladaConstants.LIST_OF_FLOATS_TYPE, double[].class);
        double[] rotate = (double[]) unmarshaller.unmarshalType(null, aReader, aContext);
        aResult.rotate(rotate);
      } else if (aReader.getName().equals(new QName("http://www.collada.org/2005/11/COLLADASchema", "translate"))) {
        ILcdXMLTypeUnmarshaller unmarshaller = getTypeUnmarshaller2(ColladaConstants.LIST_OF_FLOATS_TYPE, double[].class);
        double[] translation = (double[]) unmarshaller.unmarshalType(null, aReader, aContext);
        aResult.translate(translation);
      } else if (aReader.getName().equals(new QName("http://www.collada.org/2005/11/COLLADASchema", "skew"))) {
        ILcdXMLTypeUnmarshaller unmarshaller = getTypeUnmarshaller2(ColladaConstants.LIST_OF_FLOATS_TYPE, double[].class);
        double[] skew = (double[]) unmarshaller.unmarshalType(null, aReader, aContext);
        aResult.skew(skew);
      } else if (aReader.getName().equals(new QName("http://www.collada.org/2005/11/COLLADASchema", "scale"))) {
        ILcdXMLTypeUnmarshaller unmarshaller = getTypeUnmarshaller2(ColladaConstants.LIST_OF_FLOATS_TYPE, double[].class);
        double[] scale = (double[]) unmarshaller.unmarshalType(null, aReader, aContext);
        aResult.scale(scale);
      } else if (aReader.getName().equals(new QName("http://www.collada.org/2005/11/COLLADASchema", "matrix"))) {
        ILcdXMLTypeUnmarshaller unmarshaller = getTypeUnmarshaller2(ColladaConstants.LIST_OF_FLOATS_TYPE, double[].class);
        double[] matrix = (double[]) unmarshaller.unmarshalType(null, aReader, aContext);
        aResult.multiply(matrix);
      } else {
        // Unrecognised children, including children in another namespace, are skipped so the loop
        // can go on with the next sibling.
        skipElement(aReader);
      }
      // nextTag() moves to the next start or end tag; a start tag is the next child, and an end
      // tag ends the loop.
      aReader.nextTag();
    }
  }

  /**
   * Factory hook that createObject passes on; a subclass can return its own Node subtype here.
   */
  protected Node createNode() {
    return new Node();
  }

  @Override
  protected Object createObject() {
    return createNode();
  }

  @Override
  protected void readAttributes(Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aDocumentContext) throws XMLStreamException {
    readNodeAttributes((Node) aObject, aReader, aDocumentContext);
  }

  @Override
  protected void readContent(Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aDocumentContext) throws XMLStreamException {
    readNodeContent((Node) aObject, aReader, aDocumentContext);
  }
}
