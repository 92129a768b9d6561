/*
 * Relays any property change of the icon customizer: it fires an Icon event to the customizer's
 * own listeners and, when a property editor is attached, gives that editor a clone of the painter
 * carrying the edited icon, so the painter the customizer holds is never handed out.
 */
package com.luciad.view.gxy.editor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PainterChangeListener implements PropertyChangeListener {
  final PainterCustomizer customizer;

  PainterChangeListener(PainterCustomizer aCustomizer) {
    this.customizer = aCustomizer;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aIvt) {
    if(PainterCustomizer.sLogger.isTraceEnabled()) {
      PainterCustomizer.sLogger.trace("propertyChanged: " + aIvt.getPropertyName());
    }

    if(this.customizer.changeSupport != null) {
      this.customizer.changeSupport.firePropertyChange(new PropertyChangeEvent(this.customizer.painter, "Icon", (Object)null, (Object)null));
    }

    if(this.customizer.propertyEditor != null) {
      IconPainterImpl iconPainter = (IconPainterImpl)this.customizer.painter.clone();
      iconPainter.setIcon(this.customizer.icon);
      this.customizer.propertyEditor.setValue(iconPainter);
    }

  }
}
