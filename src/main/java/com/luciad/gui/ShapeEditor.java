package com.luciad.gui;

import java.beans.PropertyEditorSupport;

/**
 * This PropertyEditor allows a user to edit the shape of a {@link SymbolIcon} drawn in your user interface, using a
 * friendly name from a pre-defined list. These friendly names are constant strings defined in {@link SymbolIcon}.
 * <p/>
 * If you edit the <code>Shape</code> property of JavaBeans<sup>TM</sup>, this editor will automatically map the value
 * to an appropriate {@link SymbolIcon} value.
 */
@Deprecated
public class ShapeEditor extends PropertyEditorSupport {

  /**
   * Returns the available predefined shape names.
   *
   * @return a list of the available predefined shape names.
   * @see #getAsText()
   */
  @Override
  public String[] getTags() {
    // The property value is an index into this array.
    return SymbolIcon.getShapeNames();
  }

  /**
   * Returns the value of the object as a String: the name of the shape.
   */
  @Override
  public String getAsText() {
    // The value must be a Number within the tags range. Otherwise a cast, null or index exception
    // is thrown.
    Number val = (Number) getValue();
    return getTags()[val.intValue()];
  }

  /**
   * Records a new value for the property from the String shape name. The name is matched case-insensitively against
   * the available shape names, and the index of the matching name is set as value.
   *
   * @param text  The TLcdSymbol Shape value as a String.
   * @throws IllegalArgumentException if shape does not represent one of the available TLcdSymbol shapes.
   */
  @Override
  public void setAsText(String text) throws java.lang.IllegalArgumentException {
    try {
      // The first case-insensitive match wins; the index is stored as an Integer.
      for (int i = 0; i < getTags().length; i++) {
        if (getTags()[i].equalsIgnoreCase(text)) {
          setValue(i);
          return;
        }
      }
      // Caught by the handler below and rethrown, so callers only ever see
      // IllegalArgumentException. Exceptions from getTags or setValue are wrapped the same way.
      throw new java.lang.IllegalArgumentException("Bad TLcdSymbol shape["+text+"]");
    } catch (Exception ex) {
      throw new java.lang.IllegalArgumentException(ex.getMessage(), ex);
    }
  }

}
