/*
 * Action for a select-all check box that copies the box's selected state onto each of the
 * decoder's type check boxes.
 */
package com.luciad.lucy.addons.aixm;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;

class SelectAllAction
  extends AbstractAction
{
  final TLcyConfigurableAIXMSnapshotDecoder decoder;
  
  SelectAllAction(TLcyConfigurableAIXMSnapshotDecoder decoder, String name)
  {
    super(name);
    this.decoder = decoder;
  }
  


  @Override
  public void actionPerformed(ActionEvent event)
  {
    boolean selected = ((JCheckBox)event.getSource()).isSelected();
    for (int i = 0; i < this.decoder.checkBoxes.length; i++) {
      // setSelected fires item events only for boxes whose state actually changes.
      this.decoder.checkBoxes[i].setSelected(selected);
    }
  }
}
