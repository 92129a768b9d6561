/*
 * Combo box editor that, given a Format, shows values as formatted text and parses typed text back
 * into a value; with a null format every call falls through to the superclass.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.internal.lucy.gui.dW;

import java.text.Format;
import java.text.ParseException;

import javax.swing.BorderFactory;

class FormatComboEditor
  extends dW {

  /**
   * Last value passed to setItem, returned by getItem when the typed text fails to parse.
   */
  private Object lastValue;

  private Format format;

  public FormatComboEditor(Format format, Object defaultValue) {
    super();

    this.format = format;
    // With a null format the editor starts empty instead of showing defaultValue.
    editor.setText(this.format != null ? this.format.format(defaultValue) : "");

    editor.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
  }

  @Override
  public void setItem(Object value) {
    if (format != null) {
      lastValue = value;
      editor.setText(format.format(lastValue));
    } else
      super.setItem(value);
  }

  @Override
  public Object getItem() {
    if (format != null) {
      try {
        return format.parseObject(editor.getText());
      } catch (ParseException e) {
        return lastValue;
      }
    } else
      return super.getItem();
  }

}
