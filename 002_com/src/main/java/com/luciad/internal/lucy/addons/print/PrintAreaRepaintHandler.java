/*
 * Remembers each view the editor painted in and repaints them all when a change event arrives,
 * then forgets them until the next paint marks them again. Views are weak keys, so an otherwise
 * unreferenced view drops out, and marking a view twice keeps one entry.
 */
package com.luciad.internal.lucy.addons.print;

import com.luciad.util.c_2;

import java.util.Map;
import java.util.WeakHashMap;

@SuppressWarnings({"unchecked"})
class PrintAreaRepaintHandler extends c_2<PrintAreaEditor2> {

  // Only the keys are used; the value is a fixed marker.
  private static final Integer REPAINT_MARK = 5;

  private final Map<com.luciad.view.gxy.ILcdGXYView, Integer> pendingRepaints = new WeakHashMap<com.luciad.view.gxy.ILcdGXYView, Integer>();

  public PrintAreaRepaintHandler(PrintAreaEditor2 context) {
    super(context);
  }

  protected void repaintPending(PrintAreaEditor2 context, com.luciad.util.TLcdChangeEvent source) {
    for (com.luciad.view.gxy.ILcdGXYView view : pendingRepaints.keySet()) {
      if (view != null) {
        view.repaint();
      }
    }
    pendingRepaints.clear();
  }

  public void markForRepaint(com.luciad.view.gxy.ILcdGXYView view) {
    pendingRepaints.put(view, REPAINT_MARK);
  }

  protected void stateChangedImpl(Object context, com.luciad.util.TLcdChangeEvent source) {
    repaintPending((PrintAreaEditor2) context, source);
  }
}
