package com.luciad.internal.fusion.client.styling;

import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.GXYEditorProvider;

/**
 * An editor provider that always returns the empty editor.
 */
class NullEditorProvider implements GXYEditorProvider {

  /**
   * Every element gets the same shared editor.
   */
  public ILcdGXYEditor getGXYEditor(Object aElement) {
    return TiledPainterProvider.nullEditor;
  }

  @Override
  public Object clone() {
    // Stateless, so the shared instance stands in for a clone.
    return TiledPainterProvider.nullEditorProvider;
  }
}
