/*
 * Reads a primitive element into a Mesh. The name, count and material come from attributes, then
 * input children and index-list elements are collected in document order. Inputs are decoded
 * through a schema element that is looked up once and cached in a field, while index lists are
 * unmarshalled as int arrays.
 */
package com.luciad.internal.format.collada.unmarshal.geometry;

import com.luciad.format.xml.bind.BindingContext;
import com.luciad.format.xml.bind.schema.SchemaContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;
import com.luciad.internal.format.collada.ElementNames;
import com.luciad.internal.format.collada.document.core.Input;
import com.luciad.internal.format.collada.document.geometry.Mesh;
import com.luciad.internal.format.collada.unmarshal.ElementUnmarshaller;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Reads Mesh elements.
 */
public class MeshReader extends ElementUnmarshaller {
  /**
   * Cached schema binding for input elements; it stays null until getInputBinding first runs.
   */
  private TLcdXMLSchemaElement inputTypeBinding;

  public MeshReader(SchemaContext aSchemaContext) {
    super(aSchemaContext);
  }

  protected void readMeshChildren(Mesh aMesh, XMLStreamReader aReader, BindingContext aContext) throws XMLStreamException {
    aMesh.setBindingContext(aContext);
    TLinXMLStreamUtil.nextTag(aReader);
    while (aReader.isStartElement()) {
      // Inputs are matched by qualified name and decoded by the cached input binding rather than
      // by unmarshalChild.
      if (aReader.getName().equals(ElementNames.INPUT.getQualifiedNames()[0])) {
        Input input = (Input) getInputBinding().unmarshalType(null, aReader, aContext);
        aMesh.addInput(input);
      } else if(getSchema().getSchemaSet().getSubstitutionGroups().isSubstitutable(ElementNames.INDICES.getQName(),aReader.getName())) {
        int[] vertexIds = (int[]) unmarshalChild(aReader, int[].class, aContext);
        aMesh.addIndices(vertexIds);
      } else {
        skipUnknown(aReader);
      }
      aReader.nextTag();
    }
  }

  protected void readMeshAttributes(Mesh aMesh, XMLStreamReader aReader, BindingContext aContext) throws XMLStreamException {
    String name = aReader.getAttributeValue("", "name");
    String count = aReader.getAttributeValue("", "count");
    String material = aReader.getAttributeValue("", "material");

    aMesh.setName(name);
    // count must be present and a decimal integer, for example "12"; otherwise parseInt throws
    // NumberFormatException.
    aMesh.setCount(Integer.parseInt(count));
    aMesh.setMaterial(material);
    // ignore other attributes
  }

  protected Mesh createMesh() {
    return new Mesh();
  }

  private TLcdXMLSchemaElement getInputBinding() {
    // Looks up the binding on first use and reuses it afterwards.
    if (inputTypeBinding == null) {
      inputTypeBinding = getSchemaFor(ElementNames.INPUT_DEFINITION, Input.class);
    }
    return inputTypeBinding;
  }

  @Override
  protected Object createValue() {
    return createMesh();
  }

  @Override
  protected void readAttributes(Object aValue, XMLStreamReader aReader, BindingContext aContext) throws XMLStreamException {
    readMeshAttributes((Mesh) aValue, aReader, aContext);
  }

  @Override
  protected void readContent(Object aValue, XMLStreamReader aReader, BindingContext aContext) throws XMLStreamException {
    readMeshChildren((Mesh) aValue, aReader, aContext);
  }

}
