/*
 * Fills a fresh IconSymbol through setters that write straight into its package fields, then hands
 * it over once through build. After build the builder holds null, so any further setter, getter or
 * compute call throws NullPointerException, and a new builder is needed for each icon.
 */
package com.luciad.format.s52;

/**
 * Appends information to a {@link IconSymbol}.
 */
class IconSymbolBuilder {
  private IconSymbol icon = new IconSymbol();

  public IconSymbol build() {
    IconSymbol i = icon;
    // Dropping the reference keeps later setter calls from altering an icon that has already been
    // handed out.
    icon = null;
    return i;
  }

  public void setAntiAliasing(boolean antiAliasing) {
    icon.antiAliasing = antiAliasing;
  }

  public void setIconWidth(int iconWidth) {
    icon.iconWidth = iconWidth;
  }

  public void setIconHeight(int iconHeight) {
    icon.iconHeight = iconHeight;
  }

  public Object[] getComponents() {
    return icon.components;
  }

  public void setComponents(Object[] components) {
    icon.components = components;
  }

  public int getIconHeight() {
    return icon.iconHeight;
  }

  public int getIconWidth() {
    return icon.iconWidth;
  }

  @Override
  public Object clone() {
    return null;
  }

  public int getAnchorX() {
    return icon.anchorX;
  }

  public int getAnchorY() {
    return icon.anchorY;
  }

  public int getOffsetX() {
    return icon.offsetX;
  }

  public int getOffsetY() {
    return icon.offsetY;
  }

  void setAnchorX(int anchorX) {
    icon.anchorX = anchorX;
  }

  void setAnchorY(int anchorY) {
    icon.anchorY = anchorY;
  }

  void setOffsetX(int offsetX) {
    icon.offsetX = offsetX;
  }

  void setOffsetY(int offsetY) {
    icon.offsetY = offsetY;
  }

  /**
   * Same bounding-box arithmetic as IconSymbol.computeLeft and its siblings, applied to the icon
   * under construction, so the results match what the finished icon reports.
   */
  int computeLeft() {
    return Math.min(icon.iconWidth / 2, icon.anchorX);
  }

  int computeTop() {
    return Math.min(icon.iconHeight / 2, icon.anchorY);
  }

  int computeWidth() {
    return Math.max(icon.iconWidth / 2, icon.anchorX + icon.offsetX) - computeLeft();
  }

  int computeHeight() {
    return Math.max(icon.iconHeight / 2, icon.anchorY + icon.offsetY) - computeTop();
  }

  void setSpacing(int spacing) {
    icon.spacing = spacing;
  }

  int getSpacing() {
    return icon.spacing;
  }

  int getPadding() {
    return icon.padding;
  }

  void setPadding(int padding) {
    icon.padding = padding;
  }
}
