package com.luciad.lucy.addons.aixm;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.addons.aixm.AIXMDecoders;
import com.luciad.internal.lucy.addons.aixm.IndexedCheckBox;
import com.luciad.lucy.util.language.Language;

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
    // The source must be an IndexedCheckBox whose index is valid in selectedTypes.
    IndexedCheckBox checkBox = (IndexedCheckBox)event.getSource();
    // 1 is ItemEvent.SELECTED. Any other state change clears the flag.
    this.decoder.selectedTypes[checkBox.getIndex()] = (event.getStateChange() == 1);
    boolean enabled = this.decoder.countSelectedTypes() > 0;
    

    // Both OK buttons are enabled only while at least one type is selected. A button whose
    // localized label is not found is skipped.
    Window window = TLcdAWTUtil.findParentWindow((Component)event.getSource());
    JButton button;
    if ((button = AIXMDecoders.findButton(window, Language.getString("OK for All"))) != null) {
      button.setEnabled(enabled);
    }
    if ((button = AIXMDecoders.findButton(window, Language.getString("OK"))) != null) {
      button.setEnabled(enabled);
    }
  }
}
