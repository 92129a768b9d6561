/*
 * Toolbar button with a layer icon, a translated "Add Layer" tooltip and no focus painting; a
 * click is handled by an AddTextureListener that opens the texture selection dialog.
 */
package com.luciad.internal.lucy.addons.earth;

import com.luciad.gui.swing.af;

import javax.swing.JButton;

class AddTextureButton extends JButton {
  public AddTextureButton(EarthAddOnState aAddOn, com.luciad.internal.lucy.f.a.a.b.f aToolbar, LayerList selector) {
    setIcon(new af(com.luciad.gui.TLcdIconFactory.create("layer")));
    setToolTipText(com.luciad.lucy.util.language.TLcyLang.getString("Add Layer"));
    setMargin(com.luciad.internal.lucy.f.a.a.b.f.HCK);
    setFocusPainted(false);
    setEnabled(true);
    addActionListener(new AddTextureListener(this, aToolbar, selector, aAddOn));
  }
}
