/*
 * Reads a Source element. Its url, name and sid attributes are copied as strings, each of them
 * null when the attribute is absent. Each child whose qualified name equals the first
 * instance-materials name is unmarshalled as InstanceMaterials and appended in document order, and
 * any other child is skipped. No id is registered in the binding context here, and the
 * Object-typed overrides cast to Source before delegating.
 */
package com.luciad.internal.format.collada.binding2;

import com.luciad.format.xml.bind.BindingContext;
import com.luciad.format.xml.bind.schema.SchemaContext;
import com.luciad.internal.format.collada.ElementNames;
import com.luciad.internal.format.collada.document.scene.InstanceMaterials;
import com.luciad.internal.format.collada.document.scene.Source;
import com.luciad.internal.format.collada.unmarshal.ElementUnmarshaller;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class SourceReader extends ElementUnmarshaller {
  public SourceReader(SchemaContext aSchemaContext) {
    super(aSchemaContext);
  }

  protected void readChildren(Source aSource, XMLStreamReader aReader, BindingContext aContext) throws XMLStreamException {
    TLinXMLStreamUtil.nextTag(aReader);
    while (aReader.isStartElement()) {
      QName name = aReader.getName();

      if (name.equals(ElementNames.INSTANCE_MATERIALS.getNames()[0])) {
        // Whatever unmarshalChild returns for this child is passed directly to add.
        aSource.add(unmarshalChild(aReader, InstanceMaterials.class, aContext));
      }
      else {
        skipUnknown(aReader);
      }
      // Moves past the handled child to the next sibling's start tag or to the closing tag that
      // ends the loop.
      aReader.nextTag();
    }
  }

  protected void readAttributes(Source aSource, XMLStreamReader aReader, BindingContext aContext) throws XMLStreamException {
    // Only unqualified attributes are looked up, because the empty namespace argument selects
    // attributes that carry no namespace.
    aSource.setUrl(aReader.getAttributeValue("", "url"));
    aSource.setName(aReader.getAttributeValue("", "name"));
    aSource.setSid(aReader.getAttributeValue("", "sid"));
  }

  protected Source createSource() {
    return new Source();
  }

  @Override
  protected Object createObject() {
    return createSource();
  }

  @Override
  protected void unmarshalAttributes(Object aObject, XMLStreamReader aReader, BindingContext aContext) throws XMLStreamException {
    readAttributes((Source) aObject, aReader, aContext);
  }

  @Override
  protected void unmarshalChildren(Object aObject, XMLStreamReader aReader, BindingContext aContext) throws XMLStreamException {
    readChildren((Source) aObject, aReader, aContext);
  }
}
