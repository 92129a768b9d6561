package com.luciad.internal.format.xml.bind.xpath;

import com.luciad.internal.format.xml.bind.schema.TLinXMLBuiltInSchemaNodeFactoryLibrary;
import com.luciad.internal.format.xml.bind.schema.TLinXMLSchemaNodeFactoryContext;
import com.luciad.internal.format.xml.model.ILinXMLNode;

import javax.xml.namespace.QName;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;
import javax.xml.xpath.XPathFactoryConfigurationException;
import javax.xml.xpath.XPathFunctionResolver;
import javax.xml.xpath.XPathVariableResolver;

/**
 * {@link javax.xml.xpath.XPathFactory} implementation for {@link ILinXMLNode}'s.
 */
public class TLinXMLXPathFactory extends XPathFactory{
  /**
   * Used to wrap objects that are not ILinXMLNode before evaluation.
   */
  private TLinXMLSchemaNodeFactoryContext<ILinXMLNode> schemaNodeFactoryContext;
  private XPathFunctionResolver functionResolver;
  private XPathVariableResolver variableResolver;
  private String objectModel;
  /**
   * Off by default, so newXPath returns a plain LinXMLXPath until the feature is set.
   */
  private boolean optimize = false;

  /**
   * Optimizes XPath expressions of the form "//ns:local[ns2:localOther='value']" to directly use the
   * matching ILinXMLElement matching ns:localOther='value' and calculate the result on it.
   * <p/>
   * Note that this optimization assumes that the result of this expressions does not change depending
   * on changes that happen below the ILinXMLElement matching ns:localOther='value'.
   */
  public static final String OPTIMIZE_CHILD_NAME_MATCHING = "optimizeChildNameMatching";

  /**
   * The only object model this factory reports as supported.
   */
  private static final String NODE_INFO_NAMESPACE = "http://www.luciad.com/xpath/nodeinfo";

  private static TLinXMLSchemaNodeFactoryContext<ILinXMLNode> createDefaultContext() {
    return TLinXMLSchemaNodeFactoryContext.newInstance(new TLinXMLBuiltInSchemaNodeFactoryLibrary());
  }

  /**
   * Creates a new TLinXMLXPathFactory instance. By default the TLinXMLBuiltInSchemaNodeFactoryLibrary
   * is used.
   *
   * @see #TLinXMLXPathFactory(com.luciad.internal.format.xml.bind.schema.TLinXMLSchemaNodeFactoryContext)
   */
  public TLinXMLXPathFactory() {
    this(createDefaultContext());
  }

  /**
   * Creates a new TLinXMLXPathFactory instance.
   *
   * @param aContext the context to be used when constructing ILinXMLNode instances from other objects.
   */
  public TLinXMLXPathFactory(TLinXMLSchemaNodeFactoryContext<ILinXMLNode> aContext) {
    super();
    schemaNodeFactoryContext = aContext;
    objectModel = NODE_INFO_NAMESPACE;
    // Default resolver answers null for every variable, so an expression that uses an unbound
    // variable sees null and does not fail.
    variableResolver = new XPathVariableResolver() {
      public Object resolveVariable(QName aVariableName) {
        return null;
      }
    };
  }

  public boolean getFeature(String aName) throws XPathFactoryConfigurationException {
    // Only OPTIMIZE_CHILD_NAME_MATCHING is known; any other name throws. A null name throws
    // NullPointerException.
    if (aName.equals(OPTIMIZE_CHILD_NAME_MATCHING)) {
      return optimize;
    } else {
      throw new XPathFactoryConfigurationException("This implementation does not support feature " + aName);
    }
  }

  public boolean isObjectModelSupported(String aObjectModel) {
    // Compares by exact string equality with NODE_INFO_NAMESPACE; a null argument throws
    // NullPointerException.
    return aObjectModel.equals(objectModel);
  }

  public XPath newXPath() {
    // The feature is read here, so changing it affects only XPath objects created afterwards.
    return isOptimize() ? new CachedXMLNodeXPath(this) : new LinXMLXPath(this);
  }

  public void setFeature(String aName, boolean aValue) throws XPathFactoryConfigurationException {
    if (aName.equals(OPTIMIZE_CHILD_NAME_MATCHING)) {
      optimize = aValue;
    } else {
      throw new XPathFactoryConfigurationException("This implementation does not support feature " + aName);
    }
  }

  public void setXPathFunctionResolver(XPathFunctionResolver aResolver) {
    functionResolver = aResolver;
  }

  public void setXPathVariableResolver(XPathVariableResolver aResolver) {
    variableResolver = aResolver;
  }

  /**
   * @return the context being used when creating wrappers for non-ILinXMLNode objects.
   */
  public TLinXMLSchemaNodeFactoryContext<ILinXMLNode> getSchemaNodeFactoryContext() {
    return schemaNodeFactoryContext;
  }


  public boolean isOptimize() {
    return optimize;
  }

  public XPathFunctionResolver getXPathFunctionResolver() {
    return functionResolver;
  }

  public XPathVariableResolver getXPathVariableResolver() {
    return variableResolver;
  }

  /**
   * Sets the XPathFunctionResolver that is used to calculate functions in an xpath expression using a data object
   * as context.
   *
   * @param aResolver the resolver.
   */
  public void setDataObjectXPathFunctionResolver(XPathFunctionResolver aResolver) {
    // Wraps the given resolver, so getXPathFunctionResolver returns the wrapper and not aResolver
    // itself.
    setXPathFunctionResolver(new LinXMLXPathFunctionResolver(aResolver, this));
  }

  /**
   * @return the XPathFunctionResolver that is used to calculate functions in an xpath expression using a data object
   * as context.
   */
  public XPathFunctionResolver getDataObjectXPathFunctionResolver() {
    // Assumes the current resolver was set through setDataObjectXPathFunctionResolver. Any other
    // resolver given to setXPathFunctionResolver makes this cast throw ClassCastException.
    LinXMLXPathFunctionResolver resolver = (LinXMLXPathFunctionResolver) getXPathFunctionResolver();
    return resolver == null ? null : resolver.getDelegate();
  }
}
