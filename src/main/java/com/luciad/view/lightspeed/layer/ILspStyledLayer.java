package com.luciad.view.lightspeed.layer;

import com.luciad.view.lightspeed.style.styler.ILspStyler;

/**
 * <p>
 * A styled layer is a specialized layer that uses {@link ILspStyler stylers}.
 * </p>
 *
 * @see ILspStyler
 */
public interface ILspStyledLayer extends ILspLayer {

  /**
   * Returns the styler associated with a given paint representation state of this layer.
   *
   * @param aPaintRepresentationState The target paint representation state
   *
   * @return a styler associated with the given paint representation state of this layer.
   */
  ILspStyler getStyler( TLspPaintRepresentationState aPaintRepresentationState );

}
