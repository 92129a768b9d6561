/*
 * Supplies GXY editors for MS2525b unit objects by handing each request to one internal icon
 * painter provider, which is the only state this class keeps.
 */
package com.luciad.symbology.milstd2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter.MS2525bIconPainterProvider;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYEditorProvider;

/**
 * GXY editor provider for ILcdMS2525bUnit.
 */
public class TLcdMS2525bGXYEditorProvider implements ILcdGXYEditorProvider {

  private MS2525bIconPainterProvider editorFactory = new MS2525bIconPainterProvider();

  public TLcdMS2525bGXYEditorProvider() {
  }

  public ILcdGXYEditor getGXYEditor( Object aObject ) {
    return editorFactory.getGXYEditor( aObject );
  }

  @Override
  public Object clone() {
    return new TLcdMS2525bGXYEditorProvider();
  }
}
