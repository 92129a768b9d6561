/*
 * Serves as the default label painter of a FeatureLabelStyler and keeps that styler's line and
 * area painters in step with it. Each override calls super first, then the same setter with the
 * same argument on owner.linePainter and owner.areaPainter. As a result, the styler constructor's
 * setFeatureIndices(new int[]{0}) reaches all three. setWithPin is not overridden, so the pin
 * setting stays on this painter alone. Retrieved labels pass through
 * FeatureLabelStyler.normalizeLabels.
 */
package com.luciad.internal.lucy.addons.drawing.painters;

import com.luciad.view.gxy.aA;

import java.awt.Color;
import java.awt.Font;

class FeatureDefaultLabelPainter extends aA {
  /**
   * The owner is read on each forwarded call. FeatureLabelStyler.clone replaces its copy's line
   * and area painters before configuring the copy's default painter, so settings reach the copy's
   * painters.
   */
  final FeatureLabelStyler owner;

  FeatureDefaultLabelPainter(FeatureLabelStyler aOwner) {
    owner = aOwner;
  }

  @Override
  public void setFeatureIndices(int[] aFeatureIndices) {
    super.setFeatureIndices(aFeatureIndices);

    owner.linePainter.setFeatureIndices(aFeatureIndices);
    owner.areaPainter.setFeatureIndices(aFeatureIndices);
  }

  @Override
  public void setBackground(Color aBackground) {
    super.setBackground(aBackground);

    owner.linePainter.setBackground(aBackground);
    owner.areaPainter.setBackground(aBackground);
  }

  @Override
  public void setForeground(Color aForeground) {
    super.setForeground(aForeground);

    owner.linePainter.setForeground(aForeground);
    owner.areaPainter.setForeground(aForeground);
  }

  @Override
  public void setSelectionColor(Color aSelectionColor) {
    super.setSelectionColor(aSelectionColor);

    owner.linePainter.setSelectionColor(aSelectionColor);
    owner.areaPainter.setSelectionColor(aSelectionColor);
  }

  @Override
  public void setFilled(boolean aFilled) {
    super.setFilled(aFilled);

    owner.linePainter.setFilled(aFilled);
    owner.areaPainter.setFilled(aFilled);
  }

  @Override
  public void setFrame(boolean aFrame) {
    super.setFrame(aFrame);

    owner.linePainter.setFrame(aFrame);
    owner.areaPainter.setFrame(aFrame);
  }

  @Override
  public void setFont(Font aFont) {
    super.setFont(aFont);

    owner.linePainter.setFont(aFont);
    owner.areaPainter.setFont(aFont);
  }

  @Override
  public void setHaloEnabled(boolean aHaloEnabled) {
    super.setHaloEnabled(aHaloEnabled);

    owner.linePainter.setHaloEnabled(aHaloEnabled);
    owner.areaPainter.setHaloEnabled(aHaloEnabled);
  }

  @Override
  public void setHaloColor(Color aHaloColor) {
    super.setHaloColor(aHaloColor);

    owner.linePainter.setHaloColor(aHaloColor);
    owner.areaPainter.setHaloColor(aHaloColor);
  }

  @Override
  public void setHaloThickness(int aHaloThickness) {
    super.setHaloThickness(aHaloThickness);

    owner.linePainter.setHaloThickness(aHaloThickness);
    owner.areaPainter.setHaloThickness(aHaloThickness);
  }

  @Override
  protected String[] retrieveLabels(int aLabelIndex, com.luciad.view.gxy.ILcdGXYContext aGXYContext) {
    // A lone empty-string label becomes an empty array; null and all other arrays pass unchanged.
    return FeatureLabelStyler.normalizeLabels(super.retrieveLabels(aLabelIndex, aGXYContext));
  }
}
