/*
 * Writes ASTERIX trajectory, plot, weather and radar service message models to a destination
 * through an output stream factory. canSave and canExport check the descriptor of the model, or of
 * any model inside a TLcdModelList. export then collects one EncodedMessage per record from each
 * model, sorts them by record number and writes them in that order through a RecordWriter.
 * Filtered models are unwrapped so the whole source is written, and each model is read under its
 * read lock. The output format code is chosen from the destination name via
 * TLcdASTERIXModelDecoder.determineFormat.
 */
package com.luciad.format.asterix;

import com.luciad.io.ILcdOutputStreamFactory;
import com.luciad.io.ILcdOutputStreamFactoryCapable;
import com.luciad.io.TLcdFileOutputStreamFactory;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.TLcdModelList;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.util.service.LcdService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * A model encoder that encodes ASTERIX trajectory, plot, weather and radar service message
 * models to the ASTERIX file format.
 */
@LcdService(service = ILcdModelEncoder.class, priority = 20000)
public class TLcdASTERIXFinalModelEncoder implements ILcdOutputStreamFactoryCapable, ILcdModelEncoder {
  static final ILcdLogger logger = TLcdLoggerFactory.getLogger(TLcdASTERIXFinalModelEncoder.class);

  /**
   * Defaults to writing files; export uses this factory to open each destination.
   */
  private ILcdOutputStreamFactory outputStreamFactory = new TLcdFileOutputStreamFactory();

  public TLcdASTERIXFinalModelEncoder() {
  }

  @Override
  public String getDisplayName() {
    return "ASTERIX Final encoder";
  }

  @Override
  public void setOutputStreamFactory(ILcdOutputStreamFactory aOutputStreamFactory) {
    outputStreamFactory = aOutputStreamFactory;
  }

  @Override
  public ILcdOutputStreamFactory getOutputStreamFactory() {
    return outputStreamFactory;
  }

  //ILcdModelEncoder
  @Override
  public boolean canSave(ILcdModel aModel) {
    // Saving also requires the model's own source name to map to a format code this encoder can
    // write.
    return hasSupportedDescriptor(aModel) &&
           isSupportedFileFormat(aModel.getModelDescriptor().getSourceName());
  }

  private boolean isSupportedFileFormat(String aFileName) {
    int fileFormat = TLcdASTERIXModelDecoder.determineFormat(aFileName);
    // Only format codes 0 and 1 are accepted, the same two that export chooses between.
    return fileFormat == 1 ||
           fileFormat == 0;
  }

  private boolean hasSupportedDescriptor(ILcdModel aModel) {
    // A list is accepted as soon as one of its members has a supported descriptor; otherwise the
    // list's own descriptor is checked.
    if (aModel instanceof TLcdModelList) {
      TLcdModelList list = (TLcdModelList) aModel;
      for (int i = 0; i < list.getModelCount(); i++) {
        if (isSupportedModel(list.getModel(i))) {
          return true;
        }
      }
    }
    return isSupportedModel(aModel);
  }

  private boolean isSupportedModel(ILcdModel aModel) {
    return aModel.getModelDescriptor() instanceof TLcdASTERIXTrajectoryModelDescriptor ||
           aModel.getModelDescriptor() instanceof TLcdASTERIXWeatherModelDescriptor ||
           aModel.getModelDescriptor() instanceof TLcdASTERIXPlotModelDescriptor ||
           aModel.getModelDescriptor() instanceof TLcdASTERIXRadarServiceMessageModelDescriptor;
  }

  @Override
  public void save(ILcdModel aModel) throws IllegalArgumentException, IOException {
    // Saving writes the model back to its own source name through export.
    if (!canSave(aModel)) {
      throw new IllegalArgumentException("Cannot save model '" + aModel.getModelDescriptor().getDisplayName() +
                                         "' to " + aModel.getModelDescriptor().getSourceName());
    }

    export(aModel, aModel.getModelDescriptor().getSourceName());
  }

  @Override
  public boolean canExport(ILcdModel aModel, String aDestinationName) {
    // The destination name plays no part here; export maps any unrecognised name to format 0.
    return hasSupportedDescriptor(aModel);
  }

  @Override
  public void export(ILcdModel aModel, String aDestinationName) throws IllegalArgumentException, IOException {
    if (!canExport(aModel, aDestinationName)) {
      throw new IllegalArgumentException("Cannot export model '" + aModel.getModelDescriptor().getDisplayName() +
                                         "' to " + aDestinationName);
    }
    // Messages from all members of a list are merged into one list before sorting, so the file is
    // ordered across models.
    List<EncodedMessage> messages = new ArrayList<EncodedMessage>();
    if (aModel instanceof TLcdModelList) {
      TLcdModelList list = (TLcdModelList) aModel;
      for (int i = 0; i < list.getModelCount(); i++) {
        collectMessages(list.getModel(i), messages);
      }
    } else {
      collectMessages(aModel, messages);
    }
    // Ordering uses record number only, not time; Collections.sort is stable, so messages with
    // equal record numbers keep their collection order.
    Collections.sort(messages);
    int formatToWrite;
    // A destination whose determined format is 1 is written as 1; every other result, including
    // unrecognised names, becomes 0.
    if(TLcdASTERIXModelDecoder.determineFormat(aDestinationName) == 1){
      formatToWrite = 1;
    }
    else{
      formatToWrite = 0;
    }

    RecordWriter outputStream = new RecordWriter(outputStreamFactory.createOutputStream(aDestinationName), formatToWrite);
    try {
      for (EncodedMessage message : messages) {
        outputStream.write(message.record, message.recordTime, message.category);
      }

    } finally {
      // Closed in a finally block, so the stream is released even if a write throws.
      outputStream.close();
    }
  }

  private void collectMessages(ILcdModel aModel, List<EncodedMessage> aMessages) {
    // The read lock is taken on the model as passed in, before any unwrapping, and is released
    // when the try block ends.
    try (TLcdLockUtil.Lock lock = TLcdLockUtil.readLock(aModel)) {
      if (aModel instanceof TLcdASTERIXFilteredModel) {
        // Use the source model to get the full list of elements
        aModel = ((TLcdASTERIXFilteredModel) aModel).getUnfilteredModel();
      }
      // The descriptor is read from the unwrapped source, so a filtered wrapper is classified by
      // its source's descriptor.
      ILcdModelDescriptor modelDescriptor = aModel.getModelDescriptor();
      if (modelDescriptor instanceof TLcdASTERIXTrajectoryModelDescriptor) {
        for (Enumeration trajectories = aModel.elements(); trajectories.hasMoreElements(); ) {
          TLcdASTERIXTrajectory trajectory = (TLcdASTERIXTrajectory) trajectories.nextElement();
          for (int i = 0; i < trajectory.getPointCount(); i++) {
            // Each trajectory point gives one message with that point's own record number, time
            // and track record bytes.
            aMessages.add(new EncodedMessage(trajectory.getRecordNumber(i),
                                             trajectory.getTime(i),
                                             trajectory.getTrackRecord(i),
                                             trajectory.getCategoryNumber()));
          }
          // A terminated trajectory adds one more message carrying its termination record.
          if (trajectory.isTerminated()) {
            aMessages.add(new EncodedMessage(trajectory.getTerminationRecordNumber(),
                                             trajectory.getTerminationTime(),
                                             trajectory.getTerminationData(),
                                             trajectory.getCategoryNumber()));
          }
        }
      } else if (modelDescriptor instanceof TLcdASTERIXPlotModelDescriptor) {
        for (Enumeration plots = aModel.elements(); plots.hasMoreElements(); ) {
          TLcdASTERIXPlot plot = (TLcdASTERIXPlot) plots.nextElement();
          long beginTime = plot.getTimeBounds().getBeginTime();
          // Plot messages are stamped with the begin time of the plot's time bounds.
          aMessages.add(new EncodedMessage(plot.getRecordNumber(),
                                           beginTime,
                                           plot.getPlotData(),
                                           plot.getCategory()
          ));
        }
      } else if (modelDescriptor instanceof TLcdASTERIXWeatherModelDescriptor) {
        for (Enumeration pictures = aModel.elements(); pictures.hasMoreElements(); ) {
          TLcdASTERIXWeatherPicture picture = (TLcdASTERIXWeatherPicture) pictures.nextElement();
          long beginTime = picture.getTimeBounds().getBeginTime();
          for (Enumeration records = picture.recordEnumeration(); records.hasMoreElements(); ) {
            WeatherDataObject record = (WeatherDataObject) records.nextElement();
            // Every record of a weather picture gets the picture's begin time, and its category
            // comes from the model descriptor, not from the record.
            aMessages.add(new EncodedMessage(record.getRecordIndex(),
                                             beginTime,
                                             record.getBytes(),
                                             ((TLcdASTERIXWeatherModelDescriptor) modelDescriptor).getCategory().getCategoryNumber()));
          }
        }
      } else if (modelDescriptor instanceof TLcdASTERIXRadarServiceMessageModelDescriptor) {
        for (Enumeration messages = aModel.elements(); messages.hasMoreElements(); ) {
          Category34Record message = (Category34Record) messages.nextElement();
          long beginTime = message.getTimeBounds().getBeginTime();
          // The category comes from the model descriptor, the same for every message in this
          // model.
          aMessages.add(new EncodedMessage(message.getRecordNumber(),
                                           beginTime,
                                           message.getBytes(),
                                           ((TLcdASTERIXRadarServiceMessageModelDescriptor) modelDescriptor).getCategory().getCategoryNumber()));
        }
      } else {
        // Any other descriptor is rejected while messages are being collected.
        throw new IllegalArgumentException("Trying to encode a model that's not trajectories nor plots nor weather pictures nor radar service messages");
      }
    }
  }

  /**
   * Pairs one record's bytes with its record number, time and category; RecordWriter receives the
   * bytes, time and category, while the record number only sets the order.
   */
  private static class EncodedMessage implements Comparable {

    private final int recordNumber;
    private final long recordTime;
    private final byte[] record;
    private final int category;

    private EncodedMessage(int aRecordNumber, long aRecordTime, byte[] aRecord, int aCategory) {
      recordNumber = aRecordNumber;
      recordTime = aRecordTime;
      record = aRecord;
      category = aCategory;
    }

    public int compareRecordNumber(EncodedMessage o) {
      final long other = o.recordNumber;
      // Returns -1, 0 or 1; for example, record number 3 against 7 gives -1, so 3 is written
      // first.
      return (this.recordNumber < other) ? -1 : ((this.recordNumber == other) ? 0 : 1);
    }

    @Override
    public int compareTo(Object o) {
      // Comparing with anything other than an EncodedMessage throws ClassCastException.
      return compareRecordNumber((EncodedMessage) o);
    }
  }

}
