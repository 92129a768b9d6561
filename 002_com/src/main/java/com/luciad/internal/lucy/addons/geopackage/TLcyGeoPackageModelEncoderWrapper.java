/*
 * Adapts a GeoPackage model encoder to Lucy's encoder interface. applySettings copies the area of
 * interest, formats, compression, quality and target reference from a GeoPackageExportSettings
 * into the wrapped encoder and keeps the settings for getSettings. The status and encoding calls
 * delegate to the wrapped encoder, and its status events are re-fired with this wrapper as the
 * source.
 */
package com.luciad.internal.lucy.addons.geopackage;

import com.luciad.format.sqlite.geopackage.TLcdGeoPackageModelEncoder;
import com.luciad.format.sqlite.geopackage.TileCompression;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.TLcdPair;
import com.luciad.util.StatusEventSupport;
import com.luciad.util.StatusListener;
import com.luciad.util.StatusSource;

import java.io.IOException;

/**
 * Implementation of the {@link ILcdModelEncoder} interface that adds support for GeoPackage
 * export for Lucy.
 */
public final class TLcyGeoPackageModelEncoderWrapper implements ILcdModelEncoder, StatusSource {

  private final TLcdGeoPackageModelEncoder encoder;
  private final FormatContext format;
  /**
   * Null until applySettings is first called, so getSettings can return null and the panel then
   * falls back to default settings.
   */
  private GeoPackageExportSettings settings;

  /**
   * Package-visible so ModelEncoderStatusForwarder can fire events through it.
   */
  final StatusEventSupport statusSupport = new StatusEventSupport();
  private final StatusListener statusForwarder = new ModelEncoderStatusForwarder(this);

  public TLcyGeoPackageModelEncoderWrapper(FormatContext aContext) {
    format = aContext;
    encoder = new TLcdGeoPackageModelEncoder();
    // Registered once here; listeners added to the wrapper hear the encoder's events with the
    // wrapper as source.
    encoder.addStatusListener(statusForwarder);
  }

  public TLcdGeoPackageModelEncoder getEncoder() {
    return encoder;
  }

  public GeoPackageExportSettings getSettings() {
    return settings;
  }

  public void applySettings(GeoPackageExportSettings aSettings) {
    settings = aSettings;
    // Both halves are null when no cropping applies, which is passed to the encoder unchanged.
    TLcdPair<ILcdBounds, ILcdGeoReference> aoi = aSettings.getAreaOfInterest();
    encoder.setAreaOfInterest(aoi.getKey(), aoi.getValue());

    // Quality is passed as the 0 to 1 float held in the settings.
    encoder.re(aSettings.getMimeType());
    encoder.a(aSettings.getTileFormat().getFormatCode());
    encoder.a(aSettings.isCompressionActive() ? TileCompression.COMPRESSED : TileCompression.UNCOMPRESSED);
    encoder.w(aSettings.getQuality());

    encoder.c(aSettings.resolveReference());
  }

  @Override
  public void addStatusListener(StatusListener aStatusListener) {
    statusSupport.addStatusListener(aStatusListener);
  }

  @Override
  public void removeStatusListener(StatusListener aStatusListener) {
    statusSupport.removeStatusListener(aStatusListener);
  }

  @Override
  public boolean canSave(ILcdModel aModelContext) {
    return encoder.canSave(aModelContext);
  }

  @Override
  public void save(ILcdModel aModelContext) throws IllegalArgumentException, IOException {
    encoder.save(aModelContext);
  }

  @Override
  public String getDisplayName() {
    return encoder.getDisplayName();
  }

  @Override
  public boolean canExport(ILcdModel aModelContext, String aLocation) {
    return encoder.canExport(aModelContext, aLocation);
  }

  @Override
  public void export(ILcdModel aModelContext, String aLocation) throws IllegalArgumentException, IOException {
    // Rejects the call before anything is written, so a failed check leaves the target untouched.
    if (!canExport(aModelContext, aLocation)) {
      throw new IllegalArgumentException("Cannot export [" + aModelContext + "]. Call canExport before calling export");
    }
    encoder.export(aModelContext, aLocation);
  }

}
