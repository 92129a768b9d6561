/*
 * Pairs a ShapePath with the world reference of the view it was built for; matchesView accepts a
 * context only while the path is set and that view's reference equals the captured one.
 */
package com.luciad.view.gxy.editor;

import com.luciad.view.graphics.ShapePath;

class EditorBinding {
  private com.luciad.view.ILcdXYWorldReference vs;

  public ShapePath sp;

  public EditorBinding (com.luciad.view.gxy.ILcdGXYContext ctx, ShapePath sp) {
    // Captured once; if the view gives null here, matchesView is false for every later context.
    vs = ctx.getGXYView().getXYWorldReference();
    this.sp = sp;
  }

  public boolean matchesView(com.luciad.view.gxy.ILcdGXYContext ctx) {
    com.luciad.view.gxy.ILcdGXYView gxy = ctx.getGXYView();
    return sp != null && vs != null && vs.equals(gxy.getXYWorldReference());
  }

  /**
   * After this matchesView stays false until sp, a public field, is set again.
   */
  public void clear() {
    sp = null;
  }
}
