package com.luciad.internal.lucy.addons.lvdb.style;

/**
 * Defines a selection style for rendering the data.
 * The selection style combines the style used by default with the style used when the data is selected.
 */
public class SelectionStyle extends Style {

  /**
   * Both nested styles are never null once constructed, which toString relies on.
   */
  private Style defaultStyle;
  private Style selectedStyle;

  public SelectionStyle(Style aDefaultStyle, Style aSelectedStyle) {
    super();

    // Checked up front so that neither field is assigned when either argument is null.
    if (aDefaultStyle == null || aSelectedStyle == null) {
      throw new NullPointerException("Default and selected style can't be null.!");
    }

    setDefaultStyle(aDefaultStyle);
    setSelectedStyle(aSelectedStyle);
  }

  public Style getDefaultStyle() {
    return defaultStyle;
  }

  public void setDefaultStyle(Style aDefaultStyle) {
    if (aDefaultStyle == null) {
      throw new NullPointerException("Default style can't be null.!");
    }
    defaultStyle = aDefaultStyle;
  }

  public Style getSelectedStyle() {
    return selectedStyle;
  }

  public void setSelectedStyle(Style aSelectedStyle) {
    if (aSelectedStyle == null) {
      throw new NullPointerException("Selected style can't be null.!");
    }
    selectedStyle = aSelectedStyle;
  }

  @Override
  public String toString() {
    // Uses the nested styles' own toString, so an area style inside adds its identity text.
    return "default: (" + getDefaultStyle().toString() + "), selected: (" + getSelectedStyle().toString() + ")";
  }
}
