/*
 * A named leaf element: it keeps the text node's content and has no children or attributes, but
 * reports ELEMENT and carries a QName, which equality checks along with the content.
 */
package com.luciad.internal.format.xml.model;

import javax.xml.namespace.QName;

public class TLinXMLSimpleElement extends TLinXMLText {

  private QName name;

  public TLinXMLSimpleElement(ILinXMLNode aParent, Object aContent, QName aQName) {
    super(aParent, aContent);
    name = aQName;
  }

  public ELinXMLNodeType getNodeType() {
    return ELinXMLNodeType.ELEMENT;
  }

  public QName getName() {
    return name;
  }

  public boolean equals(Object obj) {
    if (!(obj instanceof TLinXMLSimpleElement)) {
      return false;
    } else if (obj == this) {
      return true;
    }
    return getName().equals(((TLinXMLSimpleElement)obj).getName()) && super.equals(obj);
  }
}
