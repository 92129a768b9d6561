/*
 * Reads the children of an InstanceMaterials element. Each child that matches the first
 * bind-vertex-list name is decoded through the bind-vertex-list schema element and passed to add,
 * and anything else is skipped. The schema element is fetched with getSchemaFor on first need and
 * kept in childReader, so a single lookup serves every child this reader instance handles.
 * createObject delegates to the overridable createInstanceMaterials.
 */
package com.luciad.internal.format.collada.binding2;

import com.luciad.format.xml.bind.BindingContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;
import com.luciad.format.xml.bind.schema.SchemaContext;
import com.luciad.internal.format.collada.ElementNames;
import com.luciad.internal.format.collada.document.scene.BindVertexList;
import com.luciad.internal.format.collada.document.scene.InstanceMaterials;
import com.luciad.internal.format.collada.unmarshal.ElementUnmarshaller;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class InstanceMaterialsReader extends ElementUnmarshaller {
  /**
   * Cached schema element for BindVertexList children. It stays null until the first matching
   * child is read.
   */
  private TLcdXMLSchemaElement childReader;

  public InstanceMaterialsReader(SchemaContext aSchemaContext) {
    super(aSchemaContext);
  }

  protected void readChildren(InstanceMaterials aSource, XMLStreamReader aReader, BindingContext aContext) throws XMLStreamException {
    TLinXMLStreamUtil.nextTag(aReader);
    while (aReader.isStartElement()) {
      QName name = aReader.getName();

      if (name.equals(ElementNames.BIND_VERTEX_LIST.getNames()[0])) {
        // The cast relies on the schema registered for BIND_VERTEX_LIST producing a
        // BindVertexList; any other result throws ClassCastException.
        aSource.add((BindVertexList)getChildReader().unmarshalType(null, aReader, aContext));
      }
      else {
        skipUnknown(aReader);
      }
      // Advances to the next sibling start tag or to the closing tag, which ends the loop.
      aReader.nextTag();
    }
  }

  protected InstanceMaterials createInstanceMaterials() {
    return null;
  }

  private TLcdXMLSchemaElement getChildReader() {
    if (childReader == null) {
      childReader = getSchemaFor(ElementNames.BIND_VERTEX_LIST, BindVertexList.class);
    }
    return childReader;
  }

  @Override
  protected Object createObject() {
    return createInstanceMaterials();
  }

  @Override
  protected void unmarshalChildren(Object aObject, XMLStreamReader aReader, BindingContext aContext) throws XMLStreamException {
    readChildren((InstanceMaterials) aObject, aReader, aContext);
  }
}
