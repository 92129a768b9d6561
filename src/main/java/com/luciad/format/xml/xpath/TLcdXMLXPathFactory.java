/*
 * Implements XPathFactory by forwarding every call to one TLinXMLXPathFactory created with each
 * instance. This covers feature flags, object model support, function and variable resolvers, and
 * creation of XPath objects. The class keeps no state besides the delegate, so what newXPath
 * returns and what the getters report depends wholly on the delegate.
 */
package com.luciad.format.xml.xpath;

import com.luciad.internal.format.xml.bind.xpath.TLinXMLXPathFactory;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;
import javax.xml.xpath.XPathFactoryConfigurationException;
import javax.xml.xpath.XPathFunctionResolver;
import javax.xml.xpath.XPathVariableResolver;

public class TLcdXMLXPathFactory extends XPathFactory {

  private TLinXMLXPathFactory delegate = new TLinXMLXPathFactory();

  @Override
  public boolean getFeature(String aName) throws XPathFactoryConfigurationException {
    return delegate.getFeature(aName);
  }

  @Override
  public boolean isObjectModelSupported(String aObjectModel) {
    return delegate.isObjectModelSupported(aObjectModel);
  }

  @Override
  public XPath newXPath() {
    return delegate.newXPath();
  }

  @Override
  public void setFeature(String aName, boolean aValue) throws XPathFactoryConfigurationException {
    delegate.setFeature(aName, aValue);
  }

  @Override
  public void setXPathFunctionResolver(XPathFunctionResolver aResolver) {
    delegate.setXPathFunctionResolver(aResolver);
  }

  @Override
  public void setXPathVariableResolver(XPathVariableResolver aResolver) {
    delegate.setXPathVariableResolver(aResolver);
  }

  /**
   * These two getters do not override anything in XPathFactory. They let callers read back, from
   * the delegate, the resolvers set through the setters above.
   */
  public XPathFunctionResolver getXPathFunctionResolver() {
    return delegate.getXPathFunctionResolver();
  }

  public XPathVariableResolver getXPathVariableResolver() {
    return delegate.getXPathVariableResolver();
  }
}
