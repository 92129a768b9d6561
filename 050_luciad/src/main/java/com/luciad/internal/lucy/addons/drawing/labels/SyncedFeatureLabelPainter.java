/*
 * Default painter of a FeatureLabelPainterEditor. Each overridden setter applies its value through
 * super and then to the owner's pointPainter and linePainter, which keeps the three styled alike.
 * setWithPin and setters not overridden here are not forwarded by this class. Labels pass through
 * FeatureLabelPainterEditor.fixEmptyLabels.
 */
package com.luciad.internal.lucy.addons.drawing.labels;

import com.luciad.view.gxy.aA;
import com.luciad.view.gxy.o;

import java.awt.Color;
import java.awt.Font;

class SyncedFeatureLabelPainter extends aA {
  /**
   * Read on every forwarded call, so the owner's pointPainter and linePainter must already be
   * assigned when any setter here runs.
   */
  final FeatureLabelPainterEditor owner;

  SyncedFeatureLabelPainter(FeatureLabelPainterEditor aEditor) {
    owner = aEditor;
  }

  @Override
  public void setFeatureIndices(int[] aFeatureIndices) {
    // super runs first, then the same array reference is handed to both other painters.
    super.setFeatureIndices(aFeatureIndices);
    owner.pointPainter.setFeatureIndices(aFeatureIndices);
    owner.linePainter.setFeatureIndices(aFeatureIndices);
  }

  @Override
  public void setBackground(Color aColor) {
    super.setBackground(aColor);
    owner.pointPainter.setBackground(aColor);
    owner.linePainter.setBackground(aColor);
  }

  @Override
  public void setForeground(Color aColor) {
    super.setForeground(aColor);
    owner.pointPainter.setForeground(aColor);
    owner.linePainter.setForeground(aColor);
  }

  @Override
  public void setSelectionColor(Color aColor) {
    super.setSelectionColor(aColor);
    owner.pointPainter.setSelectionColor(aColor);
    owner.linePainter.setSelectionColor(aColor);
  }

  @Override
  public void setFilled(boolean aFilled) {
    super.setFilled(aFilled);
    owner.pointPainter.setFilled(aFilled);
    owner.linePainter.setFilled(aFilled);
  }

  @Override
  public void setFrame(boolean aFrame) {
    super.setFrame(aFrame);
    owner.pointPainter.setFrame(aFrame);
    owner.linePainter.setFrame(aFrame);
  }

  @Override
  public void setFont(Font aFont) {
    super.setFont(aFont);
    owner.pointPainter.setFont(aFont);
    owner.linePainter.setFont(aFont);
  }

  @Override
  public void setHaloEnabled(boolean aHaloEnabled) {
    super.setHaloEnabled(aHaloEnabled);
    owner.pointPainter.setHaloEnabled(aHaloEnabled);
    owner.linePainter.setHaloEnabled(aHaloEnabled);
  }

  @Override
  public void setHaloColor(Color aHaloColor) {
    super.setHaloColor(aHaloColor);
    owner.pointPainter.setHaloColor(aHaloColor);
    owner.linePainter.setHaloColor(aHaloColor);
  }

  @Override
  public void setHaloThickness(int aThickness) {
    super.setHaloThickness(aThickness);
    owner.pointPainter.setHaloThickness(aThickness);
    owner.linePainter.setHaloThickness(aThickness);
  }

  @Override
  protected String[] retrieveLabels(int aIndex, o aView) {
    // A lone empty label from super becomes no labels.
    return FeatureLabelPainterEditor.fixEmptyLabels(super.retrieveLabels(aIndex, aView));
  }
}
