/*
 * Decodes an OpenFlight file into a one-element vector model: the file decoder parses the source
 * into a header node, which becomes the model's element together with a descriptor and a
 * reference. Status listeners are kept in a local list and pushed to the file decoder at the start
 * of each decode, while the input stream factory lives only in the file decoder. The source name
 * sits in a field while decode runs so createModelReference can hand it to the model reference
 * decoder. When that decoder fails, the reference is built from the header's ellipsoid, origin and
 * unit scale as a flat-earth grid reference.
 */
package com.luciad.format.object3d.openflight;

import com.luciad.format.object3d.openflight.model.TLcdOpenFlightHeaderNode;
import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.geodesy.TLcdJPLEllipsoidFactory;
import com.luciad.internal.format.object3d.openflight.TLinFlatEarth;
import com.luciad.internal.monitoring.TLinDecoderPerformanceLogger;
import com.luciad.internal.reference.format.TLinDefaultModelReferenceDecoder;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.model.TLcdVectorModel;
import com.luciad.projection.TLcdLambertConformal;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.reference.TLcdTopocentricReference;
import com.luciad.reference.TLcdUTMGrid;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdStringUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.map.TLcdUTMGridSystem;

import java.io.IOException;
import java.util.Vector;

/**
 * Generic model decoder that can decode binary OpenFlight models into
 * a model of primitive TLcdOpenFlight* records.
 */
public class TLcdOpenFlightModelDecoder implements ILcdInputStreamFactoryCapable, ILcdModelDecoder {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdOpenFlightModelDecoder.class.getName());

  /**
   * Listeners added here reach the file decoder only when decode next runs, since
   * addStatusListener touches this list alone.
   */
  private Vector statusListeners = new Vector();
  /**
   * Consulted first for every model reference; setting it to null makes the reference always come
   * from the file header.
   */
  private ILcdModelReferenceDecoder modelReferenceDecoder = new TLinDefaultModelReferenceDecoder();
  /**
   * Set for the duration of decode so createModelReference, which receives only the header node,
   * can still name the source; it is null outside decode.
   */
  private String fSourceName;

  /**
   * Does the actual binary parsing and owns the input stream factory; this class only forwards
   * settings to it and wraps its result.
   */
  private final TLcdOpenFlightFileDecoder fileDecoder = new TLcdOpenFlightFileDecoder();

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aILcdInputStreamFactory) {
    fileDecoder.setInputStreamFactory(aILcdInputStreamFactory);
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return fileDecoder.getInputStreamFactory();
  }

  public void addStatusListener(ILcdStatusListener aStatusListener) {
    statusListeners.add(aStatusListener);
  }

  /**
   * Removes the listener from both the file decoder and the local list, so it stops receiving
   * updates at once rather than at the next decode; the result reports only whether the local list
   * held it.
   */
  public boolean removeStatusListener(ILcdStatusListener aStatusListener) {
    fileDecoder.removeStatusListener(aStatusListener);
    return statusListeners.remove(aStatusListener);
  }

  public ILcdModelReferenceDecoder getModelReferenceDecoder() {
    return modelReferenceDecoder;
  }

  public void setModelReferenceDecoder(ILcdModelReferenceDecoder aModelReferenceDecoder) {
    modelReferenceDecoder = aModelReferenceDecoder;
  }

  @Override
  public String getDisplayName() {
    return "OpenFlight";
  }

  @Override
  public boolean canDecodeSource(String aSourceName) {
    // Accepts by extension alone, ignoring case, so terrain.FLT passes, while a name without the
    // .flt suffix is refused without opening the file.
    return TLcdStringUtil.endsWithIgnoreCase(aSourceName, ".flt");
  }

  @Override
  public ILcdModel decode(String aSourceName) throws IOException {
    TLinDecoderPerformanceLogger performance_logger = new TLinDecoderPerformanceLogger(this);

    fSourceName = aSourceName;

    // Removing each listener before adding it keeps a repeated decode from registering the same
    // listener on the file decoder a second time.
    for (int i = 0; i < statusListeners.size(); i++) {
      fileDecoder.removeStatusListener((ILcdStatusListener) statusListeners.get(i));
      fileDecoder.addStatusListener((ILcdStatusListener) statusListeners.get(i));
    }
    TLcdOpenFlightHeaderNode root = fileDecoder.decode(aSourceName);

    TLcdVectorModel model = new TLcdVectorModel();
    model.setModelDescriptor(new TLcdOpenFlightModelDescriptor(aSourceName));
    // The header must be fully parsed before this call, since the fallback reference is derived
    // from its ellipsoid, projection and origin fields.
    model.setModelReference(createModelReference(root));
    model.addElement(root, 2);

    // Cleared only after createModelReference has read it, which is why the reference is built
    // inside decode rather than later.
    fSourceName = null;

    return performance_logger.finish(model);
  }

  /**
   * Creates the model reference for the given header node.
   *
   * @param aRoot the header node that stores the model reference information
   * @return a model reference for the given header node.
   */
  protected ILcdModelReference createModelReference(TLcdOpenFlightHeaderNode aRoot) {
    // A reference from the configured decoder takes precedence over anything stored in the header;
    // an IOException from it is logged, and the header is used instead.
    if (modelReferenceDecoder != null) {
      try {
        return modelReferenceDecoder.decodeModelReference(fSourceName);
      } catch (IOException e) {
        sLogger.info("Model reference decoder could not provide a reference for [" + fSourceName + "]");
      }
    }
    ILcdModelReference reference = null;

    TLcdGeodeticDatum datum = createDatum(aRoot.getEllipsoidModel());
    int projection = aRoot.getProjectionType();
    // Projection type 0 and every other value end in the same flat-earth reference; any nonzero
    // type only adds a warning and still decodes, with possible inaccuracy.
    switch (projection) {
    case 0:
      reference = createFlatEarthReference(aRoot, datum);
      break;
    default:
      sLogger.warn("Unsupported model reference [" + projection + "]. Using 'Flat Earth' fallback, but inaccuracies may occur.");
      reference = createFlatEarthReference(aRoot, datum);
      break;
    }
    return reference;
  }

  private TLcdGeodeticDatum createDatum(int aEllipsoidType) {

    TLcdJPLEllipsoidFactory ellipsoidFactory = new TLcdJPLEllipsoidFactory();

    ILcdEllipsoid ellipsoid;
    String name;
    // Header ellipsoid codes 0 through 3 map to ellipsoids from the factory by their numeric code;
    // any other value gets a default TLcdEllipsoid and a warning, and decoding continues.
    switch (aEllipsoidType) {
    case 0:
      ellipsoid = ellipsoidFactory.createEllipsoid(7030); // 7030 is the code of the WGS84 ellipsoid
      name = "WGS_84";
      break;
    case 1:
      ellipsoid = ellipsoidFactory.createEllipsoid(7044); // 7044 is the code of the WGS72 ellipsoid
      name = "WGS_72";
      break;
    case 2:
      ellipsoid = ellipsoidFactory.createEllipsoid(7004); // 7004 is the code of the BESSEL ellipsoid
      name = "Bessel";
      break;
    case 3:
      ellipsoid = ellipsoidFactory.createEllipsoid(7008); // 7008 is the code of the CLARKE_1866 ellipsoid
      name = "Clarke_1866";
      break;
    default:
      ellipsoid = new TLcdEllipsoid();
      name = "Unknown";
      sLogger.warn("Unrecognized ellipsoid type [" + aEllipsoidType + "]");
      break;
    }

    return new TLcdGeodeticDatum(ellipsoid, name);
  }

  private ILcdModelReference createFlatEarthReference(TLcdOpenFlightHeaderNode aRoot, TLcdGeodeticDatum aDatum) {
    // Scale from the header's vertex units to metres, applied as the grid's unit of measure so
    // coordinates stored in those units are interpreted correctly.
    double uom = aRoot.getVertexCoordinateUnitsToMetreScaleFactor();

    double oriLon = aRoot.getOriginLon();
    double oriLat = aRoot.getOriginLat();
    // If either origin coordinate falls outside the valid lon/lat ranges, both are reset; for
    // example an origin latitude of 95 with longitude 10 becomes 0, 0 rather than keeping the
    // valid longitude.
    if (oriLat < -90. || oriLat > 90. || oriLon < -180. || oriLon > 180.) {
      oriLat = 0.0;
      oriLon = 0.0;
    }

    TLinFlatEarth flatEarth = new TLinFlatEarth(oriLon, oriLat);
    TLcdGridReference reference = new TLcdGridReference(aDatum, flatEarth);
    reference.setUnitOfMeasure(uom);
    return reference;
  }

  private ILcdModelReference createTopocentricReference(TLcdOpenFlightHeaderNode aRoot, TLcdGeodeticDatum aDatum) {
    aRoot.getVertexCoordinateUnitsToMetreScaleFactor();
    TLcdTopocentricReference reference = new TLcdTopocentricReference(aDatum,
                                                                      new TLcdLonLatHeightPoint(aRoot.getOriginLon(), aRoot.getOriginLat(), 0.0));
    return reference;
  }

  private ILcdModelReference createLambertReference(TLcdOpenFlightHeaderNode aRoot, TLcdGeodeticDatum aDatum) {
    double uom = aRoot.getVertexCoordinateUnitsToMetreScaleFactor();
    TLcdLambertConformal lc = new TLcdLambertConformal();
    lc.setNorthLatitudeLimit(aRoot.getLambertUpperLat());
    lc.setSouthLatitudeLimit(aRoot.getLambertLowerLat());
    TLcdGridReference reference = new TLcdGridReference(aDatum, lc);
    reference.setUnitOfMeasure(uom);
    return reference;
  }

  private ILcdModelReference createUtmReference(TLcdOpenFlightHeaderNode aRoot, TLcdGeodeticDatum aDatum) {
    double uom = aRoot.getVertexCoordinateUnitsToMetreScaleFactor();
    int zone = aRoot.getUTMZone();
    boolean north = zone > 0;

    if (zone == 0) {
      try {
        TLcdLonLatPoint llp = new TLcdLonLatPoint(aRoot.getSouthWestCornerLon(), aRoot.getSouthWestCornerLat());
        zone = TLcdUTMGridSystem.retrieveZone(llp);
        north = llp.getLat() >= 0.0;
      } catch (TLcdOutOfBoundsException e) {
        throw new RuntimeException(e);
      }
    }

    TLcdUTMGrid reference = new TLcdUTMGrid(zone, north);
    reference.setUnitOfMeasure(uom);
    return reference;
  }

  private ILcdModelReference createGeocentricReference(TLcdOpenFlightHeaderNode aRoot, TLcdGeodeticDatum aDatum) {
    double uom = aRoot.getVertexCoordinateUnitsToMetreScaleFactor();
    TLcdGeocentricReference reference = new TLcdGeocentricReference(aDatum);
    reference.setUnitOfMeasure(uom);
    return reference;
  }

  private ILcdModelReference createGeodeticReference(TLcdOpenFlightHeaderNode aRoot, TLcdGeodeticDatum aDatum) {
    aRoot.getVertexCoordinateUnitsToMetreScaleFactor();
    TLcdGeodeticReference reference = new TLcdGeodeticReference(aDatum);
    return reference;
  }
}
