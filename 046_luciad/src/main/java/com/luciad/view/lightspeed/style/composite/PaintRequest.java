/*
 * Defines the link between styling and a StyleBuilder: style pushes groups of objects and their
 * styles into the builder, and the listeners below hear about style changes.
 */
package com.luciad.view.lightspeed.style.composite;

import com.luciad.view.lightspeed.TLspContext;

import java.util.Collection;

/**
 * Gives styles to objects: {@link #style(Collection, StyleBuilder, TLspContext)} submits the
 * objects, with their styles and style targets, to the given builder. Listeners are told when the
 * styling changes.
 */
public interface PaintRequest {

  /**
   * Styles the given objects by submitting them, with their styles, to the given builder.
   *
   * @param aObjects      the objects to style
   * @param aStyleBuilder the builder that receives the styles
   * @param aLayerViewRef the layer and view the objects are styled for
   */
  void style(Collection<?> aObjects, StyleBuilder aStyleBuilder, TLspContext aLayerViewRef);

  /**
   * Pass the same instance to removeStyleChangeListener to stop notifications.
   */
  void addStyleChangeListener(StyleChangeListener aStyleChangeListener);

  void removeStyleChangeListener(StyleChangeListener aStyleChangeListener);
}
