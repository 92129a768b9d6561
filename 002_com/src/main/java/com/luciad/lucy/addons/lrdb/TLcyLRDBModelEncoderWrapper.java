/*
 * Wraps the LRDB model encoder so that export settings can be applied to it and its status events
 * can be passed on. Save and export calls go straight to the inner encoder, and its status events
 * reach this wrapper's listeners with the wrapper as source. setSource must be called before
 * saving for the chosen area, MIME type, quality and reference to take effect.
 */
package com.luciad.lucy.addons.lrdb;

import com.luciad.format.sqlite.lrdb.TLcdLRDBModelEncoder;
import com.luciad.internal.lucy.addons.geopackage.GeoPackageExportSettings;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.TLcdPair;
import com.luciad.util.StatusEventSupport;
import com.luciad.util.StatusListener;
import com.luciad.util.StatusSource;

import java.io.IOException;

final class TLcyLRDBModelEncoderWrapper implements ILcdModelEncoder, StatusSource {
  private final TLcdLRDBModelEncoder encoder;
  /**
   * Kept package-visible because EncoderStatusForwarder fires events through this field.
   */
  final StatusEventSupport statusListeners = new StatusEventSupport();
  private final StatusListener statusForwarder = new EncoderStatusForwarder(this);
  private GeoPackageExportSettings source;

  TLcyLRDBModelEncoderWrapper() {
    encoder = new TLcdLRDBModelEncoder();
    // The forwarder is attached once, in the constructor, so every status event from the inner
    // encoder reaches this wrapper's listeners.
    encoder.addStatusListener(statusForwarder);
  }

  GeoPackageExportSettings getSource() {
    return source;
  }

  /**
   * aSource must not be null. The settings object is kept for getSource, and its values are copied
   * to the inner encoder right away.
   */
  void setSource(GeoPackageExportSettings aSource) {
    source = aSource;
    // The pair holds the bounds as its key and the reference of those bounds as its value.
    TLcdPair aoi = aSource.getAreaOfInterest();
    encoder.setAreaOfInterest((ILcdBounds) aoi.getKey(), (ILcdGeoReference) aoi.getValue());
    encoder.setMimeType(aSource.getMimeType());
    encoder.setQuality(aSource.getQuality());
    encoder.setModelReference(aSource.resolveReference());
  }

  @Override
  public void addStatusListener(StatusListener aListener) {
    statusListeners.addStatusListener(aListener);
  }

  @Override
  public void removeStatusListener(StatusListener aListener) {
    statusListeners.removeStatusListener(aListener);
  }

  @Override
  public boolean canSave(ILcdModel model) {
    return encoder.canSave(model);
  }

  @Override
  public void save(ILcdModel model) throws IllegalArgumentException, IOException {
    // The save uses the inner encoder's settings as they stand, including whatever setSource last
    // applied.
    encoder.save(model);
  }

  @Override
  public String getDisplayName() {
    return encoder.getDisplayName();
  }

  @Override
  public boolean canExport(ILcdModel aData, String aType) {
    return encoder.canExport(aData, aType);
  }

  @Override
  public void export(ILcdModel aData, String aType) throws IllegalArgumentException, IOException {
    encoder.export(aData, aType);
  }

}
