package com.luciad.lucy.addons.pim;

import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.ILcdChangeListener;

/**
 * Marks the owning panel as having pending changes when the symbol customizer changes.
 */
class CustomizerChangeListener implements ILcdChangeListener {
  
  final SymbologyCustomizerPanel owner;

  CustomizerChangeListener(SymbologyCustomizerPanel aOwner){
    owner = aOwner;
  }
  
  @Override
  public void stateChanged(TLcdChangeEvent e) {
    // Changes are flagged only while the panel shows an object; otherwise events are ignored.
    if(owner.getObject() != null) {
      owner.setChangesPending(true);
    }
  }
}
