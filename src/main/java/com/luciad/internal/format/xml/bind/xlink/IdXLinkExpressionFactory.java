/*
 * Compiles same-document XLinks of the form "#id" into expressions that look the id up in the
 * document context's ID map; any other href yields null.
 */
package com.luciad.internal.format.xml.bind.xlink;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.xlink.ILcdXLinkExpression;
import com.luciad.format.xml.bind.xlink.ILcdXLinkExpressionFactory;
import com.luciad.format.xml.bind.xlink.model.TLcdXLinkSimpleLink;

public class IdXLinkExpressionFactory implements ILcdXLinkExpressionFactory {

  @Override
  public ILcdXLinkExpression compile( TLcdXLinkSimpleLink aLink, ILcdXMLDocumentContext aDocumentContext ) {
    String href = aLink.getHref();
    if ( href.startsWith( "#" )) {
      return createIdExpression( href, aDocumentContext );
    }
    return null;
  }

  /**
   * The map is read inside resolve, not at compile time, so for "#a1" the object stored under "a1"
   * is found even if it was decoded after the link. AfterDecoding makes TLinXLinkSupport defer
   * this lookup to its resolve pass.
   */
  private ILcdXLinkExpression createIdExpression( String aXLinkExpression, final ILcdXMLDocumentContext aContext ) {
    final String id = aXLinkExpression.substring( 1 );
    return new ILcdXLinkExpression() {
      @Override
      public Object resolve( Object aRootObject ) {
        return TLinXLinkSupport.getIDMap( aContext ).get( id );
      }

      @Override
      public Actuate getActuate() {
        return Actuate.AfterDecoding;
      }
    };
  }

}
