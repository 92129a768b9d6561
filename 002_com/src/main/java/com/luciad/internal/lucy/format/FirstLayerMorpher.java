package com.luciad.internal.lucy.format;

import com.luciad.lucy.util.context.b;

/**
 * Turns an array of layer contexts into its first element and anything else into null, so the
 * wrapped customizer only ever sees the lead layer.
 */
class FirstLayerMorpher implements com.luciad.util.c.c {

  final StyleCustomizerPanelFactory owner;

  FirstLayerMorpher(StyleCustomizerPanelFactory customizerPanelFactory) {
    owner = customizerPanelFactory;
  }

  @Override
  public Object morph(Object aObject) {
    if (aObject instanceof b[]) {
      // An empty array throws ArrayIndexOutOfBoundsException here.
      return ((b[]) aObject)[0];
    }
    return null;
  }
}
