package com.luciad.lucy.gui.propertyeditor.editors;

import com.luciad.util.ILcdFilter;

import java.text.Format;

/**
 * Filter accepting a value when an specific <code>Format</code> is able to format that object.
 */
class FormatValidityFilter implements ILcdFilter {

  private final Format format;

  public FormatValidityFilter(Format aFormat) {
    format = aFormat;
  }

  @Override
  public boolean accept(Object aObject) {
    // Null is always accepted without consulting the format.
    if (aObject == null) {
      return true;
    }
    try {
      // Only IllegalArgumentException counts as rejection; other exceptions propagate.
      format.format(aObject);
      return true;
    } catch (IllegalArgumentException e) {
      return false;
    }
  }
}
