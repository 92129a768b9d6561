package com.luciad.view.lightspeed.layer;

/**
 * Styled layer which can be edited.
 */
public interface ILspEditableStyledLayer extends ILspStyledLayer {
}
