/*
 * Builds and shows a texture selection dialog each time the add-texture button fires. The dialog
 * holds a LayerSelectionPanel, filtered by ModelFilter and filled from the environment's map
 * manager, with Add and Cancel buttons below it. It is owned by the toolbar's root window when
 * that root is a Dialog or a JFrame.
 */
package com.luciad.internal.lucy.addons.earth;

import com.luciad.internal.lucy.addons.earth.layer.LayerSelectionPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

class AddTextureListener implements ActionListener {

  final com.luciad.internal.lucy.f.a.a.b.f toolbar;
  final LayerList selector;
  final EarthAddOnState addOn;

  final AddTextureButton button;

  AddTextureListener(AddTextureButton button, com.luciad.internal.lucy.f.a.a.b.f aToolbar, LayerList aLayerList, EarthAddOnState aAddOn) {
    this.button = button;
    toolbar = aToolbar;
    selector = aLayerList;
    addOn = aAddOn;
  }

  @Override
  public void actionPerformed(ActionEvent aEv) {
    final Component parent = SwingUtilities.getRoot(toolbar);

    JDialog dialog;
    // Any other root, including null, gives a dialog with no owner.
    if (parent instanceof Dialog) {
      dialog = new JDialog((Dialog) parent);
    } else if (parent instanceof JFrame) {
      dialog = new JDialog((JFrame) parent);
    } else {
      dialog = new JDialog();
    }

    dialog.setTitle(com.luciad.lucy.util.language.TLcyLang.getString("Choose textures"));
    LayerSelectionPanel panel = new LayerSelectionPanel(true);
    // ModelFilter reads selector through this listener, so layers whose model equals the selected
    // layer model are left out.
    panel.setLayerFilter(new ModelFilter(this));
    panel.setMaps(addOn.getLucyEnv().getMapManager());
    panel.fitPreferredSize();

    JButton Add = new JButton(com.luciad.lucy.util.language.TLcyLang.getString("Add"));
    // Add gets a RemoveLayersListener with the panel and the dialog, and Cancel gets a
    // CloseDialogListener.
    Add.addActionListener(new RemoveLayersListener(this, panel, dialog));

    JButton Cancel = new JButton(com.luciad.lucy.util.language.TLcyLang.getString("Cancel"));
    Cancel.addActionListener(new CloseDialogListener(this, dialog));

    JPanel buttonpanel = new JPanel();
    buttonpanel.setLayout(new FlowLayout(FlowLayout.CENTER));
    buttonpanel.add(Add);
    buttonpanel.add(Cancel);

    dialog.getContentPane().setLayout(new BorderLayout());
    dialog.getContentPane().add(panel, BorderLayout.CENTER);
    dialog.getContentPane().add(buttonpanel, BorderLayout.SOUTH);

    dialog.setLocationRelativeTo(parent);
    dialog.pack();
    // These JDialog constructors make a modeless dialog, so this method returns while the dialog
    // is still open.
    dialog.setVisible(true);
  }
}
