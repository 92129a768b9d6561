/*
 * Wraps a compiled Jaxen expression and maps the standard XPathConstants return types, plus the
 * domain object types from TLcdXMLXPathConstants, onto its string, boolean, number and plain
 * evaluation. Jaxen failures during evaluation are rethrown as XPathExpressionException.
 */
package com.luciad.internal.format.xml.bind.xpath;

import com.luciad.format.xml.bind.TLcdXMLXPathConstants;

import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;

import org.jaxen.JaxenException;
import org.xml.sax.InputSource;

class LinXMLXPathExpression implements XPathExpression {

  private XMLNodeXPath expression;

  public LinXMLXPathExpression(String aXPathExpression, LinXMLXPath aXPath) {
    try {
      // The navigator and the expression both receive the owning LinXMLXPath. A parse failure is
      // turned into an unchecked IllegalArgumentException carrying the expression text.
      expression = new XMLNodeXPath(aXPathExpression, new XMLNodeNavigator(aXPath), aXPath);
    } catch (JaxenException e) {
      throw new IllegalArgumentException("Incorrect xpath expression " + aXPathExpression, e);
    }
  }

  XMLNodeXPath getExpression() {
    return expression;
  }

  public String evaluate(Object aRoot) throws XPathExpressionException {
    return (String) evaluate(aRoot, XPathConstants.STRING);
  }

  public String evaluate(InputSource aSource) throws XPathExpressionException {
    throw new XPathExpressionException("This implementation only supports XPath evaluation on objects");
  }

  /**
   * aReturnType must be non-null, since it is the receiver of every equals check. A type outside
   * the supported set gives IllegalArgumentException rather than XPathExpressionException.
   */
  public Object evaluate(Object aItem, QName aReturnType) throws XPathExpressionException {
    try {
      if (aReturnType.equals(XPathConstants.STRING)) {
        return expression.stringValueOf(aItem);
      } else if (aReturnType.equals(XPathConstants.BOOLEAN)) {
        return expression.booleanValueOf(aItem);
      } else if (aReturnType.equals(XPathConstants.NUMBER)) {
        return expression.numberValueOf(aItem);
      } else if (aReturnType.equals(TLcdXMLXPathConstants.DOMAIN_OBJECT) || aReturnType.equals(TLcdXMLXPathConstants.DOMAIN_OBJECT_SET)) {
        Object result = expression.evaluate(aItem);
        if (aReturnType.equals(TLcdXMLXPathConstants.DOMAIN_OBJECT)) {
          // For DOMAIN_OBJECT a list result collapses to its first entry, or to null when empty:
          // [a, b] yields a and [] yields null. A non-list result passes through unchanged, and
          // DOMAIN_OBJECT_SET always gets the raw result.
          if (result instanceof List) {
            result = ((List)result).isEmpty() ? null : ((List)result).get(0);
          }
        }
        return result;
      } else {
        throw new IllegalArgumentException(aReturnType + " is not a valid return type. "
                                           + "The currently supported return types are "
                                           + XPathConstants.STRING + ", "
                                           + XPathConstants.BOOLEAN + ", " +
                                           XPathConstants.NUMBER + " or one of the constants defined in the " +
                                           TLcdXMLXPathConstants.class);
      }
    } catch (JaxenException e) {
      throw new XPathExpressionException(e);
    }
  }

  public Object evaluate(InputSource aSource, QName aReturnType) throws XPathExpressionException {
    throw new XPathExpressionException("This implementation only supports XPath evaluation on objects");
  }
}
