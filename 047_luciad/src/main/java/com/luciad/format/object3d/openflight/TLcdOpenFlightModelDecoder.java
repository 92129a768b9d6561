package com.luciad.format.object3d.openflight;

import com.luciad.format.object3d.openflight.node.HeaderRecord;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.EllipsoidRegistry;
import com.luciad.internal.format.object3d.BoundsCalculator;
import com.luciad.internal.format.object3d.openflight.TLinFlatEarth;
import com.luciad.internal.model.ModelUtils;
import com.luciad.internal.perf.DecodingMonitor;
import com.luciad.internal.reference.ModelReferenceDecoders;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.InputStreamFactoryAware;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelKind;
import com.luciad.model.ModelMetadata;
import com.luciad.model.ModelSource;
import com.luciad.model.TLcdVectorModel;
import com.luciad.projection.TLcdLambertConformal;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.reference.TLcdTopocentricReference;
import com.luciad.reference.TLcdUTMGrid;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.geodesic.BoundingBox3D;
import com.luciad.shape.geodesic.GeodesicBounds;
import com.luciad.shape.geodesic.GeodesicPoint3D;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.StatusListener;
import com.luciad.util.StringCase;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.logging.Logger;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * <p> Decoder for OpenFlight File Format data sources.
 * </p>
 * <p> This class is used to decode an OpenFlight file containing arbitrary model data.
 * The fileName of the source to decode must have a ".flt" extension.
 * </p>
 * <p> Use objects of this class to convert a source name to an ILcdModel. This ILcdModel can be modified according to the needs.
 * </p>
 */
@com.luciad.util.service.LcdService(service = ILcdModelDecoder.class, priority = 20000)
public class TLcdOpenFlightModelDecoder implements InputStreamFactoryAware, ILcdModelDecoder {

  private static Logger sLogger = LoggerFactory.getLogger(TLcdOpenFlightModelDecoder.class.getName());

  private Vector statusListeners = new Vector();
  private ILcdModelReferenceDecoder referenceDecoder = ModelReferenceDecoders.createDecoder();

  private String sourceName;
  /**
   * One reader serves every decode call. Its listeners and stream factory are state shared by all
   * decodes on this decoder.
   */
  private final OpenFlightReader modelReader = new OpenFlightReader();

  /**
   * The factory lives on the reader, so the file read and the reference lookup in
   * createModelReference open streams through the same factory.
   */
  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    modelReader.setInputStreamFactory(aInputStreamFactory);
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return modelReader.getInputStreamFactory();
  }

  /**
   * Adds a status listener, which is notified of status change events.
   */
  public void addStatusListener(StatusListener listener) {
    statusListeners.add(listener);
  }

  /**
   * Removes the registered status listener.
   * @return true if the given listener was successfully unregistered.
   */
  public boolean removeStatusListener(StatusListener listener) {
    return statusListeners.remove(listener);
  }

  /**
   * Returns the reference decoder used for the OpenFlight files.
   * If you have a custom model reference you can register your own implementation of ILcdModelReferenceDecoder interface.
   */
  public ILcdModelReferenceDecoder getReferenceDecoder() {
    return referenceDecoder;
  }

  /**
   * Sets the reference decoder used for the OpenFlight files.
   * If you have a custom model reference you can register your own implementation of ILcdModelReferenceDecoder interface.
   */
  public void setReferenceDecoder(ILcdModelReferenceDecoder referenceDecoder) {
    this.referenceDecoder = referenceDecoder;
  }

  // Implementations for ILcdModelDecoder.

  @Override
  public String getDisplayName() {
    return "OpenFlight";
  }

  /**
   * Only the extension is checked, case-insensitively. The file content is never inspected here.
   */
  @Override
  public boolean canDecodeSource(String aSourceName) {
    return StringCase.endsWithIgnoreCase(aSourceName, ".flt");
  }

  /**
   * Decoding stores the source name in a field and shares the reader, so one instance should not
   * run two decodes at once.
   */
  @Override
  public ILcdModel decode(String aSourceName) throws IOException {
    DecodingMonitor monitor = new DecodingMonitor(this);

    // This is set before createModelReference runs, because that method reads the field to locate
    // the reference for this source. It is cleared only after a successful decode.
    this.sourceName = aSourceName;
    // Copies the registered listeners onto the reader before reading, so they receive its status
    // events for this file.
    for (int i = 0; i < statusListeners.size(); i++) {
      modelReader.addStatusListener((StatusListener) statusListeners.get(i));
    }
    // The header has to be read first, because the fallback reference is built from its ellipsoid,
    // origin and unit scale.
    HeaderRecord header = modelReader.readFile(aSourceName);
    TLcdVectorModel model = new TLcdVectorModel(createModelReference(header), new OpenFlightSource(aSourceName));
    // Metadata is built on demand. Bounds are computed only when the supplier is called, by
    // walking the header tree. A null source name gives no data source.
    model.setModelMetadataFunction(modelContext -> {
      String sourceName = modelContext.getModelDescriptor().getSourceName();
      return ModelMetadata.builder()
                          .fromModel(modelContext)
                          .boundsSupplier(() -> computeBounds(modelContext))
                          .dataSource(sourceName == null ? null : new ModelSource(sourceName, "application/octet-stream"))
                          .modelKind(ModelKind.VECTOR)
                          .build();
    });
    // The header is the model's only element. computeBounds expects it to be the first one.
    model.addElement(header, 2);
    this.sourceName = null;

    return monitor.logDecodingTime(model);
  }

  /**
   * Geodetic references get GeodesicBounds and all others get a BoundingBox3D. A first element
   * that is not a HeaderRecord throws IllegalStateException.
   */
  private static ILcdBounds computeBounds(ILcdModel aModel) {
    Enumeration enumeration = aModel.elements();
    if (enumeration.hasMoreElements()) {
      Object root = enumeration.nextElement();
      if (root instanceof HeaderRecord) {
        BoundsCalculator bc = new BoundsCalculator();
        bc.setBounds(TLinReferenceUtil.isGeodeticReference(aModel.getModelReference()) ? new GeodesicBounds() : new BoundingBox3D());
        bc.process((HeaderRecord) root);
        return bc.getBounds();
      }
      throw new IllegalStateException("The OpenFlight model should contain an element of type 'TLcdOpenFlightHeaderNode', but found element of type '" + root.getClass() + "'.");
    }
    // An empty model gives empty bounds instead of an exception.
    return new GeodesicBounds(); // nothing to compute bounds from: empty bounds
  }

  /**
   * Creates a model reference from the data in the OpenFlight HeaderRecord.
   */
  protected ILcdModelReference createModelReference(HeaderRecord header) throws IOException {
    ILcdModelReference modelReference = null;

    if (referenceDecoder != null) {
      try {
        return ModelUtils.decodeModelReference(sourceName, referenceDecoder, null, modelReader.getInputStreamFactory(), sLogger)
                         .getModelReference();
      } catch (IOException e) {
        // Interruption is rethrown so that cancelling a decode still stops it. Any other
        // IOException is only logged, and decoding falls back to the header.
        if (e instanceof InterruptedIOException) {
          throw (InterruptedIOException) e;
        }
        sLogger.info("Model reference decoder could not provide a reference for [" + sourceName + "]");
      }
    }

    TLcdGeodeticDatum geodeticDatum = createEllipsoid(header.getAttributeFlags());

    int projectionType = header.getProjection();

    // Every projection type ends up with a flat earth reference. Only type 0 avoids the warning.
    switch (projectionType) {
    case 0: { // flat earth
      modelReference = createFlatEarthReference(header, geodeticDatum);
      break;
    }
    default:
      sLogger.warn("Unsupported model reference [" + projectionType + "]. Using 'Flat Earth' fallback, but inaccuracies may occur.");
      modelReference = createFlatEarthReference(header, geodeticDatum);
      break;
    }

    return modelReference;
  }

  /**
   * Creates a geodetic datum corresponding to the ellipsoid type specified in the header.
   *
   * @param ellipsoidType the type of this ellipsoid
   */
  private TLcdGeodeticDatum createEllipsoid(int ellipsoidType) {
    Ellipsoid ellipsoid;
    String name;

    EllipsoidRegistry registry = new EllipsoidRegistry();
    switch (ellipsoidType) {
    case 0:
      ellipsoid = registry.getEllipsoid(7030);
      name = "WGS_84";
      break;
    case 1:
      ellipsoid = registry.getEllipsoid(7044);
      name = "WGS_72";
      break;
    case 2:
      ellipsoid = registry.getEllipsoid(7004);
      name = "Bessel";
      break;
    case 3:
      ellipsoid = registry.getEllipsoid(7008);
      name = "Clarke_1866";
      break;
    default:
      ellipsoid = new TLcdEllipsoid();
      name = "Unknown";
      sLogger.warn("Unrecognized ellipsoid type [" + ellipsoidType + "]");
    }

    return new TLcdGeodeticDatum(ellipsoid, name);
  }

  /**
   * Creates a flat earth grid reference from the OpenFlight file header data.
   *
   * @param aHeader           the header containing model origin and scale
   * @param aGeodeticDatum the geodetic datum used to describe the geodetic coordinate system
   */
  private ILcdModelReference createFlatEarthReference(HeaderRecord aHeader,
                                                      TLcdGeodeticDatum aGeodeticDatum) {

    // The header's delta Y is used as the origin latitude and delta X as the origin longitude.
    double unitScale = aHeader.getUnitScale();
    double latitudeOrigin = aHeader.getDeltaY();
    double longitudeOrigin = aHeader.getDeltaX();

    // An origin outside the checked ranges is replaced by 0, 0 instead of rejecting the file.
    if (longitudeOrigin < -90 || longitudeOrigin > 90 || latitudeOrigin < -180 || latitudeOrigin > 180) {
      // the origin should always be a valid latitude/longitude
      longitudeOrigin = 0.0;
      latitudeOrigin = 0.0;
    }

    TLinFlatEarth flatEarth = new TLinFlatEarth(latitudeOrigin, longitudeOrigin);

    TLcdGridReference grr = new TLcdGridReference(aGeodeticDatum, flatEarth);
    // The header's unit scale becomes the grid's unit of measure.
    grr.setUnitOfMeasure(unitScale);

    return grr;
  }

  /**
   * Creates a topocentric grid reference from the OpenFlight file header data.
   *
   * @param aHeader           the header containing model origin and scale
   * @param aGeodeticDatum the geodetic datum used to describe the geodetic coordinate system
   */
  private ILcdModelReference createTopocentricReference(HeaderRecord aHeader,
                                                        TLcdGeodeticDatum aGeodeticDatum) {

    double unitScale = aHeader.getUnitScale();

    // The origin is taken from the header deltas and placed at height 0.
    double latitudeOrigin = aHeader.getDeltaY();
    double longitudeOrigin = aHeader.getDeltaX();
    GeodesicPoint3D origin = new GeodesicPoint3D(latitudeOrigin, longitudeOrigin, 0d);

    return new TLcdTopocentricReference(aGeodeticDatum, origin);
  }

  /**
   * Creates a Lambert grid reference from the OpenFlight file header data.
   * The unit of measure of the created reference is taken into account.
   *
   * @param aHeader           the header containing model origin and scale
   * @param aGeodeticDatum the geodetic datum used to describe the geodetic coordinate system
   */
  private ILcdModelReference createLambertReference(HeaderRecord aHeader,
                                                    TLcdGeodeticDatum aGeodeticDatum) {
    double unitScale = aHeader.getUnitScale();

    TLcdLambertConformal projection = new TLcdLambertConformal();
    // The limits come from the header's delta Z and rotation fields.
    TLcdLambertConformal.setUpperLimit(aHeader.getDeltaZ());
    TLcdLambertConformal.setLowerLimit(aHeader.getRotation());

    TLcdGridReference grr = new TLcdGridReference(aGeodeticDatum, projection);
    grr.setUnitOfMeasure(unitScale);

    return grr;
  }

  /**
   * Creates a UTM grid reference from the OpenFlight file header data.
   *
   * @param aHeader           the header containing model origin and scale
   * @param aGeodeticDatum the geodetic datum used to describe the geodetic coordinate system
   */
  private ILcdModelReference createUtmReference(HeaderRecord aHeader,
                                                TLcdGeodeticDatum aGeodeticDatum) {

    double unitScale = aHeader.getUnitScale();

    // A positive zone means the northern hemisphere.
    int utmZone = aHeader.getUTMZone();
    boolean north = (utmZone > 0);
    // Zone 0 means the zone is derived from the header origin easting and northing, used as a
    // point. The hemisphere then follows the sign of that point's latitude.
    if (utmZone == 0) {
      try {
        GeodesicPoint origin = new GeodesicPoint(aHeader.getOriginEasting(), aHeader.getOriginNorthing());
        utmZone = com.luciad.view.map.UTMZones.getZone(origin);
        north = origin.getLat() >= 0.0;
      } catch (TLcdOutOfBoundsException e) {
        // The conversion failure is rethrown unchecked, so the caller sees a RuntimeException
        // instead of a checked one.
        throw new RuntimeException(e);
      }
    }

    TLcdUTMGrid utmg = new TLcdUTMGrid(utmZone, north);
    utmg.setUnitOfMeasure(unitScale);
    return utmg;
  }

  /**
   * Creates a geocentric grid reference from the OpenFlight file header data.
   *
   * @param aHeader           the header containing model origin and scale
   * @param aGeodeticDatum the geodetic datum used to describe the geodetic coordinate system
   */
  private ILcdModelReference createGeocentricReference(HeaderRecord aHeader,
                                                       TLcdGeodeticDatum aGeodeticDatum) {

    double unitScale = aHeader.getUnitScale();

    TLcdGeocentricReference geocentricReference = new TLcdGeocentricReference(aGeodeticDatum);
    // The header's unit scale is applied to the geocentric coordinates.
    geocentricReference.setUnitOfMeasure(unitScale);
    return geocentricReference;
  }

  /**
   * Creates a geodetic reference from the OpenFlight file header data.
   *
   * @param aHeader           the header containing model origin and scale
   * @param aGeodeticDatum the geodetic datum used to describe the geodetic coordinate system
   */
  private ILcdModelReference createGeodeticReference(HeaderRecord aHeader,
                                                     TLcdGeodeticDatum aGeodeticDatum) {

    double unitScale = aHeader.getUnitScale();

    return new TLcdGeodeticReference(aGeodeticDatum);
  }
}
