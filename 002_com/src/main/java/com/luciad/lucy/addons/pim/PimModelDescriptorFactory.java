/*
 * Creates default descriptors for new PIM models, labelled from the localized "PIM ({0})" pattern
 * and a counter kept per factory instance.
 */
package com.luciad.lucy.addons.pim;

import java.text.MessageFormat;

class PimModelDescriptorFactory extends com.luciad.lucy.model.b {

  /**
   * The counter starts at 1 and is never reset.
   */
  private int counter = 1;
  final TLcyPIMFormat format;

  PimModelDescriptorFactory( TLcyPIMFormat aFormat ) {
    super();
    format = aFormat;
  }

  @Override
  public String getDisplayName() {
    return com.luciad.lucy.util.language.TLcyLang.getString( "PIM" );
  }

  @Override
  public com.luciad.model.ILcdModelDescriptor createDefaultModelDescriptor() {
    String name = com.luciad.lucy.util.language.TLcyLang.getString( "PIM ({0})" );

    // Post-increment numbers successive calls 1, 2, 3 on this instance, giving labels like "PIM
    // (1)".
    name = MessageFormat.format( name, counter++ );

    // The model name is left empty; only the label carries the number.
    return new PimTrajectoryModelDescriptor( "", name );
  }

}
