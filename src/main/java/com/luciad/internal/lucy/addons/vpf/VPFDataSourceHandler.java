/*
 * Opens VPF database files that are given as data sources on a map component. canHandleDataSource
 * requires a map component target, a non-null file type descriptor, a name ending in "dht", "dht."
 * or "lat" in any letter case, and a handler from VPFDecoderFacade for that map. handleDataSource
 * repeats that check on the AWT event thread through invokeAndWait; if it passes, it gives the
 * path to the handler, activates the handler and brings its application pane to the front.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.addons.vpf.TLcyVPFDecoderAddOn;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.model.ALcyDataSourceHandler;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;

import java.io.IOException;

/**
 * ILcyDataSourceHandler for VPF files.
 */
class VPFDataSourceHandler extends ALcyDataSourceHandler {

  private ALcyFileTypeDescriptor fileTypeDescriptor = null;
  private TLcyVPFDecoderAddOn addOn;

  public VPFDataSourceHandler(ALcyFileTypeDescriptor aDescriptor, TLcyVPFDecoderAddOn aAddOn) {
    fileTypeDescriptor = aDescriptor;
    addOn = aAddOn;
  }

  @Override
  public String getDisplayName() {
    return "VPF";
  }

  @Override
  public boolean canHandleDataSource(final String aSource, final Object aTarget) {
    return aTarget instanceof ILcyMapComponent
           && fileTypeDescriptor != null
           && (aSource.toLowerCase().endsWith("dht") || aSource.toLowerCase().endsWith("dht.") || aSource.toLowerCase().endsWith("lat"))
           && getLayerController((ILcyMapComponent) aTarget) != null;
  }

  @Override
  public void handleDataSource(final String aSource, final Object aTarget) throws IOException {
    TLcdAWTUtil.invokeAndWait(new Runnable() {
      @Override
      public void run() {
        // Sources that fail the check are ignored without any error.
        if (canHandleDataSource(aSource, aTarget)) {
          // now that we can handle this data source, let's do it
          VPFDecoderHandler settable = getLayerController((ILcyMapComponent) aTarget);
          settable.setDatabasePath(aSource);
          settable.setActive(true);

          settable.getApplicationPane().bringAppToFront();
        }
      }
    });
  }

  private VPFDecoderHandler getLayerController(ILcyMapComponent aComponent) {
    return VPFDecoderFacade.createMapComponentHandler(aComponent, addOn);
  }
}
