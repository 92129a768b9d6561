/*
 * Keeps the decoder's selected-type flags in step with the type check boxes, and enables the OK
 * and OK for All buttons of the enclosing window only while at least one type is selected.
 */
package com.luciad.lucy.addons.aixm;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.addons.aixm.AixmHandlers;
import com.luciad.lucy.util.language.TLcyLang;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;

class OkButtonUpdater
  implements ItemListener
{
  final TLcyConfigurableAIXMSnapshotDecoder decoder;
  
  OkButtonUpdater(TLcyConfigurableAIXMSnapshotDecoder decoder)
  {
    this.decoder = decoder;
  }
  

  @Override
  public void itemStateChanged(ItemEvent event)
  {
    AixmHandlers.IndexedCheckBox checkBox = (AixmHandlers.IndexedCheckBox)event.getSource();
    // The check box index addresses selectedTypes; ItemEvent.SELECTED is 1, so a deselection
    // stores false.
    this.decoder.selectedTypes[checkBox.getIndex()] = (event.getStateChange() == 1);
    boolean enabled = this.decoder.countSelectedTypes() > 0;
    

    Window window = TLcdAWTUtil.findParentWindow((Component)event.getSource());
    JButton button;
    // Either button may be absent from the window, so each lookup result is checked for null
    // before it is used.
    if ((button = AixmHandlers.findButton(window, TLcyLang.getString("OK for All"))) != null) {
      button.setEnabled(enabled);
    }
    if ((button = AixmHandlers.findButton(window, TLcyLang.getString("OK"))) != null) {
      button.setEnabled(enabled);
    }
  }
}
