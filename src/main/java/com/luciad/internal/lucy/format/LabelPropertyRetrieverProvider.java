package com.luciad.internal.lucy.format;

import com.luciad.format.xml.TLcdXMLName;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.filter.evaluator.ILcdPropertyRetriever;
import com.luciad.ogc.filter.evaluator.ILcdPropertyRetrieverProvider;
import com.luciad.ogc.filter.model.TLcdOGCXPath;
import com.luciad.shape.ILcdText;

/**
 * Implementation of an {@link com.luciad.ogc.filter.evaluator.ILcdPropertyRetrieverProvider}
 * that makes it possible to write filters on the "label" property, which is retrieved as the
 * text string of an {@link ILcdText}.<br>
 * <br>
 * All requests that aren't related to the label property are delegated to the default
 * property retriever provider of the model.
 */
public class LabelPropertyRetrieverProvider implements ILcdPropertyRetrieverProvider {

  private final ILcdPropertyRetrieverProvider defaultRetrieverProvider;

  /**
   * A null model leaves no fallback provider, so any property other than "label" then fails with a
   * NullPointerException.
   */
  public LabelPropertyRetrieverProvider( ILcdModel aModel ) {
    defaultRetrieverProvider = aModel == null ?
                               null :
                               ILcdPropertyRetrieverProvider.createDefaultPropertyRetrieverProvider( aModel );
  }

  /**
   * Returns a property retriever for the given XPath. Only XPath expressions with a single step are supported.
   *
   * @param xPath the id of the filter item for which an ILcdPropertyRetriever is requested.
   * @return a retriever for the label text, or the retriever of the default provider for any other property.
   */
  @Override
  public ILcdPropertyRetriever getPropertyRetriever( TLcdOGCXPath xPath ) {

    // Multi-step paths are rejected up front, so only step 0 is ever inspected below.
    if ( xPath.getStepCount() != 1 ) {
      throw new IllegalArgumentException( "This provider only supports one step in the XPath expressions. Actual step count is " + xPath.getStepCount() );
    }

    TLcdXMLName firstStepName = xPath.getStepName( 0 );
    String localName = firstStepName.getLocalName();

    // Only the local name is compared, so "label" in any namespace matches.
    if ( "label".equals( localName ) ) {
      return new ILcdPropertyRetriever() {
        @Override
        public Object retrieveProperty( Object o ) {
          // Every object filtered on "label" must be an ILcdText; any other object fails the cast.
          ILcdText text = (ILcdText) o;
          return text.getTextString();
        }

        public Class getPropertyClass() {
          return String.class;
        }
      };
    } else {
      return defaultRetrieverProvider.getPropertyRetriever( xPath );
    }
  }
}
