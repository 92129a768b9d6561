/*
 * Swing action, labelled through TLcyLang and bound to the Enter key without modifiers, that
 * forwards each invocation to the CustomizerPanel given at construction by calling fitAndSelect
 * with true and false.
 */
package com.luciad.internal.samples.lucy.tableview;

import com.luciad.gui.ALcdAction;
import com.luciad.lucy.util.language.TLcyLang;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

class FitAndSelectAction extends ALcdAction {

  private CustomizerPanel support;

  FitAndSelectAction(CustomizerPanel aSupport) {
    super(TLcyLang.getString("Fit map and select"));
    putValue("AcceleratorKey", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
    support = aSupport;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    support.fitAndSelect(true, false);
  }

}
