/*
 * Reads a scene-object element into a SceneObject. The id and name come from attributes, and the
 * object is registered in the binding context under its id. Object-type children are decoded
 * through a lazily cached schema binding and added in document order, and other children are
 * skipped.
 */
package com.luciad.internal.format.collada.unmarshal.geometry;

import com.luciad.format.xml.bind.BindingConstants;
import com.luciad.format.xml.bind.BindingContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;
import com.luciad.format.xml.bind.schema.SchemaContext;
import com.luciad.internal.format.collada.ElementNames;
import com.luciad.internal.format.collada.document.core.ObjectType;
import com.luciad.internal.format.collada.document.geometry.SceneObject;
import com.luciad.internal.format.collada.unmarshal.ElementUnmarshaller;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Reads SceneObject elements.
 */
public class ObjectReader extends ElementUnmarshaller {

  /**
   * Schema binding for object-type children, filled in by getTypeBinding on first use.
   */
  private TLcdXMLSchemaElement typeBinding;

  public ObjectReader(SchemaContext aSchemaContext) {
    super(aSchemaContext);
  }

  protected void readObjectChildren(SceneObject aObject, XMLStreamReader aReader, BindingContext aContext) throws XMLStreamException {
    // The context is handed to the object before its children are read.
    aObject.setBindingContext(aContext);
    TLinXMLStreamUtil.nextTag(aReader);
    while (aReader.isStartElement()) {
      // Matched by qualified name; the child is decoded by the type binding directly, with null as
      // the first argument.
      if (aReader.getName().equals(ElementNames.OBJECT_TYPE.getQualifiedNames()[0])) {
        ObjectType objectType = (ObjectType) getTypeBinding().unmarshalType(null, aReader, aContext);
        aObject.addObjectType(objectType);
      } else {
        skipUnknown(aReader);
      }
      // Advances to the next sibling start tag or to the object's end tag, which stops the loop.
      aReader.nextTag();
    }
  }

  protected void readObjectAttributes(SceneObject aObject, XMLStreamReader aReader, BindingContext aContext) throws XMLStreamException {
    String id = aReader.getAttributeValue("", "id");
    aObject.setId(id);
    aObject.setName(aReader.getAttributeValue("", "name"));
    // Registration uses ID_REFERENCE, so lookups by this id under that kind find this object.
    aContext.registerObject(id, BindingConstants.ID_REFERENCE, aObject);
  }

  protected SceneObject createObject() {
    return new SceneObject();
  }

  private TLcdXMLSchemaElement getTypeBinding() {
    if (typeBinding == null) {
      typeBinding = getSchemaFor(ElementNames.OBJECT_TYPE_DEFINITION, ObjectType.class);
    }
    return typeBinding;
  }

  @Override
  protected Object createValue() {
    return createObject();
  }

  @Override
  protected void readAttributes(Object aValue, XMLStreamReader aReader, BindingContext aContext) throws XMLStreamException {
    readObjectAttributes((SceneObject) aValue, aReader, aContext);
  }

  @Override
  protected void readContent(Object aValue, XMLStreamReader aReader, BindingContext aContext) throws XMLStreamException {
    readObjectChildren((SceneObject) aValue, aReader, aContext);
  }
}
