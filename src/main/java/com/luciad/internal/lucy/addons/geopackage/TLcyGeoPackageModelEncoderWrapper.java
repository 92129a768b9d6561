/*
 * Wraps a GeoPackage model encoder so that saving and exporting go through it while its status
 * events are re-fired with this wrapper as their source. The crop area, image format, image
 * quality and target reference come from a GeoPackageExportState given to setEncoderState, which
 * copies them onto the encoder. Only calls made after setEncoderState use those settings.
 */
package com.luciad.internal.lucy.addons.geopackage;

import com.luciad.format.sqlite.geopackage.TLcdGeoPackageModelEncoder;
import com.luciad.lucy.format.ALcyFormat;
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

public final class TLcyGeoPackageModelEncoderWrapper implements ILcdModelEncoder, ILcdStatusSource {

  private final TLcdGeoPackageModelEncoder encoder;
  private final ALcyFormat format;
  private GeoPackageExportState encoderState;
  private final TLcdStatusEventSupport fStatusEventSupport = new TLcdStatusEventSupport();
  /**
   * Registered on the inner encoder by the constructor; each event is cloned with this wrapper as
   * source, so status listeners see the wrapper and not the encoder.
   */
  private final ILcdStatusListener statusListener = new ILcdStatusListener() {
    @Override
    public void statusChanged(TLcdStatusEvent aStatusEvent) {
      fStatusEventSupport.fireStatusEvent(TLcdStatusEvent.cloneAs(TLcyGeoPackageModelEncoderWrapper.this, aStatusEvent));
    }
  };

  public TLcyGeoPackageModelEncoderWrapper( ALcyFormat aGeoPackageFormat ) {
    format = aGeoPackageFormat;
    encoder = new TLcdGeoPackageModelEncoder();
    encoder.addStatusListener(statusListener);
  }

  /**
   * Exposes the inner encoder, whose settings can then be changed directly, apart from the stored
   * encoderState.
   */
  public TLcdGeoPackageModelEncoder getEncoder() {
    return encoder;
  }

  public GeoPackageExportState getEncoderState() {
    return encoderState;
  }

  /**
   * A null state throws NullPointerException at computeCropBounds, and the stored state has
   * already been replaced by then.
   */
  public void setEncoderState( GeoPackageExportState aModelEncoderState ) {
    this.encoderState = aModelEncoderState;
    TLcdPair<ILcdBounds, ILcdGeoReference> bounds = aModelEncoderState.computeCropBounds();
    // The pair's key is the crop bounds and its value is the reference those bounds are expressed
    // in.
    encoder.setAreaOfInterest(bounds.getKey(), bounds.getValue());
    encoder.setImageFormat(aModelEncoderState.getImageCompressionFormat());
    encoder.setImageQuality(aModelEncoderState.getCompressionQuality());
    encoder.setCoordinateReference(aModelEncoderState.getTargetReference());
  }

  @Override
  public void addStatusListener(ILcdStatusListener aListener) {
    fStatusEventSupport.addStatusListener(aListener);
  }

  @Override
  public void removeStatusListener(ILcdStatusListener aListener) {
    fStatusEventSupport.removeStatusListener(aListener);
  }

  /**
   * Delegates to the encoder.
   */
  @Override
  public boolean canSave(ILcdModel aModel) {
    return encoder.canSave(aModel);
  }

  /**
   * Delegates to the encoder.
   * @see com.luciad.format.sqlite.geopackage.TLcdGeoPackageModelEncoder#save(ILcdModel)
   */
  @Override
  public void save(ILcdModel aModel) throws IllegalArgumentException, IOException {
    encoder.save(aModel);
  }

  /**
   * Delegates to the wrapped encoder
   */
  @Override
  public String getDisplayName() {
    return encoder.getDisplayName();
  }

  @Override
  public boolean canExport(ILcdModel aModel, String aDestinationName) {
    return encoder.canExport(aModel, aDestinationName);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void export(ILcdModel aModel, String aDestinationName) throws IllegalArgumentException, IOException {
    // canExport delegates to the encoder, so a refused model or destination fails here with
    // IllegalArgumentException before the encoder's export runs.
    if (!canExport(aModel, aDestinationName)) {
      throw new IllegalArgumentException("Cannot export [" + aModel + "]. Call canExport before calling export");
    }
    encoder.export(aModel, aDestinationName);
  }

}
