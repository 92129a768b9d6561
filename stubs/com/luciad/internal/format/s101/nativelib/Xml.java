package com.luciad.internal.format.s101.nativelib;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The XML reading of the native S-100 library stand-in: the catalogues are read by the local
 * names of their elements, whatever the namespace version.
 */
final class Xml {

  private Xml() {
  }

  static Element parse(String aContent) {
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      return factory.newDocumentBuilder().parse(new InputSource(new StringReader(aContent))).getDocumentElement();
    } catch (Exception e) {
      throw new IllegalArgumentException("Cannot read S-100 XML: " + e.getMessage(), e);
    }
  }

  /**
   * The child elements with the local name.
   */
  static List<Element> children(Element aParent, String aName) {
    List<Element> result = new ArrayList<>();
    for (Node node = aParent == null ? null : aParent.getFirstChild(); node != null; node = node.getNextSibling()) {
      if (node instanceof Element && aName.equals(node.getLocalName())) {
        result.add((Element) node);
      }
    }
    return result;
  }

  static Element child(Element aParent, String aName) {
    List<Element> children = children(aParent, aName);
    return children.isEmpty() ? null : children.get(0);
  }

  /**
   * The text of the child element with the local name, "" without one.
   */
  static String text(Element aParent, String aName) {
    Element child = child(aParent, aName);
    return child == null ? "" : child.getTextContent().trim();
  }

  static String attribute(Element aElement, String aName) {
    return aElement == null ? "" : aElement.getAttribute(aName);
  }
}
