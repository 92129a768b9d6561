/*
 * Serves as the POL format's encoder. Saving goes unchanged to the inherited encoder. Export is
 * refused for models on which Z.a returns true for the format's Lucy environment. After a
 * successful export, the model descriptor's source name is set to the destination. Output stream
 * factories are not stored, and fC returns null.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.pol.TLcdPOLModelEncoder;
import com.luciad.model.ILcdModel;

import java.io.IOException;

class TLcyPOLFormat$MyPOLModelEncoder extends TLcdPOLModelEncoder implements com.luciad.io.d {

    final TLcyPOLFormat format;

    TLcyPOLFormat$MyPOLModelEncoder(TLcyPOLFormat aFormat) {
      super();
      format = aFormat;
    }

    @Override
    public boolean canSave(ILcdModel aModel) {
      return super.canSave(aModel);
    }

    @Override
    public void save(ILcdModel aModel) throws IllegalArgumentException, IOException {
      super.save(aModel);
    }

    @Override
    public boolean canExport(ILcdModel aModel, String aDestination) {
      return super.canExport(aModel, aDestination) && !com.luciad.internal.lucy.format.Z.a(format.getLucyEnv(), aModel);
    }

    @Override
    public void export(ILcdModel aModel, String aDestination) throws IllegalArgumentException, IOException {
      super.export(aModel, aDestination);
      // Runs only after super.export returns, so an export that throws leaves the old source name
      // in place.
      setSourceNameOnDescriptor(aDestination, aModel);
    }

    private void setSourceNameOnDescriptor(String aDestination, ILcdModel aModel) {
      // A descriptor of any other type is left unchanged.
      if (aModel.getModelDescriptor() instanceof com.luciad.format.pol.k) {
        com.luciad.format.pol.k modelDescriptor = (com.luciad.format.pol.k) aModel.getModelDescriptor();
        modelDescriptor.setSourceName(aDestination);
      }
    }

    @Override
    public void setOutputStreamFactory(com.luciad.io.c aFactory) {
      // The factory is ignored.
    }

    @Override
    public com.luciad.io.c fC() {
      return null;
    }
  }
