/*
 * Lets Jaxen walk ILinXMLNode trees, answering its questions about names, string values, node
 * kinds and axes from the node's own getName, getStringValue, getNodeType, getChildren and
 * getAttributes. The kind tests accept any object and return false for non-nodes, while the
 * accessors cast and throw ClassCastException on anything else. parseXPath builds XMLNodeXPath
 * objects that share this navigator and the LinXMLXPath given at construction. Namespaces,
 * functions and variables therefore resolve through that LinXMLXPath.
 */
package com.luciad.internal.format.xml.bind.xpath;

import com.luciad.internal.format.xml.model.ELinXMLNodeType;
import com.luciad.internal.format.xml.model.ILinXMLNode;

import java.util.Collections;
import java.util.Iterator;

import javax.xml.namespace.QName;

import org.jaxen.DefaultNavigator;
import org.jaxen.UnsupportedAxisException;
import org.jaxen.XPath;
import org.jaxen.saxpath.SAXPathException;

class XMLNodeNavigator extends DefaultNavigator {

  private LinXMLXPath xpathContext;

  public XMLNodeNavigator(LinXMLXPath aContext) {
    xpathContext = aContext;
  }

  public String getAttributeName(Object aAttr) {
    return ((ILinXMLNode) aAttr).getName().getLocalPart();
  }

  public String getAttributeNamespaceUri(Object aAttr) {
    return ((ILinXMLNode) aAttr).getName().getNamespaceURI();
  }

  public String getAttributeQName(Object aAttr) {
    QName name = ((ILinXMLNode) aAttr).getName();
    // The prefix is used as it is; with an empty prefix only the local part is returned, e.g. "id".
    return name.getPrefix().isEmpty() ? name.getLocalPart() : name.getPrefix() + ":" + name.getLocalPart();
  }

  public String getAttributeStringValue(Object aAttr) {
    return ((ILinXMLNode) aAttr).getStringValue();
  }

  public String getCommentStringValue(Object aComment) {
    return ((ILinXMLNode) aComment).getStringValue();
  }

  public String getElementName(Object aElement) {
    QName name = ((ILinXMLNode) aElement).getName();
    // Nodes whose getName is null give an empty string for name, namespace and qualified name.
    return name == null ? "" : name.getLocalPart();
  }

  public String getElementNamespaceUri(Object aElement) {
    QName name = ((ILinXMLNode) aElement).getName();
    return name == null ? "" : name.getNamespaceURI();
  }

  public String getElementQName(Object aElement) {
    QName name = ((ILinXMLNode) aElement).getName();
    // Same rule as for attributes: prefix "gml" and local part "Point" give "gml:Point", and an
    // empty prefix gives just "Point".
    return name == null ? "" : name.getPrefix().isEmpty() ? name.getLocalPart() : name.getPrefix() + ":" + name.getLocalPart();
  }

  public String getElementStringValue(Object aElement) {
    return ((ILinXMLNode) aElement).getStringValue();
  }

  public String getNamespacePrefix(Object aNs) {
    // A namespace node keeps its prefix in its name and its value in its string value.
    return ((ILinXMLNode) aNs).getName().getPrefix();
  }

  public String getNamespaceStringValue(Object aNs) {
    return ((ILinXMLNode) aNs).getStringValue();
  }

  public String getTextStringValue(Object aText) {
    return ((ILinXMLNode) aText).getStringValue();
  }

  public boolean isAttribute(Object aObject) {
    // Each kind test is an instanceof guard followed by a comparison of getNodeType with one
    // ELinXMLNodeType constant, so at most one of them holds for a node.
    return aObject instanceof ILinXMLNode && ((ILinXMLNode)aObject).getNodeType() == ELinXMLNodeType.ATTRIBUTE;
  }

  public boolean isComment(Object aObject) {
    return aObject instanceof ILinXMLNode && ((ILinXMLNode)aObject).getNodeType() == ELinXMLNodeType.COMMENT;
  }

  public boolean isDocument(Object aObject) {
    return aObject instanceof ILinXMLNode && ((ILinXMLNode)aObject).getNodeType()  == ELinXMLNodeType.DOCUMENT;
  }

  public boolean isElement(Object aObject) {
    return aObject instanceof ILinXMLNode && ((ILinXMLNode)aObject).getNodeType()  == ELinXMLNodeType.ELEMENT;
  }

  public boolean isNamespace(Object aObject) {
    return aObject instanceof ILinXMLNode && ((ILinXMLNode)aObject).getNodeType() == ELinXMLNodeType.NAMESPACE;
  }

  public boolean isProcessingInstruction(Object aObject) {
    return aObject instanceof ILinXMLNode && ((ILinXMLNode)aObject).getNodeType() == ELinXMLNodeType.PROCESSING_INSTRUCTION;
  }

  public boolean isText(Object aObject) {
    return aObject instanceof ILinXMLNode && ((ILinXMLNode)aObject).getNodeType() == ELinXMLNodeType.TEXT;
  }

  public XPath parseXPath(String aXpath) throws SAXPathException {
    return new XMLNodeXPath(aXpath, this, xpathContext);
  }

  public Object getDocumentNode(Object aContextNode) {
    // The document node is whatever getDocumentInfo returns, so an absolute path starts there.
    return ((ILinXMLNode)aContextNode).getDocumentInfo();
  }

  public Iterator<?> getAttributeAxisIterator(Object aContextNode) throws UnsupportedAxisException {
    try {
      // A null context node gives an empty attribute axis. An UnsupportedOperationException from
      // the node becomes Jaxen's UnsupportedAxisException, keeping the message.
      return aContextNode == null ? Collections.emptyList().iterator() :  ((ILinXMLNode)aContextNode).getAttributes();
    } catch (UnsupportedOperationException e) {
      throw new UnsupportedAxisException(e.getMessage());
    }
  }

  public Iterator<?> getChildAxisIterator(Object aContextNode) throws UnsupportedAxisException {
    try {
      // Same handling as the attribute axis: null gives no children, and an unsupported operation
      // is rethrown as UnsupportedAxisException.
      return aContextNode == null ? Collections.emptyList().iterator() :  ((ILinXMLNode)aContextNode).getChildren();
    } catch (UnsupportedOperationException e) {
      throw new UnsupportedAxisException(e.getMessage());
    }
  }

  public Object getElementById(Object contextNode, String elementId) {
    // id() lookups go to the document's own getElementById.
    return ((ILinXMLNode) contextNode).getDocumentInfo().getElementById(elementId);    
  }
}
