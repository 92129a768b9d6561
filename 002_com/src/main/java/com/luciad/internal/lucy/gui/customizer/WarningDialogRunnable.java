/*
 * Shows one warning message in a modal option dialog parented to the terrain panel's window.
 * TerrainCustomizerPanel posts it through GuiUtil.invokeLater instead of showing it during
 * applyChanges.
 */
package com.luciad.internal.lucy.gui.customizer;

import com.luciad.gui.GuiUtil;
import com.luciad.lucy.util.language.Language;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

class WarningDialogRunnable implements Runnable {
  final String message;
  final TerrainCustomizerPanel owner;

  WarningDialogRunnable( TerrainCustomizerPanel aOwner, String aMessage ) {
    owner = aOwner;
    message = aMessage;
  }

  @Override
  public void run() {
    JOptionPane.showMessageDialog( GuiUtil.getParentComponent( owner ), new JLabel( message ), Language.getString( "Warning" ), JOptionPane.WARNING_MESSAGE );
  }
}
