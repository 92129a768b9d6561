package com.luciad.format.xml.bind.xlink;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.xlink.model.TLcdXLinkSimpleLink;

/**
 * Instances of this interface produce {@link ILcdXLinkExpression}s.
 */
public interface ILcdXLinkExpressionFactory {

  /**
   * Creates an ILcdXLinkExpression instance that can translate the
   * given <code>aSimpleLink</code> plus the <code>aDocument</code> into a value.
   *
   * @param aSimpleLink a simple link to be used as a description of the resolved value.
   * @param aDocument   the document to which this simple link belongs.
   * @return an ILcdXLinkExpression instance that can be used to translate the simple link plus
   * document into a value.
   */
  ILcdXLinkExpression compile( TLcdXLinkSimpleLink aSimpleLink, ILcdXMLDocumentContext aDocument );
}
