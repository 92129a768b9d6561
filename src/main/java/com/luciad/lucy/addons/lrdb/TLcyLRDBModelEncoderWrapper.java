/*
 * Wraps the LRDB model encoder so its export options and status reporting fit the application's
 * encoder conventions. Settings arrive as a GeoPackageExportState through applyEncoderState. That
 * method keeps the state for getEncoderState and copies the crop bounds, compression and reference
 * into the inner encoder. Saving and exporting then delegate unchanged. Status events from the
 * inner encoder are re-emitted with this wrapper as their source.
 */
package com.luciad.lucy.addons.lrdb;

import com.luciad.format.sqlite.lrdb.TLcdLRDBModelEncoder;
import com.luciad.internal.lucy.addons.geopackage.GeoPackageExportState;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.ILcdStatusSource;
import com.luciad.util.TLcdPair;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.TLcdStatusEventSupport;

import java.io.IOException;

final class TLcyLRDBModelEncoderWrapper implements ILcdModelEncoder, ILcdStatusSource {

  private final TLcdLRDBModelEncoder lrdbEncoder;
  private final TLcdStatusEventSupport fStatusEventSupport = new TLcdStatusEventSupport();
  private final ILcdStatusListener statusListener = new ILcdStatusListener() {
    public void statusChanged(TLcdStatusEvent aStatusEvent) {
      fStatusEventSupport.fireStatusEvent(TLcdStatusEvent.cloneAs(TLcyLRDBModelEncoderWrapper.this, aStatusEvent));
    }
  };

  /**
   * Null until applyEncoderState is first called, so a panel that loads settings before any were
   * applied receives null.
   */
  private GeoPackageExportState encoderState;

  TLcyLRDBModelEncoderWrapper() {
    lrdbEncoder = new TLcdLRDBModelEncoder();
    lrdbEncoder.addStatusListener(statusListener);
  }

  GeoPackageExportState getEncoderState() {
    return encoderState;
  }

  void applyEncoderState(GeoPackageExportState aModelEncoderState) {
    encoderState = aModelEncoderState;

    // The crop pair holds the bounds and the reference they are expressed in. Both are passed
    // together, so the area of interest is read in that reference.
    TLcdPair<ILcdBounds, ILcdGeoReference> bounds = aModelEncoderState.computeCropBounds();
    lrdbEncoder.setAreaOfInterest(bounds.getKey(), bounds.getValue());

    lrdbEncoder.setCompressionFormat(aModelEncoderState.getImageCompressionFormat());
    lrdbEncoder.setCompressionQuality(aModelEncoderState.getCompressionQuality());
    lrdbEncoder.setReference(aModelEncoderState.getTargetReference());
  }

  public void addStatusListener(ILcdStatusListener aListener) {
    fStatusEventSupport.addStatusListener(aListener);
  }

  public void removeStatusListener(ILcdStatusListener aListener) {
    fStatusEventSupport.removeStatusListener(aListener);
  }

  public boolean canSave(ILcdModel aILcdModel) {
    return lrdbEncoder.canSave(aILcdModel);
  }

  public void save(ILcdModel aILcdModel) throws IllegalArgumentException, IOException {
    lrdbEncoder.save(aILcdModel);
  }

  public String getDisplayName() {
    return lrdbEncoder.getDisplayName();
  }

  public boolean canExport(ILcdModel aModel, String aDestination) {
    return lrdbEncoder.canExport(aModel, aDestination);
  }

  public void export(ILcdModel aModel, String aDestination) throws IllegalArgumentException, IOException {
    lrdbEncoder.export(aModel, aDestination);
  }
}
