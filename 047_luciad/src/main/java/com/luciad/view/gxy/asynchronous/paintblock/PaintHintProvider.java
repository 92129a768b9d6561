package com.luciad.view.gxy.asynchronous.paintblock;

import com.luciad.view.gxy.asynchronous.PaintableLayer;

/**
 * Simple interface that allows requesting PaintHints for individual <code>PaintableLayer</code>s.
 */
public interface PaintHintProvider {

  /**
   * Returns the <code>PaintHint</code> to be used for a certain <code>PaintableLayer</code>.
   *
   * @param paintableLayer the <code>PaintableLayer</code> that is requesting painting hints.
   *
   * @return a <code>PaintHint</code> to be used for the given <code>paintableLayer</code>
   */
  PaintHints getPaintHint(PaintableLayer paintableLayer);
}
