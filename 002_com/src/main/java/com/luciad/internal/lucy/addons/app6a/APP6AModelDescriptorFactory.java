/*
 * Produces default model descriptors whose display names carry a running number, starting at 1 and
 * increasing by one per created descriptor.
 */
package com.luciad.internal.lucy.addons.app6a;

import com.luciad.model.ILcdModelDescriptor;

import java.text.MessageFormat;

/**
 * Factory for new APP6AModel model descriptors.
 */
class APP6AModelDescriptorFactory extends com.luciad.lucy.model.b {

  final TLinAPP6AFormat format;
  private int counter = 1;

  APP6AModelDescriptorFactory(TLinAPP6AFormat format) {
    this.format = format;
  }

  @Override
  public String getDisplayName() {
    return com.luciad.lucy.util.language.TLcyLang.getString(getFormatName());
  }

  @Override
  public ILcdModelDescriptor createDefaultModelDescriptor() {
    // The localized pattern is looked up per call, then filled with the current counter, so the
    // first call formats with 1 and the second with 2.
    String name = MessageFormat.format(com.luciad.lucy.util.language.TLcyLang.getString(getFormatName() + " ({0})"), counter++);
    return new APP6AModelDescriptor("", name);
  }

  private String getFormatName() {
    // The symbology identifier is upper-cased to form both the lookup key and the pattern prefix.
    return this.format.symbology.getIdentifier().toUpperCase();
  }
}
