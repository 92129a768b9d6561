/*
 * Holds one DOM Element, which setElement can replace after construction; nothing else is stored.
 */
package com.luciad.internal.format.schema;

import org.w3c.dom.Element;

public class TLinXSAnnotation {

  private Element element;

  public TLinXSAnnotation(Element aElement) {
    element = aElement;
  }

  public Element getElement() {
    return element;
  }

  public void setElement(Element aElement) {
    element = aElement;
  }
}
