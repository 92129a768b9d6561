/*
 * Keeps a LabelPainterEditor's three painters styled alike. Each overridden setter applies its
 * value through super and then to the owner's fallbackPainter and shapePainter. setWithPin is not
 * overridden, so this class does not forward the pin flag.
 */
package com.luciad.internal.lucy.addons.drawing.labels;

import com.luciad.view.gxy.ao;
import com.luciad.view.gxy.o;

import java.awt.Color;
import java.awt.Font;

/**
 * Default label painter of a <code>LabelPainterEditor</code>. Whenever a property is changed on
 * this object, it is also applied to the other two label painters of the owner.
 */
class SyncedLabelPainter extends ao {
  /**
   * Read on every forwarded call, so fallbackPainter and shapePainter must be assigned on the
   * owner before any setter here runs.
   */
  final LabelPainterEditor owner;

  SyncedLabelPainter(LabelPainterEditor aEditor) {
    owner = aEditor;
  }

  @Override
  public void setExpressions(String... aExpressions) {
    // Expressions set here, including the empty array from the owner's constructor and the copy
    // made by duplicate, reach both other painters.
    super.setExpressions(aExpressions);
    owner.fallbackPainter.setExpressions(aExpressions);
    owner.shapePainter.setExpressions(aExpressions);
  }

  @Override
  public void setBackground(Color aColor) {
    super.setBackground(aColor);
    owner.fallbackPainter.setBackground(aColor);
    owner.shapePainter.setBackground(aColor);
  }

  @Override
  public void setForeground(Color aColor) {
    super.setForeground(aColor);
    owner.fallbackPainter.setForeground(aColor);
    owner.shapePainter.setForeground(aColor);
  }

  @Override
  public void setSelectionColor(Color aColor) {
    super.setSelectionColor(aColor);
    owner.fallbackPainter.setSelectionColor(aColor);
    owner.shapePainter.setSelectionColor(aColor);
  }

  @Override
  public void setFilled(boolean aFilled) {
    super.setFilled(aFilled);
    owner.fallbackPainter.setFilled(aFilled);
    owner.shapePainter.setFilled(aFilled);
  }

  @Override
  public void setFrame(boolean aFrame) {
    super.setFrame(aFrame);
    owner.fallbackPainter.setFrame(aFrame);
    owner.shapePainter.setFrame(aFrame);
  }

  @Override
  public void setFont(Font aFont) {
    super.setFont(aFont);
    owner.fallbackPainter.setFont(aFont);
    owner.shapePainter.setFont(aFont);
  }

  @Override
  public void setHaloEnabled(boolean aEnabled) {
    super.setHaloEnabled(aEnabled);
    owner.fallbackPainter.setHaloEnabled(aEnabled);
    owner.shapePainter.setHaloEnabled(aEnabled);
  }

  @Override
  public void setHaloColor(Color aHaloColor) {
    super.setHaloColor(aHaloColor);
    owner.fallbackPainter.setHaloColor(aHaloColor);
    owner.shapePainter.setHaloColor(aHaloColor);
  }

  @Override
  public void setHaloThickness(int aThickness) {
    super.setHaloThickness(aThickness);
    owner.fallbackPainter.setHaloThickness(aThickness);
    owner.shapePainter.setHaloThickness(aThickness);
  }

  @Override
  protected String[] retrieveLabels(int aIndex, o aView) {
    // A lone empty label from super becomes no labels.
    return LabelPainterEditor.fixEmptyLabels(super.retrieveLabels(aIndex, aView));
  }

}
