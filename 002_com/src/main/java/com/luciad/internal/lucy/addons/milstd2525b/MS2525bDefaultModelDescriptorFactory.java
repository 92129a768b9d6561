/*
 * Supplies default descriptors for new MS2525b models, each named after the symbology with a
 * running number.
 */
package com.luciad.internal.lucy.addons.milstd2525b;

import com.luciad.lucy.model.DefaultModelDescriptorFactory;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModelDescriptor;

import java.text.MessageFormat;

class MS2525bDefaultModelDescriptorFactory extends DefaultModelDescriptorFactory {

  final TLinMS2525bFormat format;
  /**
   * Starts at 1 and grows by one per call, so two calls give names ending in "(1)" and "(2)".
   */
  private int nameCounter = 1;

  MS2525bDefaultModelDescriptorFactory(TLinMS2525bFormat format) {
    this.format = format;
  }

  @Override
  public String getDisplayName() {
    return this.format.symbology.getDisplayName();
  }

  @Override
  public ILcdModelDescriptor createDefaultModelDescriptor() {
    // The template key is the symbology's display name followed by a number placeholder,
    // translated through Language.
    String nameTemplate = Language.getString(format.symbology.getDisplayName() + " ({0})");
    String modelName = MessageFormat.format(nameTemplate, Integer.valueOf(this.nameCounter++));
    return new MS2525bModelDescriptor("", modelName);
  }
}
