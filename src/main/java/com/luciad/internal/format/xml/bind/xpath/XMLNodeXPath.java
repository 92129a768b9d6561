/*
 * Runs a Jaxen expression over objects of any kind. getContext turns inputs into ILinXMLNode
 * through the schema node factory context of the LinXMLXPath, Jaxen evaluates with the navigator
 * passed in, and evaluate maps node results back to underlying objects. Namespace prefixes, extra
 * functions and variables are looked up on that LinXMLXPath each time Jaxen asks, so changes to
 * its context or resolvers take effect for later lookups.
 */
package com.luciad.internal.format.xml.bind.xpath;

import com.luciad.internal.format.xml.model.ILinXMLNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.xpath.XPathFunction;
import javax.xml.xpath.XPathFunctionException;

import org.jaxen.BaseXPath;
import org.jaxen.Context;
import org.jaxen.Function;
import org.jaxen.FunctionCallException;
import org.jaxen.FunctionContext;
import org.jaxen.JaxenException;
import org.jaxen.NamespaceContext;
import org.jaxen.Navigator;
import org.jaxen.UnresolvableException;
import org.jaxen.VariableContext;

/**
 * Jaxen expression that resolves namespaces, functions and variables through LinXMLXPath and
 * converts to and from ILinXMLNode.
 */
class XMLNodeXPath extends BaseXPath {

  private static final long serialVersionUID = -1567521943360266313L;

  /**
   * Source of the namespace context, the function and variable resolvers and the schema node
   * factory context.
   */
  private LinXMLXPath xpathFactory;

  public XMLNodeXPath(String xpathExpr, Navigator aNavigator, LinXMLXPath aXPath) throws JaxenException {
    super(xpathExpr, aNavigator);
    xpathFactory = aXPath;
  }

  @Override
  protected NamespaceContext createNamespaceContext() {
    return new NamespaceContext() {
      public String translateNamespacePrefixToUri(String aPrefix) {
        return xpathFactory.getNamespaceContext().getNamespaceURI(aPrefix);
      }
    };
  }

  @Override
  protected FunctionContext createFunctionContext() {
    final FunctionContext defaultContext = super.createFunctionContext();
    return new FunctionContext() {
      
      public Function getFunction(final String aNamespaceURI, final String aPrefix, final String aLocalName) throws UnresolvableException {
        try {
          // Jaxen's built-in functions win; only a name Jaxen cannot resolve falls through to the
          // LinXMLXPath's resolver.
          Function result = defaultContext.getFunction(aNamespaceURI, aPrefix, aLocalName);
          return result;
        } catch (UnresolvableException e1) {
          // The fallback is resolved on each call with the actual argument count, so an unknown
          // function fails only when it is called. For example, my:f(a, b) asks the resolver for
          // arity 2.
          return new Function() {
            public Object call(@SuppressWarnings("rawtypes") Context aContext, @SuppressWarnings("rawtypes") List aArgs) throws FunctionCallException {
              QName name = new QName(aNamespaceURI, aLocalName, aPrefix);
              XPathFunction f = xpathFactory.getXPathFunctionResolver().resolveFunction(name, aArgs.size());
              if (f == null) {
                throw new FunctionCallException("Unknown function " + name + "(" + aArgs.size() + ")");
              }
              try {
                return f.evaluate(aArgs);
              } catch (XPathFunctionException e) {
                throw new FunctionCallException(e);
              }
            }
          };
        }
      }
    };
  }

  @Override
  protected VariableContext createVariableContext() {
    return new VariableContext() {
      public Object getVariableValue(String aNamespaceURI, String aPrefix, String aLocalName) throws UnresolvableException {
        // The resolver's answer, including null, goes to Jaxen unchanged.
        return  xpathFactory.getXPathVariableResolver().resolveVariable(new QName(aNamespaceURI, aLocalName, aPrefix));
      }
    };
  }

  @Override
  protected Context getContext(Object node) {
    // A Context is used as is and a node is used directly; each member of a List, and any other
    // object, is converted to a node first.
    if (node instanceof Context) {
      return (Context)node;
    } else if (node instanceof ILinXMLNode) {
      return super.getContext(node);
    } else if (node instanceof List) { // wrap all items in a list
      List<Object> newList = new ArrayList<Object>();
      for (Object member : (List) node) {
        newList.add(toNode(member));
      }
      return super.getContext(newList);
    } else {
      return super.getContext(toNode(node));
    }
  }

  private ILinXMLNode toNode(Object aObject) {
    return xpathFactory.getSchemaNodeFactoryContext().createNode(aObject);
  }

  // Unwraps ILinXMLNode results to their underlying objects.
  @Override
  public Object evaluate( Object node ) throws JaxenException {
    Object result = super.evaluate( node );
    // A single node whose underlying object is null yields null here, unlike in collections below.
    if (result instanceof ILinXMLNode) {
      return ((ILinXMLNode)result).getUnderlyingObject();
    } else if (result instanceof Collection) {
      // Node-sets come back as a new list. Nodes whose underlying object is null are dropped and
      // other members such as strings are kept, so three nodes with one null underlying object
      // yield two entries.
      List<Object> newList = new ArrayList<Object>();
      for (Object member : (Collection) result) {
        if (member instanceof ILinXMLNode) {
          Object underlyingObject = ((ILinXMLNode) member).getUnderlyingObject();
          if (underlyingObject != null) {
            newList.add(underlyingObject);
          }
        } else {
          newList.add(member);
        }
      }
      return newList;
    } else {
      return result;
    }
  }
}
