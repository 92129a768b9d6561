/*
 * Turns ASTERIX records into plot objects stored in a geodetic, bounds-indexed model. Both decode
 * entry points delegate to decodePlot, which resolves the record's absolute time through the UAP
 * profile, builds a plot, asks the profile to fill in its geometry, and adds the plot only when
 * location data was found. The model creators build the model together with its plot descriptor,
 * and the filtered variant returns the same kind of model as the unfiltered one.
 */
package com.luciad.format.asterix;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.Arrays;

/**
 * Helper class to generate a Plots model.
 */
class PlotsModelFactory extends ModelInterpreter {

  /**
   * Log messages are filed under the decoder's logger name rather than this class's own name.
   */
  private static final ILcdLogger logger = TLcdLoggerFactory.getLogger(ALcdASTERIXDecoder.class.getName());

  private final AbstractUapProfile profile;

  protected PlotsModelFactory(AbstractUapProfile aUAP) {
    super("Plots");
    this.profile = aUAP;
  }

  @Override
  long decodeRecord(ILcdModel model, byte[] aRecordData, long theRefTimeStamp, int aRecordNumber, int keepHistory, FeatureSettings aFeatureSettings, int aMode) {
    return decodePlot(model, aRecordData, aFeatureSettings, aMode, theRefTimeStamp, aRecordNumber);
  }

  @Override
  long decodeRecordWithEvents(ILcdModel trackModel, byte[] aRecordData, long aTimestamp, int aRecordNumber, int keepHistory, FeatureSettings aFeatureSettings, int aMode) {
    return decodePlot(trackModel, aRecordData, aFeatureSettings, aMode, aTimestamp, aRecordNumber);
  }

  private long decodePlot(ILcdModel model, byte[] aRecordData, FeatureSettings aFeatureSettings, int aMode, long aTimestamp, int aRecordNumber) {
    // The profile turns the reference timestamp into the record's absolute time, and that value is
    // returned whether or not the plot is kept.
    long absoluteTime = profile.resolveNearestTimestamp(aTimestamp, aRecordData, aFeatureSettings);

    TLcdASTERIXPlot plot = new TLcdASTERIXPlot(profile, aFeatureSettings, aRecordData, absoluteTime, aRecordNumber);

    // updateGeometry returns whether the record carried location data, and only such plots are
    // added, with aMode passed to the model as its event mode.
    boolean hasLocationData = profile.updateGeometry(aRecordData, plot, aFeatureSettings, plot, model);
    if (hasLocationData) {
      model.addElement(plot, aMode);
    } else {
      logger.debug("Discarding plot record that does not have location data");
      if (logger.isTraceEnabled()) {
        // The trace check means the full byte array is turned into a string only when tracing is
        // on.
        logger.trace("Record data: " + Arrays.toString(aRecordData));
      }
    }

    return absoluteTime;
  }

  @Override
  ILcdModel createModel(TLcdASTERIXDataSource sourceName,
                        ALcdASTERIXCategory category,
                        ALcdASTERIXTransformationProvider transformationProvider,
                        ALcdASTERIXScalingFactorProvider scalingFactorProvider,
                        ALcdASTERIXReferenceProvider referenceProvider,
                        ALcdASTERIXUserApplicationProfile uap) {
    TLcd2DBoundsIndexedModel model = new TLcd2DBoundsIndexedModel();
    // Plot coordinates are held in a geodetic reference on the default datum.
    model.setModelReference(new TLcdGeodeticReference(new TLcdGeodeticDatum()));
    model.setModelDescriptor(new TLcdASTERIXPlotModelDescriptor(sourceName,
      "ASTERIX",
      uap.getDisplayName() + "-Plots",
      category,
      uap,
      transformationProvider,
      scalingFactorProvider,
      TLcdASTERIXDataTypes.getTrackModelElementDataType(uap)));
    return model;
  }

  @Override
  ILcdModel createFilteredModel(TLcdASTERIXDataSource sourceName,
                                ALcdASTERIXCategory category,
                                ALcdASTERIXTransformationProvider transformationProvider,
                                ALcdASTERIXScalingFactorProvider scalingFactorProvider,
                                ALcdASTERIXReferenceProvider referenceProvider,
                                ALcdASTERIXUserApplicationProfile uap) {
    return createModel(sourceName, category, transformationProvider, scalingFactorProvider, referenceProvider, uap);
  }

}
