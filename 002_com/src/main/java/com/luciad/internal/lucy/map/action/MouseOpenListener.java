package com.luciad.internal.lucy.map.action;

import com.luciad.internal.lucy.gui.LayerTreePanel;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;

/**
 * Shared with the dialog code through the AtomicReference, which must hold the dialog before the
 * first double-click.
 */
class MouseOpenListener extends MouseAdapter {

  private final AtomicReference<JDialog> dialog;
  private final ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> mapComponent;
  private final LayerTreePanel choiceSource;
  final CopyLayersAction owner;

  public MouseOpenListener(CopyLayersAction anOwner, AtomicReference dialog, ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent, LayerTreePanel choiceSource) {
    super();
    owner = anOwner;
    this.dialog = dialog;
    this.mapComponent = aMapComponent;
    this.choiceSource = choiceSource;
  }

  @Override
  public void mouseClicked(MouseEvent aEvent) {
    // Only a double-click with a selected layer acts. The dialog is hidden first, then the selected
    // layers are copied from the view of the first selected layer.
    if (aEvent.getClickCount() == 2 && this.choiceSource.getSelectedLayer() != null) {
      dialog.get().setVisible(false);
      owner.copyLayers(this.choiceSource.getSelectedLayer().getView(), mapComponent, this.choiceSource.getSelectedLayers(), owner.context);
    }
  }
}
