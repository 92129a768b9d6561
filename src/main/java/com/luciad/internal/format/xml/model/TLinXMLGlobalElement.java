/*
 * An element node backed by an ILcdXMLElementInfo, whose XML name serves as the node name. Its
 * children, attributes and IDs are looked up through the schema node factory by the base class.
 */
package com.luciad.internal.format.xml.model;

import com.luciad.format.xml.bind.ILcdXMLElementInfo;
import com.luciad.internal.format.xml.bind.schema.ILinXMLSchemaNodeFactory;

import javax.xml.namespace.QName;

public class TLinXMLGlobalElement extends LinXMLAbstractNode {

  private final ILcdXMLElementInfo element;

  public TLinXMLGlobalElement(ILinXMLNode aParent, ILcdXMLElementInfo aElement,
                              ILinXMLSchemaNodeFactory<ILinXMLNode> aSchemaNodeFactory) {
    super(aParent, aSchemaNodeFactory);
    element = aElement;
  }

  public Object getUnderlyingObject() {
    return element;
  }

  public QName getName() {
    return element.getXMLName();
  }

  public boolean equals(Object obj) {
    if (!(obj instanceof TLinXMLGlobalElement)) {
      return false;
    } else if (obj == this) {
      return true;
    }
    TLinXMLGlobalElement xmlGlobalElement = (TLinXMLGlobalElement)obj;
    // Equal only to another global element with the same name, an equal element info and matching
    // IDs. hashCode uses only the first two of these.
    return getName().equals(xmlGlobalElement.getName()) &&
           getUnderlyingObject().equals(xmlGlobalElement.getUnderlyingObject()) &&
           super.equals(obj);
  }

  public int hashCode() {
    return 31 * getName().hashCode() + getUnderlyingObject().hashCode();
  }
}
