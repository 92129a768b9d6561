/*
 * Presents one SymbolDescriptor view that reads through to a shared base until the first setter.
 * From then on it switches to a private SymbolState built from that base, and sends every later
 * read and write there. The base is therefore never modified through this class. setDelegate must
 * come before any call, since until then current() yields null and every getter throws
 * NullPointerException.
 */
package com.luciad.format.s52;

import com.luciad.gui.ILcdIcon;

/**
 * Lazy {@link SymbolDescriptor} that delegates to a shared base descriptor until any setter is
 * called, and only then creates its own state from that base.
 */
class LazyStyleDelegate implements SymbolDescriptor {

  private SymbolDescriptor base = null;
  private SymbolState state = null;

  void setDelegate(SymbolDescriptor base) {
    this.base = base;
    // Discards any private copy, so edits made for the previous base are lost and reads go to the
    // new base again.
    this.state = null;
  }

  private SymbolDescriptor current() {
    return state != null ? state : base;
  }

  @Override
  public void setStyle(StrokeStyle style) {
    // Copying first keeps the write off the shared base; the setter then applies to the fresh
    // copy.
    ensureState();
    current().setStyle(style);
  }

  @Override
  public void setSymbol(Symbol symbol) {
    ensureState();
    current().setSymbol(symbol);
  }

  @Override
  public void setTextSymbol(TextSymbol textSymbol) {
    ensureState();
    current().setTextSymbol(textSymbol);
  }

  @Override
  public void setIcons(ILcdIcon[] icons) {
    ensureState();
    current().setIcons(icons);
  }

  @Override
  public void setLabels(String[] labels) {
    ensureState();
    current().setLabels(labels);
  }

  @Override
  public void setMinWidth(int minWidth) {
    ensureState();
    current().setMinWidth(minWidth);
  }

  @Override
  public void setMaxWidth(int maxWidth) {
    ensureState();
    current().setMaxWidth(maxWidth);
  }

  @Override
  public void setHidden(boolean hidden) {
    ensureState();
    current().setHidden(hidden);
  }

  @Override
  public void setDepth(int depth) {
    ensureState();
    current().setDepth(depth);
  }

  @Override
  public void setScale(double scale) {
    ensureState();
    current().setScale(scale);
  }

  @Override
  public boolean isActive() {
    return current().isActive();
  }

  @Override
  public int getPriority() {
    return current().getPriority();
  }

  @Override
  public StrokeStyle getStyle() {
    return current().getStyle();
  }

  @Override
  public Symbol getSymbol() {
    return current().getSymbol();
  }

  @Override
  public TextSymbol getTextSymbol() {
    return current().getTextSymbol();
  }

  @Override
  public ILcdIcon[] getIcons() {
    return current().getIcons();
  }

  @Override
  public String[] getLabels() {
    return current().getLabels();
  }

  @Override
  public int getMinWidth() {
    return current().getMinWidth();
  }

  @Override
  public int getMaxWidth() {
    return current().getMaxWidth();
  }

  @Override
  public boolean isHidden() {
    return current().isHidden();
  }

  @Override
  public int getDepth() {
    return current().getDepth();
  }

  @Override
  public double getScale() {
    return current().getScale();
  }

  /**
   * Creates the copy only once, so edits from earlier setters survive until the next setDelegate.
   */
  private void ensureState() {
    if (state == null) {
      state = new SymbolState(base);
    }
  }
}
