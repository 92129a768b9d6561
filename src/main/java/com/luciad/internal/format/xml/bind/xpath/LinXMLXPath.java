/*
 * Implements the standard XPath interface over domain objects rather than parsed XML. Each call
 * compiles a LinXMLXPathExpression that receives this instance, so the resolvers, namespace
 * context and schema node factory context held here are what the expression is handed. The
 * resolvers and the schema node factory context are read from the TLinXMLXPathFactory once, in the
 * constructor. After that, the setters change only this instance.
 */
package com.luciad.internal.format.xml.bind.xpath;

import com.luciad.format.xml.TLcdXMLPrefixMap;
import com.luciad.internal.format.xml.bind.schema.TLinXMLSchemaNodeFactoryContext;
import com.luciad.internal.format.xml.model.ILinXMLNode;

import javax.xml.namespace.NamespaceContext;
import javax.xml.namespace.QName;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFunctionResolver;
import javax.xml.xpath.XPathVariableResolver;

import org.xml.sax.InputSource;

/**
 * <p>An implementation of XPath that evaluates expressions over domain objects, using the Jaxen engine.</p>
 * <p>Only evaluation on objects is supported; evaluation on an {@link InputSource} throws an
 * {@link XPathExpressionException}.</p>
 */
class LinXMLXPath implements XPath {

  private XPathFunctionResolver functionResolver;
  private XPathVariableResolver variableResolver;
  private TLinXMLSchemaNodeFactoryContext<ILinXMLNode> schemaNodeFactoryContext;
  private NamespaceContext namespaceContext;

  /**
   * The factory's values are read once here, so later changes to the factory do not reach an
   * existing instance. The namespace context starts as a new TLcdXMLPrefixMap instead of coming
   * from the factory.
   */
  LinXMLXPath(TLinXMLXPathFactory aFactory) {
    functionResolver = aFactory.getXPathFunctionResolver();
    variableResolver = aFactory.getXPathVariableResolver();
    schemaNodeFactoryContext = aFactory.getSchemaNodeFactoryContext();
    namespaceContext = new TLcdXMLPrefixMap();
  }

  /**
   * A malformed expression surfaces here as an IllegalArgumentException from the
   * LinXMLXPathExpression constructor, not as an XPathExpressionException.
   */
  public XPathExpression compile(String aExpression) throws XPathExpressionException {
    return new LinXMLXPathExpression(aExpression, this);
  }

  /**
   * Compiles anew on each call; callers that evaluate one expression many times can keep the
   * result of compile instead.
   */
  public String evaluate(String aExpression, Object aItem) throws XPathExpressionException {
    return compile(aExpression).evaluate(aItem);
  }

  public String evaluate(String aExpression, InputSource aSource) throws XPathExpressionException {
    throw new XPathExpressionException("This implementation only supports XPath evaluation on objects");
  }

  public Object evaluate(String aExpression, Object aItem, QName aReturnType) throws XPathExpressionException {
    return compile(aExpression).evaluate(aItem, aReturnType);
  }

  public Object evaluate(String aExpression, InputSource aSource, QName aReturnType) throws XPathExpressionException {
    throw new XPathExpressionException("This implementation only supports XPath evaluation on objects");
  }

  public NamespaceContext getNamespaceContext() {
    return namespaceContext;
  }

  public XPathFunctionResolver getXPathFunctionResolver() {
    return functionResolver;
  }

  public XPathVariableResolver getXPathVariableResolver() {
    return variableResolver;
  }

  public void reset() {
    // do nothing
  }

  public void setNamespaceContext(NamespaceContext aNsContext) {
    namespaceContext = aNsContext;
  }

  public void setXPathFunctionResolver(XPathFunctionResolver aResolver) {
    functionResolver = aResolver;
  }

  public void setXPathVariableResolver(XPathVariableResolver aResolver) {
    variableResolver = aResolver;
  }

  /**
   * Has no setter, so it stays the one taken from the factory at construction.
   */
  public TLinXMLSchemaNodeFactoryContext<ILinXMLNode> getSchemaNodeFactoryContext() {
    return schemaNodeFactoryContext;
  }
}
