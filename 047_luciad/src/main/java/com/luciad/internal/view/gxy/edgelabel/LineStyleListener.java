/*
 * Passes changes of the "lineStyle" property on to the object's setLineStyle, casting the new
 * value. Null events and events for other properties are ignored.
 */
package com.luciad.internal.view.gxy.edgelabel;

import com.luciad.view.graphics.K;
import com.luciad.view.gxy.editor.aD;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class LineStyleListener implements PropertyChangeListener {
  private aD painter;

  public LineStyleListener(aD painter) {
    this.painter = painter;
  }

  public void propertyChange(PropertyChangeEvent pce) {
    if (pce != null && "lineStyle".equals(pce.getPropertyName())) {
      this.painter.setLineStyle((K) pce.getNewValue());
    }
  }
}
