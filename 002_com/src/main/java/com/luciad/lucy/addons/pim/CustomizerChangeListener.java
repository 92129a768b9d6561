package com.luciad.lucy.addons.pim;

import com.luciad.util.am;
import com.luciad.util.p;

/**
 * Marks the owning panel as having pending changes when the symbol customizer changes.
 */
class CustomizerChangeListener implements p {
  
  final SymbologyCustomizerPanel owner;

  CustomizerChangeListener(SymbologyCustomizerPanel aOwner){
    owner = aOwner;
  }
  
  @Override
  public void stateChanged(am e) {
    // Changes are flagged only while the panel shows an object; otherwise events are ignored.
    if(owner.getObject() != null) {
      owner.setChangesPending(true);
    }
  }
}
