/*
 * A formatted value field for filter values, built from a Format and the Lucy environment, that
 * keeps a reference to the condition panel it belongs to.
 */
package com.luciad.internal.lucy.gui.customizer;

import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.lucy.ILcyLucyEnv;

import java.text.Format;

/**
 * A FormattedValueField that keeps a reference to its owning FilterConditionPanel.
 */
class FilterValueEditor extends FormattedValueField {

  final FilterConditionPanel editor;

  FilterValueEditor(FilterConditionPanel editor, Format aFormat, ILcyLucyEnv aEnv) {
    super(aFormat, aEnv);
    this.editor = editor;
  }

  /**
   * Passes the text unchanged to the formatted field's own setText.
   */
  @Override
  public void setText(String text) {
    super.setText(text);
  }

}
