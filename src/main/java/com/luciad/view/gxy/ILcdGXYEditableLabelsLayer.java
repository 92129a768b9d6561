/*
 * Declares a layer that adds label editing to ILcdGXYLayer: a switch for whether labels are
 * editable, a separate query for whether that switch is supported, the store of label locations,
 * and a label editor per object.
 */
package com.luciad.view.gxy;

import com.luciad.util.ILcdFunction;
import com.luciad.view.ALcdLabelLocations;

import java.awt.Graphics;

/**
 * A layer whose labels the user can move: it keeps the locations of its labels and gives the
 * label editor of each object.
 */
public interface ILcdGXYEditableLabelsLayer extends ILcdGXYLayer {

  ALcdLabelLocations getLabelLocations();

  boolean isLabelsEditableSupported();

  boolean isLabelsEditable();

  void setLabelsEditable(boolean aLabelsEditable);

  ILcdGXYLabelEditor getGXYLabelEditor(Object aObject);

  int applyOnInteractLabels(ILcdFunction aLabelFunction, Graphics aGraphics, int aPaintMode, ILcdGXYView aGXYView);
}
