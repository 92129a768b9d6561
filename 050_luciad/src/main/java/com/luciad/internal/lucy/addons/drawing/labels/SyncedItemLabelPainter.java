/*
 * Default painter of an ItemLabelPainterEditor. Each overridden setter applies its value through
 * super and then to the owner's curvePainter and pointPainter, so styling the default styles all
 * three. Labels pass through ItemLabelPainterEditor.fixEmptyLabels.
 */
package com.luciad.internal.lucy.addons.drawing.labels;

import com.luciad.view.gxy.ao;
import com.luciad.view.gxy.o;

import java.awt.Color;
import java.awt.Font;

class SyncedItemLabelPainter extends ao {
  /**
   * Read on every forwarded call, so the owner's curvePainter and pointPainter must exist before
   * any setter here runs; the owner's field order and constructor provide this.
   */
  final ItemLabelPainterEditor owner;

  SyncedItemLabelPainter(ItemLabelPainterEditor aEditor) {
    owner = aEditor;
  }

  @Override
  public void setExpressions(String... aExpressions) {
    // An empty varargs call, as in the owner's constructor, forwards an empty array to both other
    // painters too.
    super.setExpressions(aExpressions);
    owner.curvePainter.setExpressions(aExpressions);
    owner.pointPainter.setExpressions(aExpressions);
  }

  @Override
  public void setWithPin(boolean aWithPin) {
    // Unlike the other two synced painters, this one forwards the pin flag as well.
    super.setWithPin(aWithPin);
    owner.curvePainter.setWithPin(aWithPin);
    owner.pointPainter.setWithPin(aWithPin);
  }

  @Override
  public void setBackground(Color aColor) {
    super.setBackground(aColor);
    owner.curvePainter.setBackground(aColor);
    owner.pointPainter.setBackground(aColor);
  }

  @Override
  public void setForeground(Color aColor) {
    super.setForeground(aColor);
    owner.curvePainter.setForeground(aColor);
    owner.pointPainter.setForeground(aColor);
  }

  @Override
  public void setSelectionColor(Color aColor) {
    super.setSelectionColor(aColor);
    owner.curvePainter.setSelectionColor(aColor);
    owner.pointPainter.setSelectionColor(aColor);
  }

  @Override
  public void setFilled(boolean aFilled) {
    super.setFilled(aFilled);
    owner.curvePainter.setFilled(aFilled);
    owner.pointPainter.setFilled(aFilled);
  }

  @Override
  public void setFrame(boolean aFrame) {
    super.setFrame(aFrame);
    owner.curvePainter.setFrame(aFrame);
    owner.pointPainter.setFrame(aFrame);
  }

  @Override
  public void setFont(Font aFont) {
    super.setFont(aFont);
    owner.curvePainter.setFont(aFont);
    owner.pointPainter.setFont(aFont);
  }

  @Override
  public void setHaloEnabled(boolean aHaloEnabled) {
    super.setHaloEnabled(aHaloEnabled);
    owner.curvePainter.setHaloEnabled(aHaloEnabled);
    owner.pointPainter.setHaloEnabled(aHaloEnabled);
  }

  @Override
  public void setHaloColor(Color aHaloColor) {
    super.setHaloColor(aHaloColor);
    owner.curvePainter.setHaloColor(aHaloColor);
    owner.pointPainter.setHaloColor(aHaloColor);
  }

  @Override
  public void setHaloThickness(int aHaloThickness) {
    super.setHaloThickness(aHaloThickness);
    owner.curvePainter.setHaloThickness(aHaloThickness);
    owner.pointPainter.setHaloThickness(aHaloThickness);
  }

  @Override
  protected String[] retrieveLabels(int aIndex, o aView) {
    // A lone empty label from super becomes no labels.
    return ItemLabelPainterEditor.fixEmptyLabels(super.retrieveLabels(aIndex, aView));
  }

}
