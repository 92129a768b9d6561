package com.luciad.internal.lucy.gui.customizer;

import com.luciad.internal.samples.lucy.editor.ValueEditor;
import com.luciad.lucy.LucyEnv;

import java.text.Format;

/**
 * A ValueEditor that keeps a reference to its owning FilterConditionPanel.
 */
class FilterValueEditor extends ValueEditor {

  final FilterConditionPanel editor;

  FilterValueEditor(FilterConditionPanel editor, Format aFormat, LucyEnv aEnv) {
    super(aFormat, aEnv);
    this.editor = editor;
  }

  @Override
  public void setText(String text) {
    super.setText(text);
  }

}
