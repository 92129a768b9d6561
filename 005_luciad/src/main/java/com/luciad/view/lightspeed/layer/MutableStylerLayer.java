package com.luciad.view.lightspeed.layer;

/**
 * This is the writable form of StylerLayer, and getStyler there reads what setStyler sets.
 */
public interface  MutableStylerLayer extends StylerLayer{
  /**
   * Changes the styler of the given paint representation state for this layer.
   */
  void setStyler(S representation, com.luciad.view.lightspeed.style.styler.ILspStyler styler);
}
