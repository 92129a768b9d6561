/*
 * Builds default descriptors for new models of the format, naming them from the upper-cased
 * symbology identifier plus a running number kept per factory instance.
 */
package com.luciad.internal.lucy.addons.app6a;

import com.luciad.lucy.model.ALcyDefaultModelDescriptorFactory;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModelDescriptor;

import java.text.MessageFormat;

class APP6AModelDescriptorFactory extends ALcyDefaultModelDescriptorFactory {

  /**
   * Numbers the models made by this factory instance; starts at 1 and rises by one per descriptor.
   */
  private int modelCounter = 1;

  final TLinAPP6AFormat format;

  APP6AModelDescriptorFactory(TLinAPP6AFormat format) {
    this.format = format;
  }

  @Override
  public String getDisplayName() {
    return TLcyLang.getString(getSymbologyName());
  }

  @Override
  public ILcdModelDescriptor createDefaultModelDescriptor() {
    // For identifier "app6" and counter 1, the pattern "APP6 ({0})", if the language lookup leaves
    // it as is, becomes "APP6 (1)" and the counter moves to 2.
    String displayName = MessageFormat.format(TLcyLang.getString(getSymbologyName() + " ({0})"), modelCounter++);
    return new APP6AModelDescriptor("", displayName);
  }

  private String getSymbologyName() {
    return format.symbology.getIdentifier().toUpperCase();
  }
}
