/*
 * An attribute node: a named simple value created with no parent and reported as ATTRIBUTE. It
 * equals only other attributes with an equal name and content.
 */
package com.luciad.internal.format.xml.model;

import javax.xml.namespace.QName;

public class TLinXMLAttribute extends TLinXMLSimpleElement {

  public TLinXMLAttribute(Object aAttribute, QName aAttributeName) {
    super(null, aAttribute, aAttributeName);
  }

  public ELinXMLNodeType getNodeType() {
    return ELinXMLNodeType.ATTRIBUTE;
  }

  public boolean equals(Object obj) {
    if (!(obj instanceof TLinXMLAttribute)) {
      return false;
    } else if (obj == this) {
      return true;
    }
    return super.equals(obj);
  }
}
