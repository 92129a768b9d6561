package com.luciad.view.lightspeed.layer;

/**
 * A layer that provides a styler per paint representation state.
 * Use {@link MutableStylerLayer#setStyler} to change it.
 */
public interface StylerLayer extends Layer {

  /**
   * Returns the styler assigned to this layer.
   *
   * @param paintRepresentationState Represents the state of the underlying layer.
   * @return styler instance.
   */
  com.luciad.view.lightspeed.style.styler.ILspStyler getStyler(S paintRepresentationState);

}
