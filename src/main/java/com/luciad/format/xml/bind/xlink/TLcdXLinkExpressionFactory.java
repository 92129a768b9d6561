package com.luciad.format.xml.bind.xlink;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.xlink.model.TLcdXLinkSimpleLink;
import com.luciad.internal.format.xml.bind.xlink.IdXLinkExpressionFactory;
import com.luciad.internal.format.xml.bind.xlink.XPointerXLinkExpressionFactory;

/**
 * Compiler for {@link TLcdXLinkSimpleLink TLcdXLinkSimpleLinks}. It first tries the xpointer based
 * factory and falls back to the id based factory when that one yields no expression.
 *
 * @see ILcdXLinkExpressionFactory
 */
public class TLcdXLinkExpressionFactory implements ILcdXLinkExpressionFactory {

  /**
   * Key that marks schema-based mapping.
   */
  public static final Object SCHEMA_BASED_MAPPING = "schemaBasedMapping";
  /**
   * Both compilers are created once and reused by every compile call on this factory.
   */
  private XPointerXLinkExpressionFactory primaryCompiler;
  private IdXLinkExpressionFactory fallbackCompiler;

  /**
   * Creates a new factory.
   */
  public TLcdXLinkExpressionFactory() {
    primaryCompiler = new XPointerXLinkExpressionFactory();
    fallbackCompiler = new IdXLinkExpressionFactory();
  }

  @Override
  public ILcdXLinkExpression compile( TLcdXLinkSimpleLink aSimpleLink, ILcdXMLDocumentContext aDocument ) {
    // The xpointer compiler is tried first. A null result means it did not handle the link; it is
    // not an error.
    ILcdXLinkExpression result = primaryCompiler.compile( aSimpleLink, aDocument );
    if ( result == null ) {
      // If neither compiler handles the link, null is returned to the caller.
      result = fallbackCompiler.compile( aSimpleLink, aDocument );
    }
    return result;
  }

}
