package com.luciad.internal.lucy.gui.customizer;

import com.luciad.gui.UndoException;
import com.luciad.internal.lucy.undo.AbstractLayerCommand;
import com.luciad.view.ILcdLayer;

/**
 * Holds both label texts, so undo and redo can run repeatedly without reading the layer. undoOn
 * writes revertLabel and redoOn writes applyLabel.
 */
class LabelNameCommand extends AbstractLayerCommand {
  private final String applyLabel;
  private final String revertLabel;

  public LabelNameCommand(ILcdLayer aLayer, String aDesc, String aApplyLabel, String aRevertLabel) {
    super(aLayer, aDesc);
    applyLabel = aApplyLabel;
    revertLabel = aRevertLabel;
  }

  @Override
  protected void undoOn(ILcdLayer aLayer) throws UndoException {
    aLayer.setLabel(revertLabel);
  }

  @Override
  protected void redoOn(ILcdLayer aLayer) throws UndoException {
    aLayer.setLabel(applyLabel);
  }
}
