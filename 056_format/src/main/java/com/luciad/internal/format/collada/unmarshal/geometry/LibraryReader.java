/*
 * Reads a library element into a Controller. The name and id come from attributes, and geometry
 * and node children are unmarshalled and added in document order while other children are skipped.
 * A non-null id is registered in the binding context for references. The context is also handed to
 * the Controller before any child is read.
 */
package com.luciad.internal.format.collada.unmarshal.geometry;

import com.luciad.format.xml.bind.BindingConstants;
import com.luciad.format.xml.bind.BindingContext;
import com.luciad.format.xml.bind.schema.SchemaContext;
import com.luciad.internal.format.collada.ElementNames;
import com.luciad.internal.format.collada.document.core.Node;
import com.luciad.internal.format.collada.document.geometry.Controller;
import com.luciad.internal.format.collada.document.geometry.Geometry;
import com.luciad.internal.format.collada.unmarshal.ElementUnmarshaller;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Reads Library.
 */
public class LibraryReader extends ElementUnmarshaller {
  private String identifier;
  private String label;

  public LibraryReader(SchemaContext aSchemaContext) {
    super(aSchemaContext);
  }

  protected void readLibraryChildren(Controller aLibrary, XMLStreamReader aReader, BindingContext aContext) throws XMLStreamException {
    // The Controller keeps the context used for this parse; it is set before any child is added.
    aLibrary.setBindingContext(aContext);
    // Positions the reader on the first child tag. If there are no children, it lands on the
    // library end tag and the loop does not run.
    TLinXMLStreamUtil.nextTag(aReader);
    while (aReader.isStartElement()) {
      if (aReader.getName().equals(ElementNames.GEOMETRY.getNames()[0])) {
        aLibrary.addGeometry((Geometry) unmarshalChild(aReader, Geometry.class, aContext));
      } else if(aReader.getName().equals(ElementNames.NODE.getNames()[0])) {
        aLibrary.addNode((Node)unmarshalChild(aReader,Node.class,aContext));
      } else {
        skipUnknown(aReader);
      }
      // Moves past the handled or skipped child to the next sibling start tag or the closing
      // library tag.
      aReader.nextTag();
    }
  }

  protected void readLibraryAttributes(Controller aLibrary, XMLStreamReader aReader, BindingContext aContext) throws XMLStreamException {
    String name = aReader.getAttributeValue("", "name");
    String id = aReader.getAttributeValue("", "id");

    aLibrary.setName(name);
    aLibrary.setId(id);
    // The name and id may be null; only a non-null id is registered.
    if (id != null) {
      aContext.registerObject(id, BindingConstants.ID_REFERENCE, aLibrary);
    }
  }

  protected Controller createLibrary() {
    return null;
  }

  @Override
  protected Object createValue() {
    return createLibrary();
  }

  @Override
  protected void readAttributes(Object aValue, XMLStreamReader aReader, BindingContext aContext) throws XMLStreamException {
    readLibraryAttributes((Controller) aValue, aReader, aContext);
  }

  @Override
  protected void readContent(Object aValue, XMLStreamReader aReader, BindingContext aContext) throws XMLStreamException {
    readLibraryChildren((Controller) aValue, aReader, aContext);
  }
}
