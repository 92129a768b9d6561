/*
 * Action labelled through TLcyLang that, when performed, calls fitAndSelect(false, true) on the
 * CustomizerPanel it was given.
 */
package com.luciad.internal.samples.lucy.tableview;

import com.luciad.gui.ALcdAction;
import com.luciad.lucy.util.language.TLcyLang;

import java.awt.event.ActionEvent;

/**
 * Lucy action, which centers the map to the selected objects.
 */
class CenterMapAction extends ALcdAction {

  private CustomizerPanel support;

  CenterMapAction(CustomizerPanel aSupport) {
    super(TLcyLang.getString("Center map and select"));
    support = aSupport;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    support.fitAndSelect(false, true);
  }

}
