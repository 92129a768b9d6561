/*
 * An element node for any underlying object, with its name supplied separately instead of derived
 * from the object. Its structure is looked up through the schema node factory by the base class.
 */
package com.luciad.internal.format.xml.model;

import com.luciad.internal.format.xml.bind.schema.ILinXMLSchemaNodeFactory;

import javax.xml.namespace.QName;

public class TLinXMLLocalElement extends LinXMLAbstractNode {

  private final Object underlyingObject;
  private final QName name;

  public TLinXMLLocalElement(ILinXMLNode aParent, Object aUnderlyingObject, QName aName,
                             ILinXMLSchemaNodeFactory<ILinXMLNode> aSchemaNodeFactory) {
    super(aParent, aSchemaNodeFactory);
    underlyingObject = aUnderlyingObject;
    name = aName;
  }

  public QName getName() {
    return name;
  }

  public Object getUnderlyingObject() {
    return underlyingObject;
  }

  public String toString() {
    return "LocalElement" + name;
  }

  public boolean equals(Object obj) {
    if (!(obj instanceof TLinXMLLocalElement)) {
      return false;
    } else if (obj == this) {
      return true;
    }
    TLinXMLLocalElement xmlLocalElement = (TLinXMLLocalElement)obj;
    // Equality needs the same name, an equal underlying object and matching IDs. hashCode combines
    // only name and object, as 31 * name + object.
    return name.equals(xmlLocalElement.name) &&
           underlyingObject.equals(xmlLocalElement.underlyingObject) &&
           super.equals(obj);
  }

  public int hashCode() {
    return 31 * name.hashCode() + underlyingObject.hashCode();
  }
}
