package com.luciad.view.lightspeed.layer;

import com.luciad.view.lightspeed.style.styler.ILspStyler;

/**
 * A styled layer that can change stylers at run-time.
 */
public interface ILspEditableStyledLayer extends ILspStyledLayer {

  /**
   * Sets the styler for a specific paint representation state of this layer.
   *
   * @param aTargetPRS the {@code TLspPaintRepresentationState} to which the styler is set
   * @param aStyler    the styler that should be applied.
   */
  void setStyler(TLspPaintRepresentationState aTargetPRS, ILspStyler aStyler);

}
