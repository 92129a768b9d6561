/*
 * Creates a JPEG 2000 encoder panel for any object that Jpeg2000EncoderFilter accepts; the object
 * itself is not handed to the new panel.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.lucy.gui.propertyeditor.AbstractCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;

class Jpeg2000CustomizerProvider extends AbstractCustomizerPanelFactory {
  public Jpeg2000CustomizerProvider() {
    super( new Jpeg2000EncoderFilter() );
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanelImpl( Object aObject ) {
    return new JPEG2000EncoderPanel();
  }

}
