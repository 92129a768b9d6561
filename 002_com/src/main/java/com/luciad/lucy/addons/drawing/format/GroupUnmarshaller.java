/*
 * Reads a group written by GroupMarshaller. After the group's start tag it collects consecutive
 * member elements into a ShapeSequence, then consecutive featureProperty elements into a feature
 * array. It then builds a FeatureGroupShape typed with the data type stored in the binding
 * context. The member unmarshaller is looked up lazily on the first call and kept for later
 * groups, and no symbolizer is set here.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.format.xml.bind.XmlBindingContext;
import com.luciad.format.xml.bind.XmlUnmarshaller;
import com.luciad.format.xml.bind.schema.XmlSchemaUnmarshallerProvider;
import com.luciad.internal.lucy.addons.drawing.format.ShapeSequence;
import com.luciad.internal.lucy.addons.drawing.format.gml.AbstractXmlBinder;
import com.luciad.internal.lucy.addons.drawing.format.gml.ElementNames;
import com.luciad.internal.lucy.addons.drawing.format.gml.ElementTypes;
import com.luciad.lucy.addons.drawing.format.xml.XmlAttributes;
import com.luciad.shape.ILcdShape;

import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Unmarshals {@link FeatureGroupShape} objects holding a {@link com.luciad.internal.lucy.addons.drawing.format.ShapeSequence};
 * returns null for a group without members.
 */
public class GroupUnmarshaller extends AbstractXmlBinder {

  public GroupUnmarshaller(XmlSchemaUnmarshallerProvider aElementSchema) {
    super(aElementSchema);
  }

  /**
   * Null until the first unmarshalType call.
   */
  private XmlUnmarshaller shapeUnmarshaller;

  @Override
  public Object unmarshalType(Object aExpected,
                              XMLStreamReader aStreamReader,
                              XmlBindingContext aUnmarshallingContext) throws XMLStreamException {
    initialize();

    ShapeSequence sequence = new ShapeSequence();

    // Moves from the group's start tag to its first child, so the member loop starts on an element
    // name.
    aStreamReader.nextTag();
    while (aStreamReader.getName().equals(ElementNames.member)) {
      ILcdShape shape = (ILcdShape) shapeUnmarshaller.unmarshal(aStreamReader, aUnmarshallingContext);
      // After each member the reader moves to the next tag, and the loop ends at the first element
      // that is not a member, such as a featureProperty or the group's end tag.
      aStreamReader.nextTag();

      // Members that decode to null are dropped rather than stored.
      if (shape != null) {
        sequence.addShape(shape);
      }
    }

    List features = new ArrayList();

    // Features are read only after all members; matchesName compares the current element name with
    // featureProperty.
    while (matchesName(ElementNames.featureProperty, aStreamReader.getName())) {
      features.add(unmarshalElement(aStreamReader.getName(), Object.class, aStreamReader, aUnmarshallingContext));
    }
    Object[] args = new Object[features.size()];

    // If no member survived, null is returned and any features read are discarded; for example,
    // two members that both decode to null leave a count of 0 and yield null.
    return sequence.getShapeCount() == 0 ? null : new FeatureGroupShape(sequence,
                                                                        null,
                                                                        features.toArray(args),
                                                                        "Group",
                                                                        XmlAttributes.getDataType(aUnmarshallingContext));
  }

  private void initialize() {
    if (shapeUnmarshaller == null) {
      shapeUnmarshaller = getUnmarshaller(ElementTypes.FEATURE_MEMBER_ELEMENT, Object.class);
    }
  }
}
