package com.luciad.format.asterix;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.shape2D.TLcdXYBounds;

/**
 * Handler class for a simple event model (ILcdModel), which contains
 * the service messages.
 */
class ServiceRecordHandler extends ModelInterpreter {

  private final ALcdASTERIXUserApplicationProfile profile;

  protected ServiceRecordHandler(ALcdASTERIXUserApplicationProfile profile) {
    super("Service");
    this.profile = profile;
  }

  /**
   * Decodes the given record bytes and adds them as a service message
   * to the <code>{@link ILcdModel}</code> model.
   *
   * @param model the <code>ILcdModel</code> to which the record should be added.
   * @param recordBytes the encoded record.
   * @return the timestamp of the record added.
   */
  @Override
  long decodeRecord(ILcdModel model, byte[] recordBytes, long timeStamp, int recordNumber, int pid, FeatureSettings fs, int fireEventMode) {
    return addServiceRecord(model, recordBytes, fs, fireEventMode, timeStamp, recordNumber);
  }

  /**
   * Decodes the given record bytes and adds them as a service message
   * to the <code>{@link ILcdModel}</code> model.
   *
   * @param model the <code>ILcdModel</code> to which the record should be added.
   * @param recordBytes the encoded record.
   * @return the timestamp of the record added.
   */
  @Override
  long decodeRecordWithEvents(ILcdModel model, byte[] recordBytes, long timeStamp, int recordNumber, int pid, FeatureSettings fs, int fireEventMode) {
    return addServiceRecord(model, recordBytes, fs, fireEventMode, timeStamp, recordNumber);
  }

  /**
   * Resolves the record's time near the given time stamp, wraps the bytes without decoding them
   * and returns the resolved time.
   */
  private long addServiceRecord(ILcdModel model, byte[] recordBytes, FeatureSettings fs, int fireEventMode, long timeStamp, int recordNumber) {
    long absoluteTime = profile.resolveNearestTimestamp(timeStamp, recordBytes, fs);
    // The record keeps the given byte array itself; values are decoded only when they are read.
    Category34Record service = new Category34Record(profile, fs, recordBytes, absoluteTime, recordNumber);
    model.addElement(service, fireEventMode);
    return absoluteTime;
  }

  /**
   * a model to hold the elements of the service message.
   */
  @Override
  ILcdModel createModel(TLcdASTERIXDataSource source,
                        ALcdASTERIXCategory category,
                        ALcdASTERIXTransformationProvider transformationProvider,
                        ALcdASTERIXScalingFactorProvider scalingFactorProvider,
                        ALcdASTERIXReferenceProvider referenceProvider,
                        ALcdASTERIXUserApplicationProfile profile) {

    // Service messages have no geometry, so the model gets empty bounds and a default geodetic
    // reference.
    TLcd2DBoundsIndexedModel model = new TLcd2DBoundsIndexedModel(new TLcdXYBounds());
    model.setModelReference(new TLcdGeodeticReference(new TLcdGeodeticDatum()));
    model.setModelDescriptor(new TLcdASTERIXRadarServiceMessageModelDescriptor(
            source,
            "ASTERIX",
            profile.getDisplayName() + "-RadarServiceMessages",
            category,
            profile));
    return model;
  }

  @Override
  ILcdModel createFilteredModel(TLcdASTERIXDataSource source,
                                ALcdASTERIXCategory category,
                                ALcdASTERIXTransformationProvider transformationProvider,
                                ALcdASTERIXScalingFactorProvider scalingFactorProvider,
                                ALcdASTERIXReferenceProvider referenceProvider,
                                ALcdASTERIXUserApplicationProfile profile) {
    // No filtering applies to service messages, so this builds the same model as createModel.
    return createModel(source, category, transformationProvider, scalingFactorProvider, referenceProvider, profile);
  }
}
