/*
 * Serves as the default editor of a FeatureEditLabelStyler and keeps that styler's point and text
 * editors styled like itself. Each overridden setter first applies the value to this object
 * through super. It then passes the same value to owner.pointEditor and owner.textEditor, so one
 * call configures all three. Those fields are read at call time, so a value reaches whichever
 * editors the owner holds at that moment, and they must be non-null before any setter runs.
 * Retrieved labels pass through FeatureEditLabelStyler.normalizeLabels.
 */
package com.luciad.internal.lucy.addons.drawing.painters;

import com.luciad.view.gxy.aA;

import java.awt.Color;
import java.awt.Font;

class DefaultFeatureLabelEditor extends aA {
  /**
   * FeatureEditLabelStyler.clone replaces its copy's editor fields before it calls setters on the
   * new default editor, so forwarded values land on the copy's editors and not on the original's.
   */
  final FeatureEditLabelStyler owner;

  DefaultFeatureLabelEditor(FeatureEditLabelStyler aOwner) {
    owner = aOwner;
  }

  @Override
  public void setFeatureIndices(int[] aFeatureIndices) {
    super.setFeatureIndices(aFeatureIndices);

    owner.pointEditor.setFeatureIndices(aFeatureIndices);
    owner.textEditor.setFeatureIndices(aFeatureIndices);
  }

  @Override
  public void setWithPin(boolean aWithPin) {
    super.setWithPin(aWithPin);

    owner.pointEditor.setWithPin(aWithPin);
    owner.textEditor.setWithPin(aWithPin);
  }

  @Override
  public void setBackground(Color aBackground) {
    super.setBackground(aBackground);

    owner.pointEditor.setBackground(aBackground);
    owner.textEditor.setBackground(aBackground);
  }

  @Override
  public void setForeground(Color aForeground) {
    super.setForeground(aForeground);

    owner.pointEditor.setForeground(aForeground);
    owner.textEditor.setForeground(aForeground);
  }

  @Override
  public void setSelectionColor(Color aSelectionColor) {
    super.setSelectionColor(aSelectionColor);

    owner.pointEditor.setSelectionColor(aSelectionColor);
    owner.textEditor.setSelectionColor(aSelectionColor);
  }

  @Override
  public void setFilled(boolean aFilled) {
    super.setFilled(aFilled);

    owner.pointEditor.setFilled(aFilled);
    owner.textEditor.setFilled(aFilled);
  }

  @Override
  public void setFrame(boolean aFrame) {
    super.setFrame(aFrame);

    owner.pointEditor.setFrame(aFrame);
    owner.textEditor.setFrame(aFrame);
  }

  @Override
  public void setFont(Font aFont) {
    super.setFont(aFont);

    owner.pointEditor.setFont(aFont);
    owner.textEditor.setFont(aFont);
  }

  @Override
  public void setHaloEnabled(boolean aHaloEnabled) {
    super.setHaloEnabled(aHaloEnabled);

    owner.pointEditor.setHaloEnabled(aHaloEnabled);
    owner.textEditor.setHaloEnabled(aHaloEnabled);
  }

  @Override
  public void setHaloColor(Color aHaloColor) {
    super.setHaloColor(aHaloColor);

    owner.pointEditor.setHaloColor(aHaloColor);
    owner.textEditor.setHaloColor(aHaloColor);
  }

  @Override
  public void setHaloThickness(int aHaloThickness) {
    super.setHaloThickness(aHaloThickness);

    owner.pointEditor.setHaloThickness(aHaloThickness);
    owner.textEditor.setHaloThickness(aHaloThickness);
  }

  @Override
  protected String[] retrieveLabels(int aLabelIndex, com.luciad.view.gxy.ILcdGXYContext aGXYContext) {
    // A label array holding exactly one empty string comes back empty; null and any other array
    // are returned as they are.
    return FeatureEditLabelStyler.normalizeLabels(super.retrieveLabels(aLabelIndex, aGXYContext));
  }
}
