package com.luciad.internal.lucy.gui.labels;

import com.luciad.util.J;

class FontButtonTrigger implements J {
  final TextStyleEditor owner;

  FontButtonTrigger(TextStyleEditor editor) {
    this.owner = editor;
  }

  @Override
  public boolean applyOn(Object object) throws IllegalArgumentException {
    // Ignores the argument and always returns true after the click.
    this.owner.fontEditor.doClick();
    return true;
  }
}
