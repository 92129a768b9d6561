/*
 * Catches the model a DAFIF loader reports, registers it by type and region with the
 * ModelRegistry, and holds it until takeModel hands it out.
 */
package com.luciad.lucy.addons.dafif;

import com.luciad.format.dafif.gui.DAFIFLoaderEvent;
import com.luciad.format.dafif.gui.DAFIFLoaderListener;
import com.luciad.model.ILcdModel;

class LoaderListener implements DAFIFLoaderListener {

  private ILcdModel model;

  final ModelRegistry owner;

  LoaderListener( ModelRegistry owner ) {
    this.owner = owner;
  }

  public void onLoaderEvent( DAFIFLoaderEvent event ) {
    if ( event.getID() == 1 ) {
      model = event.getModel();
      owner.register( event.getType(), event.getRegion(), model );
      owner.register( event.getType(), event.getRegion(), model );
    }
  }

  /**
   * Returns the last reported model and clears it, so a second call returns null until another
   * event arrives.
   */
  public ILcdModel takeModel() {
    ILcdModel result = model;
    model = null;
    return result;
  }
}
