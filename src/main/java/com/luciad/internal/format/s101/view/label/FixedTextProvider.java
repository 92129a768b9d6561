/*
 * Wraps a fixed text array as a label text provider, returning it for any object and context.
 */
package com.luciad.internal.format.s101.view.label;

import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.painter.label.style.ALspLabelTextProviderStyle;

/**
 * Returns the same fixed text for every object.
 */
final class FixedTextProvider
        extends ALspLabelTextProviderStyle {

  private final String[] texts;

  FixedTextProvider(String[] texts) {
    this.texts = texts;
  }

  @Override
  public String[] getText(Object domainObject, Object subLabelId, TLspContext context) {
    // Returns the stored array itself, not a copy.
    return texts;
  }
}
