package com.luciad.internal.lucy.map.controller;

import com.luciad.view.gxy.ILcdGXYLayerSubsetList;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.controller.TLcdGXYEditController2;
import com.luciad.view.gxy.controller.TLcdGXYEditControllerModel2;

import java.awt.Point;
import java.awt.event.MouseEvent;

/**
 * Edits only a single label.
 */
public class SingleLabelEditController extends TLcdGXYEditController2 {

  /**
   * True by default, so a new controller edits only one label at a time.
   */
  private boolean editSingleLabel;

  public SingleLabelEditController() {
    editSingleLabel = true;
  }

  public boolean getEditSingleLabel() {
    return editSingleLabel;
  }

  public void setEditSingleLabel(boolean aEditSingleLabel) {
    editSingleLabel = aEditSingleLabel;
  }

  /**
   * Returns the edit mode determined by the superclass, but narrows label editing to the first
   * touched label when single label editing is enabled.
   */
  @Override
  protected int editWhatMode(ILcdGXYView aGXYView, ILcdGXYLayerSubsetList aSnappables, Point aFrom, Point aTo, MouseEvent aMouseEvent, int aEditHow) {
    int editWhatMode = super.editWhatMode(aGXYView, aSnappables, aFrom, aTo, aMouseEvent, aEditHow);

    // Only plain label editing is narrowed; every other mode from the superclass is returned
    // unchanged.
    if (editSingleLabel && editWhatMode == TLcdGXYEditControllerModel2.EDIT_WHAT_LABELS) {
      editWhatMode = TLcdGXYEditControllerModel2.EDIT_WHAT_FIRST_TOUCHED_LABEL;
    }

    return editWhatMode;
  }
}
