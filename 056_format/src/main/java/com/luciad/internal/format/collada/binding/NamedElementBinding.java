/*
 * Base for bindings whose elements carry id, name and count attributes. parseAttributes casts the
 * value to the type parameter and delegates to readAttributes, which subclasses override or extend
 * to read extra attributes.
 */
package com.luciad.internal.format.collada.binding;

import com.luciad.format.xml.bind.BindingConstants;
import com.luciad.format.xml.bind.BindingContext;
import com.luciad.format.xml.bind.schema.SchemaContext;
import com.luciad.internal.format.collada.model.elements.Element;
import com.luciad.internal.format.collada.unmarshal.ElementUnmarshaller;
import com.luciad.internal.format.xml.XmlReaderUtil;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public abstract class NamedElementBinding<T extends Element> extends ElementUnmarshaller {
  public NamedElementBinding(SchemaContext aGeneratorContext) {
    super(aGeneratorContext);
  }

  /**
   * count is required: a missing or non-numeric value makes Integer.parseInt throw
   * NumberFormatException after id and name are read. Only a non-null id is registered in the
   * context; an element without an id is still filled in but is not registered.
   */
  protected void readAttributes(T aElement, XMLStreamReader aReader, BindingContext aContext) throws XMLStreamException {
    XmlReaderUtil.ensureAtTag(aReader);
    String lId = aReader.getAttributeValue("", "id");
    String lName = aReader.getAttributeValue("", "name");
    String lSize = aReader.getAttributeValue("", "count");

    aElement.setId(lId);
    aElement.setName(lName);
    aElement.setCount(Integer.parseInt(lSize));

    if (lId != null) {
      aContext.register(lId, BindingConstants.ID, aElement);
    }
  }

  @Override
  protected void parseAttributes(Object aValue, XMLStreamReader aReader, BindingContext aContext) throws XMLStreamException {
    // Holds only if the subclass's createValue returns a T.
    @SuppressWarnings("unchecked")
    T lTarget = (T)aValue;
    readAttributes(lTarget, aReader, aContext);
  }
}
