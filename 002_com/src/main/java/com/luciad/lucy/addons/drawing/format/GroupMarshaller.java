/*
 * Writes a FeatureGroupShape as XML: an ID attribute, then one member element per shape of the
 * group in list order, then one featureProperty element per feature value. marshalType is the
 * entry point and delegates to writeGroup. writeGroup builds the member marshaller lazily on first
 * use, since that marshaller comes from lookupTypeMarshaller in the base class. GroupUnmarshaller
 * expects this same layout, with members first and features after.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.format.xml.bind.XmlBindingContext;
import com.luciad.format.xml.bind.XmlMarshaller;
import com.luciad.format.xml.bind.schema.SchemaElementMarshaller;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;
import com.luciad.format.xml.bind.schema.XmlSchemaMarshallerProvider;
import com.luciad.internal.lucy.addons.drawing.format.gml.BaseMarshaller;
import com.luciad.internal.lucy.addons.drawing.format.gml.CoordinateNames;
import com.luciad.internal.lucy.addons.drawing.format.gml.ElementHelper;
import com.luciad.internal.lucy.addons.drawing.format.gml.ElementNames;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Marshals {@link FeatureGroupShape} objects: each shape of the group, followed by its features.
 */
public class GroupMarshaller extends BaseMarshaller {

  /**
   * Type identifier for member content; initialize looks it up to obtain the marshaller applied to
   * every member shape.
   */
  static TLcdXMLSchemaTypeIdentifier SCHEMA =
      TLcdXMLSchemaTypeIdentifier.newInstance(ElementNames.memberType, null, null);

  public GroupMarshaller(XmlSchemaMarshallerProvider aElementSchema) {
    super(aElementSchema, ElementNames.group);
  }

  /**
   * Null until the first writeGroup call, then reused for every later group.
   */
  private XmlMarshaller shapeMarshaller;

  public void writeGroup(FeatureGroupShape aGroup, XMLStreamWriter aStreamWriter, XmlBindingContext aMarshallingContext) throws XMLStreamException {
    initialize();

    // The group's shape must be a shape list; the cast throws ClassCastException otherwise.
    ILcdShapeList sequence = (ILcdShapeList) aGroup.getShape();

    // The ID must be written before any child element, because attributes cannot follow child
    // content in the stream; a fresh ID is taken from the marshalling context for each group.
    writeStringAttribute(aStreamWriter, CoordinateNames.ID, ElementHelper.nextId(aMarshallingContext));

    for (int i = 0; i < sequence.getShapeCount(); i++) {
      ILcdShape shape = sequence.getShape(i);
      shapeMarshaller.marshal(shape, aStreamWriter, aMarshallingContext);
    }

    // Features are written only after all members, matching the order in which GroupUnmarshaller
    // reads them.
    for (int i = 0; i < aGroup.getFeatureCount(); i++) {
      marshalElement(aGroup.getFeature(i), ElementNames.featureProperty, aStreamWriter, aMarshallingContext);
    }
  }

  private void initialize() {
    if (shapeMarshaller == null) {
      shapeMarshaller = new SchemaElementMarshaller(ElementNames.member,
                                                    lookupTypeMarshaller(SCHEMA, Object.class));
    }
  }

  @Override
  public void marshalType(Object aObject, XMLStreamWriter aStreamWriter, XmlBindingContext aMarshallingContext) throws XMLStreamException {
    writeGroup((FeatureGroupShape) aObject, aStreamWriter, aMarshallingContext);
  }
}
