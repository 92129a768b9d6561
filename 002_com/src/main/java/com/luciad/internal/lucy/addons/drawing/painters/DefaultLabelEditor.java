/*
 * Serves as the default label painter of an EditLabelStyler and mirrors its styling onto that
 * styler's point and text editors. Each override calls super first, then repeats the call with the
 * same argument on owner.pointEditor and owner.textEditor. For example, setExpressions("name")
 * hands the same array to all three. The owner's fields are read on every call, so the editors
 * must be assigned before any setter is used, and later reassignments of those fields are picked
 * up. Retrieved labels go through EditLabelStyler.normalizeLabels.
 */
package com.luciad.internal.lucy.addons.drawing.painters;

import com.luciad.view.gxy.TLcdGXYDataObjectLabelPainter;

import java.awt.Color;
import java.awt.Font;

class DefaultLabelEditor extends TLcdGXYDataObjectLabelPainter {
  /**
   * EditLabelStyler.copyStyler assigns its copy's new editors before configuring this painter, so
   * forwarded settings reach the copy's editors rather than the source's.
   */
  final EditLabelStyler owner;

  DefaultLabelEditor(EditLabelStyler aOwner) {
    owner = aOwner;
  }

  @Override
  public void setExpressions(String... aLabels) {
    super.setExpressions(aLabels);

    owner.pointEditor.setExpressions(aLabels);
    owner.textEditor.setExpressions(aLabels);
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
    // An array of exactly one empty string, {""}, yields zero labels; null and other arrays pass
    // unchanged.
    return EditLabelStyler.normalizeLabels(super.retrieveLabels(aLabelIndex, aGXYContext));
  }
}
