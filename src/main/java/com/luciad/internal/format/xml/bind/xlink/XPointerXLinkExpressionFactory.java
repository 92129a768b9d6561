/*
 * Compiles XLinks whose href contains an "#xpointer(...)" part into XPath expressions that are
 * evaluated against the decoded root object. One XPath instance is built per document context from
 * the schema-based mapping stored there, then cached in that context. Its namespace context is
 * refreshed on each compile. The resulting expressions resolve after decoding and wrap XPath
 * failures in IllegalArgumentException; hrefs without the marker give null.
 */
package com.luciad.internal.format.xml.bind.xlink;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.TLcdXMLXPathConstants;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedMapping;
import com.luciad.format.xml.bind.xlink.ILcdXLinkExpression;
import com.luciad.format.xml.bind.xlink.ILcdXLinkExpressionFactory;
import com.luciad.format.xml.bind.xlink.TLcdXLinkExpressionFactory;
import com.luciad.format.xml.bind.xlink.model.TLcdXLinkSimpleLink;
import com.luciad.internal.format.xml.bind.TLinXMLDocumentContextUtil;
import com.luciad.internal.format.xml.bind.schema.TLinXMLBuiltInSchemaNodeFactoryLibrary;
import com.luciad.internal.format.xml.bind.schema.TLinXMLSchemaNodeFactoryContext;
import com.luciad.internal.format.xml.bind.xpath.TLinXMLXPathFactory;
import com.luciad.internal.format.xml.model.ILinXMLNode;
import com.luciad.util.logging.TLcdLoggerFactory;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactoryConfigurationException;

public class XPointerXLinkExpressionFactory implements ILcdXLinkExpressionFactory {

  private static final Object xpathKey = new Object();

  @Override
  public ILcdXLinkExpression compile( TLcdXLinkSimpleLink aXLinkExpression, ILcdXMLDocumentContext aContext ) {
    String href = aXLinkExpression.getHref();
    int index = href.indexOf("#xpointer(");
    if ( index >= 0 ) {
      XPath xpath = getXPath( aContext );
      xpath.setNamespaceContext( TLinXMLDocumentContextUtil.getNamespaceContext( aContext ) );
      // The 10 skips the length of "#xpointer(", and the expression ends at the last ')'. So
      // "doc.xml#xpointer(//a[@id='x'])" yields "//a[@id='x']"; the href must contain a ')' after
      // the marker.
      return compileExpression( href.substring( index + 10, href.lastIndexOf( ')' )), xpath );
    }
    return null;
  }

  /**
   * Keyed by a private static object in GLOBAL scope, so every compile within the same document
   * context shares one XPath.
   */
  private XPath getXPath( ILcdXMLDocumentContext aContext ) {
    XPath xpath = (XPath) aContext.get( xpathKey, ILcdXMLDocumentContext.Scope.GLOBAL );
    if ( xpath == null ) {
      xpath = createXPath( aContext );
      aContext.put( xpathKey, ILcdXMLDocumentContext.Scope.GLOBAL, xpath );
    }
    return xpath;
  }

  private XPath createXPath( ILcdXMLDocumentContext aContext ) {
    // Relies on the mapping having been put under SCHEMA_BASED_MAPPING beforehand, as
    // TLinXLinkSupport.prepare does when given a mapping.
    TLcdXMLSchemaBasedMapping aMapping = (TLcdXMLSchemaBasedMapping) aContext.get( TLcdXLinkExpressionFactory.SCHEMA_BASED_MAPPING, ILcdXMLDocumentContext.Scope.GLOBAL );
    TLinXMLSchemaNodeFactoryContext<ILinXMLNode> context = TLinXMLSchemaNodeFactoryContext.newInstance( aMapping, new TLinXMLBuiltInSchemaNodeFactoryLibrary() );
    TLinXMLXPathFactory factory = new TLinXMLXPathFactory( context );
    try {
      factory.setFeature( "optimizeChildNameMatching", true );
    } catch (XPathFactoryConfigurationException e) {
      TLcdLoggerFactory.getLogger( XPointerXLinkExpressionFactory.class).warn( "Optimize child name matching is not enabled." );
    }
    return factory.newXPath();
  }

  private ILcdXLinkExpression compileExpression( String aHref, XPath aXPath ) {
    try {
      final XPathExpression xpathExpr = aXPath.compile( aHref );
      return new ILcdXLinkExpression() {
        @Override
        public Object resolve( Object aRootObject ) {
          try {
            return xpathExpr.evaluate(aRootObject, TLcdXMLXPathConstants.DOMAIN_OBJECT);
          } catch (XPathExpressionException e) {
            throw new IllegalArgumentException(e);
          }
        }

        @Override
        public Actuate getActuate() {
          return Actuate.AfterDecoding;
        }
      };

    } catch (XPathExpressionException e) {
      throw new IllegalArgumentException(e);
    }
  }

}
