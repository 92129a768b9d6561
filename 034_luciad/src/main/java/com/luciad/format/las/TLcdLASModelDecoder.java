/*
 * Decodes LAS/LAZ files into point models and can also read only their metadata. decode opens the
 * source through the input stream factory and reads the header, then the variable-length records.
 * It builds a descriptor, feeds each point to it and reads the trailing records. It then resolves
 * a reference and wraps everything in a k model. When the header's bFp flag is set, the source is
 * reopened from the start and read with a t reader; otherwise an o reader continues on the same
 * stream. readDescriptor reads only the header and records, and falls back to a geocentric
 * reference. The setter-backed fields are read fresh on every call.
 */
package com.luciad.format.las;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.internal.d.l;
import com.luciad.internal.format.las.TLcdPriorityLASReferenceDecoder;
import com.luciad.internal.format.las.h;
import com.luciad.internal.format.las.i;
import com.luciad.internal.format.las.k;
import com.luciad.internal.format.las.o;
import com.luciad.internal.format.las.t;
import com.luciad.internal.io.m;
import com.luciad.internal.reference.f;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.e;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.model.ad;
import com.luciad.model.ae;
import com.luciad.model.af;
import com.luciad.model.ag;
import com.luciad.model.x;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.util.G;
import com.luciad.util.Z;
import com.luciad.util.aM;
import com.luciad.util.aa;
import com.luciad.util.bg;
import com.luciad.util.bh;
import com.luciad.util.bj;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.Calendar;
import java.util.Collection;

/**
 * <p>This decoder reads the headers and can decode the contents of LAS/LAZ files.</p>
 * <p>Model reference decoders can be specified through {@link #setModelReferenceDecoder}.</p>
 */
@com.luciad.util.f.a(dHy = ILcdModelDecoder.class, dHz = 20000)
public class TLcdLASModelDecoder implements com.luciad.io.b, ILcdModelDecoder, aa {

  /**
   * Computed once at class load; canDecodeSource returns false whenever this flag is unset.
   */
  private static final boolean available = aM.an(new byte[]{});

  private static final com.luciad.util.logging.ILcdLogger LOGGER = com.luciad.util.logging.TLcdLoggerFactory.getLogger(TLcdLASModelDecoder.class);

  private static final String lasExtension = "";
  private static final String lazExtension = "";

  private static final String[] displayNameArgs = new String[]{"", ""};

  /**
   * Fallback for the system property read per instance in maxNumberOfPoints.
   */
  private static final long DEFAULT_MAX_POINTS = 1000000;

  /**
   * Fraction of points to consider when computing the property ranges
   */
  private static final float propertyRangePointRatio = Float.parseFloat(System.getProperty("com.luciad.format.las.TLcdLASModelDecoder.propertyRangePointRatio", "0.1"));

  /**
   * Buffer size for reading the las file.
   */
  private static final int BUFFER_SIZE = 1024 * 64;

  static {
    // Runs once at class load, so the assignment is in place before any decode reaches h.
    h.wrM = b::new;
  }

  /**
   * Shared by the progress monitor in decode and by the k model built at the end, so listeners
   * added here also hear from that model.
   */
  private final bj<TLcdLASModelDecoder> statusListeners = new bj<TLcdLASModelDecoder>();
  /**
   * Used for every opening of a source, including the second opening in decode's bFp branch.
   */
  private ILcdInputStreamFactory inputStreamFactory = m.cmi();
  private ILcdModelReferenceDecoder modelReferenceDecoder = f.dqC();
  /**
   * Null until set; handed as is to the priority reference decoder on each decode or
   * readDescriptor.
   */
  private ILcdModelReference modelReference;
  private boolean priorityEnabled = l.cek();
  /**
   * Read when the instance is created, so a non-numeric property value makes construction throw
   * NumberFormatException.
   */
  private long maxNumberOfPoints = Long.parseLong(System.getProperty("com.luciad.format.las.TLcdLASModelDecoder.maxNumberOfPoints", Long.toString(DEFAULT_MAX_POINTS)));
  private boolean loadPoints = true;
  /**
   * Null unless set; passed to whichever point reader decode builds and to the resulting model.
   */
  private G<ILcdDataObject> pointConsumer;
  /**
   * Handed to each TLcdPriorityLASReferenceDecoder built in decodeReference.
   */
  private com.luciad.internal.reference.b referenceFactory = com.luciad.internal.format.u.a.bRH();

  /**
   * Set the input stream factory used to open the sources.
   *
   * @param inputStreamFactory a custom {@link ILcdInputStreamFactory}
   */
  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory inputStreamFactory) {
    this.inputStreamFactory = inputStreamFactory;
  }

  /**
   * Get the current input stream factory.
   */
  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  @Override
  public void addStatusListener(Z listener) {
    statusListeners.addStatusListener(listener);
  }

  @Override
  public void removeStatusListener(Z listener) {
    statusListeners.removeStatusListener(listener);
  }

  /**
   * Set the model reference decoder.
   */
  public void setModelReferenceDecoder(ILcdModelReferenceDecoder modelReferenceDecoder) {
    this.modelReferenceDecoder = modelReferenceDecoder;
  }

  /**
   * Returns the model reference decoder.
   */
  public ILcdModelReferenceDecoder getModelReferenceDecoder() {
    return modelReferenceDecoder;
  }

  /**
   * Returns whether point data will be decoded when calling {@link #decode(String)}.
   */
  public boolean isLoadPoints() {
    return loadPoints;
  }

  /**
   * Sets whether point data will be decoded when calling {@link #decode(String)}.
   * Note that this does not have an impact on reading the file header information.
   */
  public void setLoadPoints(boolean loadPoints) {
    this.loadPoints = loadPoints;
  }

  /**
   * Takes effect at the next decode or readDescriptor, because decodeReference reads the field at
   * that time.
   */
  public void setModelReference(ILcdModelReference modelReference) {
    this.modelReference = modelReference;
  }

  public ILcdModelReference getModelReference() {
    return modelReference;
  }

  public void setPriorityEnabled(boolean priorityEnabled) {
    this.priorityEnabled = priorityEnabled;
  }

  public boolean isPriorityEnabled() {
    return priorityEnabled;
  }

  /**
   * Returns the maximum number of points kept for a decoded model.
   *
   * @return the maximum number of points kept for a decoded model
   * @see #setMaxNumberOfPoints(long)
   */
  public long getMaxNumberOfPoints() {
    return this.maxNumberOfPoints;
  }

  /**
   * Sets the maximum number of points kept for a decoded model.
   *
   * @param maxNumberOfPoints the maximum number of points to keep
   */
  public void setMaxNumberOfPoints(long maxNumberOfPoints) {
    // Read at each decode, where the kept count becomes the smaller of this value and the header's
    // point count.
    this.maxNumberOfPoints = maxNumberOfPoints;
  }

  /**
   * Returns the point consumer.
   *
   * @return the point consumer
   * @see #setPointConsumer(G)
   */
  public G<ILcdDataObject> getPointConsumer() {
    return pointConsumer;
  }

  /**
   * Sets a {@link G} consumer for the points being read from the LAS file.
   *
   * @param pointConsumer the consumer of {@code ILcdDataObject}s representing the points in the LAS file
   */
  public void setPointConsumer(G<ILcdDataObject> pointConsumer) {
    this.pointConsumer = pointConsumer;
  }

  @Override
  public String getDisplayName() {
    return "";
  }

  @Override
  public boolean canDecodeSource(String source) {
    // The suffix test lowercases the source, so the match ignores case; a null source yields false
    // rather than an exception.
    return available && source != null && (source.toLowerCase().endsWith(lasExtension) || source.toLowerCase().endsWith(lazExtension));
  }

  @Override
  public com.luciad.model.ILcdModel decode(String source) throws IOException {
    // Receives the finished k model at the end and produces the returned model.
    com.luciad.internal.i.c builder = new com.luciad.internal.i.c(this);
    InputStream in = inputStreamFactory.createInputStream(source);
    // The 64 KiB buffer wraps the raw stream so the many small header and point reads do not each
    // hit the source.
    e dataInputStream = new e(new BufferedInputStream(in, BUFFER_SIZE));
    // Closing the monitor through try-with-resources ends progress reporting even when decoding
    // throws.
    try (bh monitor = bg.a(statusListeners.asListener(), this, "Decoding " + source)) {
      // read the header
      i header = i.d(dataInputStream);
      // The records are read right after the header because the stream is sequential; swapping
      // these reads would misparse both.
      b[] vlrs = h.a(header, dataInputStream);
      a descriptor = createDescriptor(source, header);
      descriptor.a(vlrs);

      //read the points
      long pointToLoad = header.bEQ();
      // Example: a header count of 3,000,000 with the default cap of 1,000,000 keeps 1,000,000 and
      // logs 33%.
      long numberOfPoints = Math.min(pointToLoad, maxNumberOfPoints);
      if (numberOfPoints < pointToLoad) {
        LOGGER.warn("File " + source + " has too many points: keeping " + numberOfPoints + "" + pointToLoad + " (" + (int) (100.0 * ((double) numberOfPoints / pointToLoad)) + "%)");
      }

      long decodeProgress = 0;
      // With 3,000,000 points, reporting happens every 60,000 points, about 50 updates. The max
      // with 1 prevents a modulo by zero for files under 50 points.
      long reportEvery = Math.max(1, pointToLoad / 50);

      com.luciad.internal.format.las.c pointReader;
      // In this branch the first stream is closed and the source reopened from the start.
      // dataInputStream is replaced so that the later trailing-record read and the finally block
      // use the new stream.
      if (header.bFp()) {
        dataInputStream.close();
        in = inputStreamFactory.createInputStream(source);
        BufferedInputStream bufferedIn = new BufferedInputStream(in, BUFFER_SIZE);
        dataInputStream = new e(bufferedIn);
        // The sample size is the ratio times the kept count: 0.1 × 1,000,000 gives 100,000 points.
        pointReader = new t(descriptor.getDataType(), bufferedIn, header, (long) (propertyRangePointRatio * numberOfPoints), pointConsumer, true, true);
      } else {
        pointReader = new o(descriptor.getDataType(), dataInputStream, header, (long) (propertyRangePointRatio * numberOfPoints), pointConsumer, true, true);
      }
      // When loading is off, the reader is still created and handed to the model; only this loop
      // is skipped.
      if (loadPoints) {
        while (pointReader.hasNext()) {
          descriptor.y(pointReader.bEv());

          // The post-increment tests the old value, so the first point always reports.
          // Interruption is checked only on reporting points, and the InterruptedIOException still
          // passes through the finally close.
          if (decodeProgress++ % reportEvery == 0) {
            monitor.mz(((double) decodeProgress) / pointToLoad);
            if (Thread.currentThread().isInterrupted()) {
              throw new InterruptedIOException();
            }
          }
        }
      }

      if (header.bFh().bEK().bEF() && pointReader.bEu()) {
        // point format says there are colors, but they are all black
        LOGGER.warn("The LAS file has color information, but all the colors are black, thus the file will be treated as a non-colored data.");
        descriptor.auV();
      }

      // Trailing records are read only after the point loop, from whichever stream is current.
      descriptor.a(h.d(header, dataInputStream));

      // Resolved only after both record reads have been added to the descriptor. An IOException
      // here propagates out of decode, unlike readDescriptor, which falls back.
      x reference = decodeReference(source, descriptor.auU(), header.bEZ());
      // The model gets the kept count, not the header count, plus the factory and source.
      k lasModel = new k(source,
                         inputStreamFactory,
                         numberOfPoints,
                         header,
                         reference,
                         descriptor,
                         pointConsumer,
                         statusListeners,
                         this,
                         pointReader.bEs());
      return builder.fc(lasModel);
    } finally {
      // Closes whichever stream is current at that point, the reopened one in the bFp branch.
      dataInputStream.close();
    }
  }

  /**
   * Reads no points, so the stream is left unbuffered and only the header, records and trailing
   * records are consumed.
   */
  public ad readDescriptor(String source) throws IOException {
    try (
            InputStream in = inputStreamFactory.createInputStream(source);
            e dataInputStream = new e(in)
    ) {
      i header = i.d(dataInputStream);

      a descriptor = createDescriptor(source, header);

      b[] vlrs = h.a(header, dataInputStream);

      descriptor.a(vlrs);

      // A negative position skips the trailing records; otherwise the stream is advanced to that
      // position before reading them.
      long lastPos = header.bFf();
      if (lastPos >= 0) {
        com.luciad.internal.format.las.e.a(dataInputStream, lastPos);
        descriptor.a(h.d(header, dataInputStream));
      }
      x reference;
      // A failed reference lookup is logged, and a geocentric reference is used so the descriptor
      // can still be built.
      try {
        reference = decodeReference(source, descriptor.auU(), header.bEZ());
      } catch (IOException ex) {
        LOGGER.warn("No reference found in las file: " + source + ". Using default geocentric reference.", ex);
        reference = new x(new TLcdGeocentricReference());
      }

      // Metadata is assembled from the source name with a generic binary MIME type, the resolved
      // model reference and a value derived from the header for that reference.
      ae builder = ad.eOr()
          .a(new ag(source, "application/octet-stream"))
          .PG("")
          .PH(com.luciad.model.aa.sourceNameToDisplayName(source, displayNameArgs))
          .a(af.Qni)
          .bk(reference.getModelReference())
          .j(header.B(reference.getModelReference()));

      // Added only when the reference supplies the optional value.
      reference.aLg().ifPresent(builder::b);

      return builder.eOt();
    }
  }

  /**
   * Shared by decode and readDescriptor. Only year and day-of-year are overwritten, so the
   * time-of-day fields keep the current clock values. Day-of-year 1 maps to the first of January
   * of the header year.
   */
  static a createDescriptor(String source, i header) {
    Calendar creationDay = Calendar.getInstance();
    creationDay.set(Calendar.YEAR, header.bFc());
    creationDay.set(Calendar.DAY_OF_YEAR, header.bFd());

    // The two header values on the version line are joined with a dot, so 1 and 4 become "1.4".
    return new a(
            source,
            com.luciad.model.aa.sourceNameToDisplayName(source, new String[0]),
            header.bEY(),
            header.bES(),
            header.bET(),
            header.bEU(),
            header.bEV(),
            header.bEW() + "." + header.bEX(),
            header.auS(),
            header.auT(),
            creationDay.getTime(),
            header.bEQ(),
            header.bFo(),
            header.bFh()
    );
  }

  /**
   * A new reference decoder is built on every call from the current field values, so setter
   * changes between calls take effect; IOException passes through to the caller.
   */
  private x decodeReference(String source, Collection<b> vlrRecords, boolean isWktEncoded) throws IOException {
    TLcdPriorityLASReferenceDecoder referenceDecoder = new TLcdPriorityLASReferenceDecoder(referenceFactory,
                                                                                            modelReference,
                                                                                            vlrRecords,
                                                                                            isWktEncoded,
                                                                                            priorityEnabled,
                                                                                            modelReferenceDecoder,
                                                                                            inputStreamFactory);
    return referenceDecoder.pC(source);
  }
}
