/*
 * A mutable holder for one XML element of any structure. Callers set the name and add straight to
 * the returned attribute and content lists, which keep insertion order.
 */
package com.luciad.internal.format.xml.bind.schema;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

/**
 * Holds an XML element of unknown structure: its name, its attributes and its content, in
 * document order. Content entries are child element objects and character data strings.
 */
public class ElementContainer {

  /**
   * Null until setName is called.
   */
  private QName name;
  private final List<ElementAttribute> attributes = new ArrayList<>();
  /**
   * Entries mix child objects and String text; no check is made on what is added.
   */
  private final List<Object> content = new ArrayList<>();

  /** Returns the name of the element. */
  public QName getName() {
    return name;
  }

  /** Sets the name of the element. */
  public void setName(QName aName) {
    name = aName;
  }

  /** Returns the live list of the element's attributes. */
  public List<ElementAttribute> getAttributes() {
    return attributes;
  }

  /** Returns the live list of the element's content: child objects and text. */
  public List<Object> getContent() {
    return content;
  }

  @Override
  public String toString() {
    // Prints the lists through their own toString, so nested containers print recursively.
    return "ElementContainer{" + name + ", attributes=" + attributes + ", content=" + content + "}";
  }

  /**
   * An attribute of an element: its name and its value. The value is kept as read, which is a
   * string, except for <code>xsi:type</code> whose value is the resolved type <code>QName</code>.
   */
  public static class ElementAttribute {

    private final QName name;
    private final Object value;

    public ElementAttribute(QName aName, Object aValue) {
      name = aName;
      value = aValue;
    }

    /** Returns the name of the attribute. */
    public QName getName() {
      return name;
    }

    /** Returns the value of the attribute as text. */
    public String getValue() {
      // A null value gives null; an xsi:type QName gives the QName's own text, {namespace}local,
      // not a prefixed name.
      return value == null ? null : value.toString();
    }

    /** Returns the value of the attribute as it was stored. */
    public Object getTypedValue() {
      return value;
    }

    @Override
    public String toString() {
      return name + "=" + value;
    }
  }
}
