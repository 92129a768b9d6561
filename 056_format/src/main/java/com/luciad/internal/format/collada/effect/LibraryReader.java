/*
 * Reads an element into a GeometryCollection: the id and name come from attributes, and each
 * geometry child is unmarshalled as a Geometry and added in document order. Other children are
 * skipped, so the collection holds only geometry entries. The Object-typed overrides called by the
 * base class cast to GeometryCollection, which holds because createValue returns the result of
 * createLibrary.
 */
package com.luciad.internal.format.collada.effect;

import com.luciad.format.xml.bind.BindingContext;
import com.luciad.format.xml.bind.schema.SchemaContext;
import com.luciad.internal.format.collada.ElementNames;
import com.luciad.internal.format.collada.unmarshal.ElementUnmarshaller;
import com.luciad.internal.format.document.model.Geometry;
import com.luciad.internal.format.document.model.GeometryCollection;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class LibraryReader extends ElementUnmarshaller {
  public LibraryReader(SchemaContext schemaContext) {
    super(schemaContext);
  }

  @Override
  protected Object createValue() {
    return createLibrary();
  }

  protected void readContents(GeometryCollection geometryCollection,
                              XMLStreamReader streamReader, BindingContext bindingContext) throws XMLStreamException {
    // Steps to the first child tag; if the element is empty, the reader lands on its end tag and
    // the loop does not run.
    TLinXMLStreamUtil.nextTag(streamReader);
    while (streamReader.isStartElement()) {
      if (streamReader.getName().equals(ElementNames.GEOMETRY.getNames()[0])) {
        // Each geometry goes through the child unmarshaller, so it gets the same id registration
        // as any other geometry read that way.
        Geometry geometry = unmarshalChild(streamReader, Geometry.class, bindingContext);
        geometryCollection.addGeometry(geometry);
      } else {
        //not supported element
        skipUnknown(streamReader);
      }
      // The skip and unmarshal calls must leave the reader on the child's end tag, so this step
      // reaches the next sibling or the parent's end.
      streamReader.nextTag();
    }
  }

  protected void readAttributes(GeometryCollection geometryCollection, XMLStreamReader streamReader,
                                BindingContext bindingContext) throws XMLStreamException {
    // Absent attributes give null; unlike a geometry, the collection is not registered in the
    // binding context here.
    geometryCollection.setId(streamReader.getAttributeValue("", "id"));
    geometryCollection.setName(streamReader.getAttributeValue("", "name"));
  }

  protected GeometryCollection createLibrary(){
    return new GeometryCollection();
  }

  @Override
  protected void readAttributes(Object object, XMLStreamReader streamReader,
                                BindingContext bindingContext) throws XMLStreamException {
    readAttributes((GeometryCollection) object, streamReader, bindingContext);
  }

  @Override
  protected void readContents(Object object, XMLStreamReader streamReader,
                              BindingContext bindingContext) throws XMLStreamException {
    readContents((GeometryCollection) object, streamReader, bindingContext);
  }
}
