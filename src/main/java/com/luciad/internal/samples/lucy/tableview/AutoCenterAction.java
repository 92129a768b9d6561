/*
 * Exposes the customizer panel's auto-center flag as a toggleable action with a composite icon.
 * The panel holds the state: isActive reads it and setActive writes it. Changes the panel reports
 * for its "autoCenter" property are re-fired as "active", so controls bound to this action stay in
 * step with the panel.
 */
package com.luciad.internal.samples.lucy.tableview;

import com.luciad.gui.TLcdCompositeIcon;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.TLcdResizeableIcon;
import com.luciad.gui.TLcdTranslatedIcon;
import com.luciad.lucy.gui.ALcyActiveSettable;
import com.luciad.lucy.util.language.TLcyLang;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Auto center action
 */
class AutoCenterAction extends ALcyActiveSettable {

  private CustomizerPanel customizerPanel;

  public AutoCenterAction(CustomizerPanel aCustomizerPanel) {
    super(TLcyLang.getString("Auto Center"));
    TLcdCompositeIcon composite_icon = new TLcdCompositeIcon();
    // The two icons are shifted in opposite directions, so the link decoration sits up and to the
    // right of the recenter icon.
    composite_icon.addIcon(new TLcdResizeableIcon(new TLcdTranslatedIcon(TLcdIconFactory.create("recenter"), -3, 0)));
    composite_icon.addIcon(new TLcdResizeableIcon(new TLcdTranslatedIcon(TLcdIconFactory.create("link_deco"), 3, -3)));
    composite_icon.setIconWidth(20);
    setIcon(composite_icon);
    customizerPanel = aCustomizerPanel;
    setShortDescription(TLcyLang.getString("Automatically center map on table selection"));
    aCustomizerPanel.addPropertyChangeListener("autoCenter", new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        firePropertyChange("active", evt.getOldValue(), evt.getNewValue());
      }
    });
  }

  @Override
  public boolean isActive() {
    return customizerPanel.isAutoCenter();
  }

  @Override
  public void setActive(boolean aActive) {
    // Skipping unchanged values avoids writing to the panel and firing an event whose old and new
    // values are equal.
    if (aActive != isActive()) {
      customizerPanel.setAutoCenter(aActive);
      firePropertyChange("active", !aActive, aActive);
    }
  }
}
