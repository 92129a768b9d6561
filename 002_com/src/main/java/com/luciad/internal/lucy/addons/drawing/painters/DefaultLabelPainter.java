/*
 * Serves as the default label painter of a ShapeLabelStyler and copies its styling onto that
 * styler's line and area painters. Every override calls super first and then the same setter, with
 * the same argument, on owner.linePainter and owner.areaPainter, so setting a font or a halo here
 * styles all three. setWithPin is not overridden, so the pin setting stays on this painter alone.
 * Retrieved labels pass through ShapeLabelStyler.normalizeLabels.
 */
package com.luciad.internal.lucy.addons.drawing.painters;

import com.luciad.view.gxy.TLcdGXYDataObjectLabelPainter;

import java.awt.Color;
import java.awt.Font;

class DefaultLabelPainter extends TLcdGXYDataObjectLabelPainter {
  /**
   * The owner is read on every forwarded call. ShapeLabelStyler.copyStyler replaces its copy's
   * line and area painters before configuring the copy's default painter, so settings land on the
   * copy.
   */
  final ShapeLabelStyler owner;

  DefaultLabelPainter(ShapeLabelStyler aOwner) {
    owner = aOwner;
  }

  @Override
  public void setExpressions(String... aLabels) {
    super.setExpressions(aLabels);

    owner.linePainter.setExpressions(aLabels);
    owner.areaPainter.setExpressions(aLabels);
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
    // A single empty-string label becomes an empty array; null or any other label array is
    // returned unchanged.
    return ShapeLabelStyler.normalizeLabels(super.retrieveLabels(aLabelIndex, aGXYContext));
  }
}
