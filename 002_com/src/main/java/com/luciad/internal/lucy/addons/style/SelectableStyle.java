package com.luciad.internal.lucy.addons.style;

/**
 * <p/>
 * Style which allows different styling based on whether or not the object is selected.
 */
public class SelectableStyle extends Style {
  /**
   * Neither field is ever null after construction; both setters reject null.
   */
  private Style defaultStyle;
  private Style selectedStyle;

  /**
   * Nulls are checked up front, so the message names both styles; the setters then check again.
   */
  public SelectableStyle(Style aDefaultStyle, Style aSelectedStyle) {
    if (aDefaultStyle == null || aSelectedStyle == null) {
      throw new NullPointerException("Default and selected style can't be null.!");
    }
    setDefaultStyle(aDefaultStyle);
    setSelectedStyle(aSelectedStyle);
  }

  /**
   * @return the style used for the default state.
   */
  public Style getDefaultStyle() {
    return defaultStyle;
  }

  /**
   * Sets the style for the default (non-selected) state.
   *
   * @param aDefaultStyle a not-null style.
   */
  public void setDefaultStyle(Style aDefaultStyle) {
    if (aDefaultStyle == null) {
      throw new NullPointerException("Default style can't be null.!");
    }
    defaultStyle = aDefaultStyle;
  }

  /**
   * @return the style for the selected state.
   */
  public Style getSelectedStyle() {
    return selectedStyle;
  }

  /**
   * Sets the style for the selected state.
   *
   * @param aSelectedStyle a not-null style.
   */
  public void setSelectedStyle(Style aSelectedStyle) {
    if (aSelectedStyle == null) {
      throw new NullPointerException("Selected style can't be null.!");
    }
    selectedStyle = aSelectedStyle;
  }

  /**
   * Nests the child strings, which recurse when the children are themselves SelectableStyles.
   */
  @Override
  public String toString() {
    return "default: (" + getDefaultStyle().toString() + "), " +
        "selected: (" + getSelectedStyle().toString() + ")";
  }
}
