/*
 * Adapts a given XPathFunctionResolver so its functions see plain domain objects while the XPath
 * engine sees XML nodes. Each resolved function is wrapped. Before the call, ILinXMLNode arguments
 * are replaced by their underlying objects; after it, ILcdDataObject results are turned back into
 * nodes through the factory's schema node factory context. Lists on either side are handled by
 * lazy views that convert an element on each get.
 */
package com.luciad.internal.format.xml.bind.xpath;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.internal.format.xml.model.ILinXMLNode;

import java.util.AbstractList;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.xpath.XPathFunction;
import javax.xml.xpath.XPathFunctionException;
import javax.xml.xpath.XPathFunctionResolver;

class LinXMLXPathFunctionResolver implements XPathFunctionResolver {

  private XPathFunctionResolver delegate;
  private TLinXMLXPathFactory xPathFactory;

  public LinXMLXPathFunctionResolver(XPathFunctionResolver aDelegate, TLinXMLXPathFactory aXPathFactory) {
    delegate = aDelegate;
    xPathFactory = aXPathFactory;
  }

  public XPathFunction resolveFunction(QName aFunctionName, int aArity) {
    XPathFunction result = delegate.resolveFunction(aFunctionName, aArity);
    return new XPathFunctionWrapper(result, xPathFactory);
  }

  static class XPathFunctionWrapper implements XPathFunction {

    private XPathFunction delegate;
    private TLinXMLXPathFactory xPathFactory;

    public XPathFunctionWrapper(XPathFunction aDelegate, TLinXMLXPathFactory aXPathFactory) {
      delegate = aDelegate;
      xPathFactory = aXPathFactory;
    }

    /**
     * Argument and result lists are views over the originals rather than copies, so conversion
     * happens per element access and changes to the underlying lists show through.
     */
    public Object evaluate(List aArgs) throws XPathFunctionException {
      return wrapResult(delegate.evaluate(unwrapArguments(aArgs)));
    }

    private Object wrapResult(Object aObject) {
      if (aObject instanceof ILcdDataObject) {
        // The schema node factory context is looked up through the factory at each call rather
        // than stored in the wrapper.
        return xPathFactory.getSchemaNodeFactoryContext().createNode(aObject);
      } else if (aObject instanceof List) {
        return wrapList(((List)aObject));
      } else {
        return aObject;
      }
    }

    private Object wrapList(final List<?> aObject) {
      return new AbstractList<Object>() {
        public Object get(int aIndex) {
          return wrapResult(aObject.get(aIndex));
        }

        public int size() {
          return aObject.size();
        }
      };
    }

    private List<?> unwrapArguments(final List<?> aArgs) {
      if (aArgs == null) {
        return null;
      } else {
        return new AbstractList<Object>() {
          public Object get(int aIndex) {
            Object result = aArgs.get(aIndex);
            if (result instanceof ILinXMLNode) {
              result = ((ILinXMLNode)result).getUnderlyingObject();
            } else if (result instanceof List) {
              // Nested lists are unwrapped recursively and returned as views; other values,
              // including data objects, pass through unchanged.
              return unwrapArguments(((List)result));
            }
            return result;
          }

          public int size() {
            return aArgs.size();
          }
        };
      }
    }
  }

  public XPathFunctionResolver getDelegate() {
    return delegate;
  }
}
