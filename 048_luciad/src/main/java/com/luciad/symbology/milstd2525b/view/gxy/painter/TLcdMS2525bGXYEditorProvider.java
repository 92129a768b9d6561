/*
 * Answers editor lookups by forwarding each object to one military-symbol painter provider created
 * with the instance.
 */
package com.luciad.symbology.milstd2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter.MilitarySymbolPainterProvider2;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYEditorProvider;

/**
 * Instances of this class provide GXY editors for MS2525b models.
 */
public class TLcdMS2525bGXYEditorProvider implements ILcdGXYEditorProvider {

  private MilitarySymbolPainterProvider2 editorDelegate = new MilitarySymbolPainterProvider2();

  public ILcdGXYEditor getGXYEditor(Object aObject) {
    return editorDelegate.getGXYEditor(aObject);
  }

  @Override
  public Object clone() {
    // A clone gets its own newly constructed delegate instead of sharing this instance's one.
    return new TLcdMS2525bGXYEditorProvider();
  }
}
