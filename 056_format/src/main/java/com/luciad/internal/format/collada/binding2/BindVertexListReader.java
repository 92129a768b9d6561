/*
 * Builds a BindVertexList from the child elements alone; this class reads no attributes of its
 * own. Each child whose qualified name equals the first name listed for ElementNames.BIND is
 * unmarshalled as a Bind through unmarshalChild and appended in document order, and every other
 * child goes to skipUnknown.
 */
package com.luciad.internal.format.collada.binding2;

import com.luciad.format.xml.bind.BindingContext;
import com.luciad.format.xml.bind.schema.SchemaContext;
import com.luciad.internal.format.collada.ElementNames;
import com.luciad.internal.format.collada.document.scene.Bind;
import com.luciad.internal.format.collada.document.scene.BindVertexList;
import com.luciad.internal.format.collada.unmarshal.ElementUnmarshaller;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class BindVertexListReader extends ElementUnmarshaller {
  public BindVertexListReader(SchemaContext aSchemaContext) {
    super(aSchemaContext);
  }

  protected void readChildren(BindVertexList aSource, XMLStreamReader aReader, BindingContext aContext) throws XMLStreamException {
    TLinXMLStreamUtil.nextTag(aReader);
    while (aReader.isStartElement()) {
      QName name = aReader.getName();
      // Only the first entry of getNames() is compared, so an element that carries any other
      // listed name falls through to skipUnknown.
      if (name.equals(ElementNames.BIND.getNames()[0])) {
        aSource.add(unmarshalChild(aReader, Bind.class, aContext));
      }
      else {
        skipUnknown(aReader);
      }
      // Moves past the handled child to the next sibling's start tag or to the parent's end tag,
      // which stops the loop.
      aReader.nextTag();

    }
  }

  protected BindVertexList createBindVertexList() {
    return new BindVertexList();
  }

  @Override
  protected Object createObject() {
    return createBindVertexList();
  }

  @Override
  protected void unmarshalChildren(Object aObject, XMLStreamReader aReader, BindingContext aContext) throws XMLStreamException {
    readChildren((BindVertexList) aObject, aReader, aContext);
  }
}
