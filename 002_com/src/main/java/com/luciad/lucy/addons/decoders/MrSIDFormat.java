/*
 * Registers MrSID raster files (by default "*.sid") with the raster layer format base class and
 * supplies their decoder. Each call to createModelDecoders builds one new decoder. When its
 * feature check fails with an IOException, it shows a dialog on the main frame explaining how to
 * make the native MrSID libraries findable, then rethrows. Models are recognised by their MrSID
 * model descriptor.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.mrsid.MrSidModelDescriptor;
import com.luciad.format.mrsid.TLcdMrSidModelDecoder;
import com.luciad.internal.lucy.format.RasterLayerFormat;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.model.TLcyCompositeModelReferenceDecoder;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.util.SharedBuffer;

import java.io.IOException;

import javax.swing.JOptionPane;

class MrSIDFormat extends RasterLayerFormat {

  private static final String shortMrSidPrefix = "MrSidFormat.";
  /**
   * The add-on prefix "TLcyMrSidDecoderAddOn.MrSidFormat." is built from the short one, and the
   * qualified prefix adds the package name in front.
   */
  private static final String fullMrSidPrefix = "TLcyMrSidDecoderAddOn." + shortMrSidPrefix;
  private static final String qualifiedMrSidPrefix = "com.luciad.lucy.addons.decoders." + fullMrSidPrefix;

  public MrSIDFormat(ILcyLucyEnv aLucyEnv, ALcyProperties properties) {
    // The add-on prefix is passed both as the second and as the fifth argument; DMEDFormat passes
    // its short prefix fifth.
    super(
        aLucyEnv,
        qualifiedMrSidPrefix,
        fullMrSidPrefix,
        properties,
        fullMrSidPrefix,
        "MrSID Files",
        new String[]{"*.sid"},
        "sid"
    );
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    ILcyLucyEnv env = getLucyEnv();
    return new ILcdModelDecoder[]{
        new TLcdMrSidModelDecoder( SharedBuffer.getInstance(), new TLcyCompositeModelReferenceDecoder( getLucyEnv() ) ) {
          @Override
          protected void checkFeatures() throws IOException {
            try {
              super.checkFeatures();
            } catch (IOException ioe) {
              String msg = "Failed to load MrSID library. Make sure the application has full Read/Write access to the directory where it is being run." +
                           "Subsequent steps depend on your operating system:" +
                           "Windows: Make sure the directory containing the MrSID libraries is on your PATH." +
                           "Linux: Make sure the directory containing the MrSID libraries is on your LD_LIBRARY_PATH." +
                           "MacOS: Make sure the directory containing the MrSID libraries is on your DYLD_LIBRARY_PATH.";
              JOptionPane.showMessageDialog( env.getMainFrame(), msg );
              // Rethrown unchanged after the dialog, so decoding still fails for the caller.
              throw ioe;
            }
          }
        }
    };
  }

  @Override
  public boolean isModelOfFormat(ILcdModel modelContext) {
    return modelContext.getModelDescriptor() instanceof MrSidModelDescriptor;
  }
}
