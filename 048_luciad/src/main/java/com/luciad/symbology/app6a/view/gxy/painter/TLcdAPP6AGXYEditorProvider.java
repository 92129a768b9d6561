package com.luciad.symbology.app6a.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter.MilitarySymbolPainterProvider;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYEditorProvider;

/**
 * <p>Creates instances of {@link ILcdGXYEditor} for APP-6A coded entities.</p>
 *
 * @see TLcdAPP6AGXYPainterProvider
 * @see ILcdGXYEditor
 * @see ILcdGXYEditorProvider
 */
public class TLcdAPP6AGXYEditorProvider implements ILcdGXYEditorProvider {

  /**
   * The provider's only state is this delegate.
   */
  private MilitarySymbolPainterProvider editorDelegate = new MilitarySymbolPainterProvider();


  @Override
  public ILcdGXYEditor getGXYEditor(Object aObject) {
    return editorDelegate.getGXYEditor(aObject);
  }

  @Override
  public Object clone() {
    // The clone gets a fresh delegate and copies no state from this provider.
    return new TLcdAPP6AGXYEditorProvider();
  }
}
