/*
 * Builds a model reference from the first row of a model reference table: a grid reference for
 * data type MAP, a geodetic reference for GEO, and none otherwise. For a grid, the constructor
 * reads the false origin and four numeric parameters, then hands the projection code and the
 * parameters to createProjection, which may also set the grid's scale. It then applies the unit
 * scale and the geodetic datum. Codes are compared ignoring case, except that unit codes are
 * upper-cased first.
 */
package com.luciad.internal.format.vpf.table;

import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.geodesy.TLcdJPLGeodeticDatumFactory;
import com.luciad.internal.format.vpf.TLcdVPFInputStreamFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.projection.ILcdProjection;
import com.luciad.projection.TLcdAzimuthalEquidistant;
import com.luciad.projection.TLcdCassini;
import com.luciad.projection.TLcdGnomonic;
import com.luciad.projection.TLcdLambertAzimuthalEqualArea;
import com.luciad.projection.TLcdLambertConformal;
import com.luciad.projection.TLcdMercator;
import com.luciad.projection.TLcdObliqueMercator;
import com.luciad.projection.TLcdOrthographic;
import com.luciad.projection.TLcdPolarStereographic;
import com.luciad.projection.TLcdStereographic;
import com.luciad.projection.TLcdTransverseMercator;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdGridReference;

import java.io.IOException;

/**
 * Class representing an ARC/VPF Model Reference Table.
 */
public class ModelReferenceTable {
  private static final String shortKey = "d";
  private static final String dataType = "data_type";
  private static final String units = "units";
  private static final String ellipsoidName = "ellipsoid_name";
  private static final String ellipsoidDetail = "ellipsoid_detail";
  private static final String vertDatumName = "vert_datum_name";
  private static final String vertDatumCode = "vert_datum_code";
  private static final String soundDatumName = "sound_datum_name";
  private static final String soundDatumCode = "sound_datum_code";
  private static final String geoDatumName = "geo_datum_name";
  private static final String geoDatumCode = "geo_datum_code";
  private static final String projectionName = "projection_name";
  private static final String projectionCode = "projection_code";

  private static final String parameter1Key = "parameter1";
  private static final String parameter2Key = "parameter2";
  private static final String parameter3Key = "parameter3";
  private static final String parameter4Key = "parameter4";

  private static final String falseOriginX = "false_origin_x";
  private static final String falseOriginY = "false_origin_y";
  private static final String falseOriginZ = "false_origin_z";

  private static final String regPtTable = "reg_pt_table";
  private static final String diagPtTable = "diag_pt_table";

  /**
   * Parameter column names spelled with a space, tried when no parameter1 column exists.
   */
  private static final String spacedParameter1 = "parameter 1";
  private static final String spacedParameter2 = "parameter 2";
  private static final String spacedParameter3 = "parameter 3";
  private static final String spacedParameter4 = "parameter 4";

  /**
   * Data type values, compared ignoring case.
   */
  private static final String mapType = "MAP";
  private static final String geoType = "GEO";

  /**
   * Unit codes; getUnitScale upper-cases its input before comparing against them.
   */
  private static final String unitCentimetre = "CM";
  private static final String unitDegree = "DEG";
  private static final String unitDecimetre = "DM";
  private static final String unitFineFoot = "FF";
  private static final String unitFathom = "FM";
  private static final String unitFoot = "FT";
  private static final String unitInch = "IN";
  private static final String unitKilometre = "KM";
  private static final String unitMetre = "M";
  private static final String unitArcMinute = "MA";
  private static final String unitMile = "MI";
  private static final String unitArcMillisecond = "ML";
  private static final String unitMillimetre = "MM";
  private static final String unitNauticalMile = "NM";
  private static final String unitArcSecond = "SEC";
  private static final String unitMicrometre = "UM";
  private static final String unitYard = "YD";

  /**
   * Geodetic datum codes, compared ignoring case.
   */
  private static final String datumWgsA = "WGA";
  private static final String datumWgsB = "WGB";
  private static final String datumWgsC = "WGC";
  private static final String datumWgsE = "WGE";

  /**
   * Projection codes, compared ignoring case; createProjection also matches "CS" and "ST" as
   * literals.
   */
  private static final String projectionAlbers = "AC";
  private static final String projectionLambertAzimuthal = "AK";
  private static final String projectionAzimuthalEquidistant = "AL";
  private static final String projectionGnomonic = "GN";
  private static final String projectionRectifiedOblique = "RB";
  private static final String projectionLambertConformal = "LE";
  private static final String projectionLJ = "LJ";
  private static final String projectionMercator = "MC";
  private static final String projectionObliqueMercator = "OC";
  private static final String projectionOrthographic = "OD";
  private static final String projectionPolarStereographic = "PG";
  private static final String projectionPolyconic = "PH";
  private static final String projectionTransverseMercator = "TC";
  private static final String projectionStereographic = "SD";
  private static final String projectionRC = "RC";

  /**
   * Stays null when the table has no rows or its data type is neither MAP nor GEO.
   */
  private ILcdModelReference modelReference;

  public ModelReferenceTable(String aPath, TLcdVPFInputStreamFactory aStreamFactory) throws IOException {
    TableReader reader = null;
    try {
      reader = new TableReader(aPath, aStreamFactory);
      // Only the first row is read; any further rows are ignored.
      if (reader.nextRow()) {
        String dataTypeValue = reader.getString(reader.getColumnIndex(dataType));

        if (dataTypeValue.equalsIgnoreCase(mapType)) {  //Reference Type is a MAP
          TLcdGridReference grid = new TLcdGridReference();

          // If both false_origin_x and false_origin y cannot be found
          // the Shift Reference will be 0, 0 and will be returned by the
          // readFloatParameter method.
          grid.setFalseOriginX(readFloatParameter(reader, falseOriginX, 0.0f));
          grid.setFalseOriginY(readFloatParameter(reader, falseOriginY, 0.0f));


          // Rotation angle defaults to 0.0 and scaling factor to 1.0.
          grid.setRotation(0.0);
          // These defaults are set before createProjection, which overwrites the scale for several
          // projection codes.
          grid.setScale(1.0);

          // Read Parameter 1 to 4 - try shortRecord style first - if
          // Parameter1 cannot be found, look for Parameter 1 - Parameter 4.
          // Parameter 1 - 4 default to 0.0
          float parameter1;
          float parameter2;
          float parameter3;
          float parameter4;
          // NaN marks absence: a missing parameter1 column returns the NaN default and switches to
          // the spaced names. A parameter1 column whose value is itself NaN switches too.
          if (Float.isNaN(readFloatParameter(reader, parameter1Key, Float.NaN))) {
            parameter1 = readFloatParameter(reader, spacedParameter1, 0.0f);
            parameter2 = readFloatParameter(reader, spacedParameter2, 0.0f);
            parameter3 = readFloatParameter(reader, spacedParameter3, 0.0f);
            parameter4 = readFloatParameter(reader, spacedParameter4, 0.0f);
          } else {
            parameter1 = readFloatParameter(reader, parameter1Key, 0.0f);
            parameter2 = readFloatParameter(reader, parameter2Key, 0.0f);
            parameter3 = readFloatParameter(reader, parameter3Key, 0.0f);
            parameter4 = readFloatParameter(reader, parameter4Key, 0.0f);
          }

          String projectionCode1 = reader.getString(reader.getColumnIndex(projectionCode));
          // The grid is passed in so that the projection choice can replace the scale of 1.0 set
          // above.
          ILcdProjection projection = createProjection(projectionCode1, parameter1, parameter2, parameter3, parameter4, grid);
          grid.setProjection(projection);

          String unitStr = reader.getString(reader.getColumnIndex(units));
          double unitScale = getUnitScale(unitStr);
          // NaN marks codes that have no scale here, such as DEG, and the grid then keeps the unit
          // of measure it already had. For example, "ft" is upper-cased to "FT" and sets 0.3048.
          if (!Double.isNaN(unitScale)) {
            grid.setUnitOfMeasure(unitScale);
          }

          // The MAP and GEO branches use the same datum lookup, so both references get the same
          // datum for a given code.
          String geoDatum = reader.getString(reader.getColumnIndex(geoDatumCode));
          ILcdGeodeticDatum geodeticDatum = getGeodeticDatum(geoDatum);
          grid.setGeodeticDatum(geodeticDatum);

          this.modelReference = grid;
        } else if (dataTypeValue.equalsIgnoreCase(geoType)) {  //Reference Type is a GEO
          TLcdGeodeticReference geodetic = new TLcdGeodeticReference();

          String geoDatum = reader.getString(reader.getColumnIndex(geoDatumCode));
          ILcdGeodeticDatum geodeticDatum = getGeodeticDatum(geoDatum);
          geodetic.setGeodeticDatum(geodeticDatum);

          this.modelReference = geodetic;
        }
      }
    }
    finally {
      // Runs also when createProjection throws, so an unsupported projection still closes the
      // reader before the exception leaves the constructor.
      if (reader != null) {
        reader.close();
      }
    }
  }

  /**
   * Returns the model reference read from the table, or <code>null</code> if the table did not define one.
   * <p/>
   * @return the model reference read from the table, or <code>null</code> if the table did not define one.
   */
  public ILcdModelReference getModelReference() {
    return modelReference;
  }

  /**
   * Returns the column's value when the column exists and aDefault otherwise, treating a column
   * index of -1 as missing. The initial 0 is overwritten on both paths.
   */
  private float readFloatParameter(TableReader aReader, String aColumnName,
                                   float aDefault) {
    float result = 0;
    int columnExists = aReader.getColumnIndex(aColumnName);
    if (columnExists != -1) {
      result = aReader.getFloat(columnExists);
    } else {
      result = aDefault;
    }
    return result;
  }

  /**
   * Maps a unit code to a scale factor. "M" and any unrecognised code give 1.0, and DEG, MA, ML,
   * SEC and FF give NaN. Comparison happens after upper-casing, so "km" yields 1000.0, and a null
   * code throws.
   */
  private static double getUnitScale(String aUnits) {
    aUnits = aUnits.toUpperCase();
    double result = 1.0;

    if (aUnits.equals(unitCentimetre)) {
      result = 0.01;
    } else if (aUnits.equals(unitDegree)) {
      result = Double.NaN;
    } else if (aUnits.equals(unitDecimetre)) {
      result = 0.1;
    } else if (aUnits.equals(unitFineFoot)) {
      result = Double.NaN; //TODO: implement FF unit
    } else if (aUnits.equals(unitFathom)) {
      result = 1.8288;
    } else if (aUnits.equals(unitFoot)) {
      result = 0.3048;
    } else if (aUnits.equals(unitInch)) {
      result = 0.0254;
    } else if (aUnits.equals(unitKilometre)) {
      result = 1000.0;
    } else if (aUnits.equals(unitArcMinute)) {
      result = Double.NaN;
    } else if (aUnits.equals(unitMile)) {
      result = 1609.3472186944375;
    } else if (aUnits.equals(unitArcMillisecond)) {
      result = Double.NaN;
    } else if (aUnits.equals(unitMillimetre)) {
      result = 1.0 / 1000.0;
    } else if (aUnits.equals(unitNauticalMile)) {
      result = 1852.0;
    } else if (aUnits.equals(unitArcSecond)) {
      result = Double.NaN;
    } else if (aUnits.equals(unitMicrometre)) {
      result = 1.0e-6;
    } else if (aUnits.equals(unitYard)) {
      result = 0.9143985771958139;
    }
    return result;
  }

  /**
   * Builds the projection for a code, ignoring case, and throws IllegalArgumentException for PH,
   * for AC and for any code not listed. Angle parameters are divided by 3600 before use, so a
   * parameter1 of 18000 sets 5.0; azimuths for OC and RB are passed unchanged.
   */
  private static ILcdProjection createProjection(String aCode, double aParameter1, double aParameter2, double aParameter3, double aParameter4, TLcdGridReference aGridReference) {
    ILcdProjection result;
    if (aCode.equalsIgnoreCase(projectionObliqueMercator)) {
      TLcdObliqueMercator mercator = new TLcdObliqueMercator();
      // OC and RB build the same projection; RB additionally takes parameter4 as the grid scale.
      mercator.setCentralMeridian(aParameter1 / 3600.0);
      mercator.setCentralLatitude(aParameter2 / 3600.0);
      mercator.setAzimuth(aParameter3);
      result = mercator;
    } else if (aCode.equalsIgnoreCase(projectionMercator)) {
      TLcdMercator mercator = new TLcdMercator();
      mercator.setCentralMeridian(aParameter1 / 3600.0);
      // For MC and TC, parameter2 becomes the grid's scale rather than a projection setting.
      aGridReference.setScale(aParameter2);
      result = mercator;
    } else if (aCode.equalsIgnoreCase(projectionTransverseMercator)) {
      TLcdTransverseMercator mercator = new TLcdTransverseMercator();
      mercator.setCentralMeridian(aParameter1 / 3600.0);
      aGridReference.setScale(aParameter2);
      result = mercator;
    } else if (aCode.equalsIgnoreCase(projectionStereographic)) {
      TLcdStereographic stereographic = new TLcdStereographic();
      stereographic.setOriginLon(aParameter1 / 3600.0);
      stereographic.setOriginLat(aParameter2 / 3600.0);
      // The scale parameter differs by code: parameter3 for SD, parameter4 for RB, CS and ST, and
      // parameter2 for MC, TC and PG.
      aGridReference.setScale(aParameter3);
      result = stereographic;
    } else if (aCode.equalsIgnoreCase(projectionRectifiedOblique)) {
      TLcdObliqueMercator mercator = new TLcdObliqueMercator();
      mercator.setCentralMeridian(aParameter1 / 3600.0);
      mercator.setCentralLatitude(aParameter2 / 3600.0);
      mercator.setAzimuth(aParameter3);
      aGridReference.setScale(aParameter4);
      result = mercator;
    } else if (aCode.equalsIgnoreCase("CS")) {   //Cassini-Soldner
      TLcdCassini cassini = new TLcdCassini();
      cassini.setCentralMeridian(aParameter1 / 3600.0);
      aGridReference.setScale(aParameter4);
      result = cassini;
    } else if (aCode.equalsIgnoreCase(projectionPolyconic)) {
      throw new IllegalArgumentException("Polyconic is not implemented yet");
    } else if (aCode.equalsIgnoreCase("ST")) {   //Sterographic
      TLcdStereographic stereographic = new TLcdStereographic();
      stereographic.setOriginLon(aParameter1 / 3600.0);
      stereographic.setOriginLat(aParameter2 / 3600.0);
      aGridReference.setScale(aParameter4);
      result = stereographic;
    } else if (aCode.equalsIgnoreCase(projectionAzimuthalEquidistant)) {
      // AL, GN, AK and OD set only the origin longitude and latitude, from parameters 1 and 2, and
      // leave the grid scale at 1.0.
      TLcdAzimuthalEquidistant equidistant = new TLcdAzimuthalEquidistant();
      equidistant.setOriginLon(aParameter1 / 3600.0);
      equidistant.setOriginLat(aParameter2 / 3600.0);
      result = equidistant;
    } else if (aCode.equalsIgnoreCase(projectionGnomonic)) {
      TLcdGnomonic gnomonic = new TLcdGnomonic();
      gnomonic.setOriginLon(aParameter1 / 3600.0);
      gnomonic.setOriginLat(aParameter2 / 3600.0);
      result = gnomonic;
    } else if (aCode.equalsIgnoreCase(projectionLambertAzimuthal)) {
      TLcdLambertAzimuthalEqualArea lambertAzimuthalEqualArea = new TLcdLambertAzimuthalEqualArea();
      lambertAzimuthalEqualArea.setOriginLon(aParameter1 / 3600.0);
      lambertAzimuthalEqualArea.setOriginLat(aParameter2 / 3600.0);
      result = lambertAzimuthalEqualArea;
    } else if (aCode.equalsIgnoreCase(projectionOrthographic)) {
      TLcdOrthographic orthographic = new TLcdOrthographic();
      orthographic.setOriginLon(aParameter1 / 3600.0);
      orthographic.setOriginLat(aParameter2 / 3600.0);
      result = orthographic;
    } else if (aCode.equalsIgnoreCase(projectionPolarStereographic)) {
      TLcdPolarStereographic polarstereographic = new TLcdPolarStereographic();
      // Unlike the other codes, parameter1 is compared as read, not divided by 3600. Exactly 90
      // selects pole 0, exactly -90 selects pole 1, and anything else throws, so 90.5 or 324000 is
      // rejected.
      if (aParameter1 == 90.0) {
        polarstereographic.setPole(0);
      } else if (aParameter1 == -90.0) {
        polarstereographic.setPole(1);
      } else {
        throw new IllegalArgumentException("PolarStereographic Polar Stereographic has invalid parameters.");
      }
      aGridReference.setScale(aParameter2);
      result = polarstereographic;
    } else if (aCode.equalsIgnoreCase(projectionLambertConformal)) {
      TLcdLambertConformal lambert = new TLcdLambertConformal();
      // Here the origin latitude comes from parameter4 and the two standard parallels from
      // parameter2 and parameter3. Dividing by the integer 3600 still gives a double because the
      // parameters are double.
      lambert.setOriginLon(aParameter1 / 3600);
      lambert.setOriginLat(aParameter4 / 3600);
      lambert.setFirstStandardParallel(aParameter2 / 3600);
      lambert.setSecondStandardParallel(aParameter3 / 3600);
      result = lambert;
    } else if (aCode.equalsIgnoreCase(projectionAlbers)) {
      throw new IllegalArgumentException("Projection Albers EqualArea not yet implemented yet.");
    } else {
      throw new IllegalArgumentException("Projection having code " + aCode + " not yet implemented yet");
    }
    return result;
  }

  /**
   * Maps a datum code to a datum built by a new TLcdJPLGeodeticDatumFactory. WGC uses its own
   * factory id, while WGA, WGB, WGE and every other code, unknown ones included, share one id. A
   * null code throws.
   */
  private static ILcdGeodeticDatum getGeodeticDatum(String aGeoDatum) {
    ILcdGeodeticDatum result;
    TLcdJPLGeodeticDatumFactory geodeticDatumFactory = new TLcdJPLGeodeticDatumFactory();
    if (aGeoDatum.equalsIgnoreCase(datumWgsA)) {
      result = geodeticDatumFactory.createGeodeticDatum(1332);
    } else if (aGeoDatum.equalsIgnoreCase(datumWgsB)) {
      result = geodeticDatumFactory.createGeodeticDatum(1332);
    } else if (aGeoDatum.equalsIgnoreCase(datumWgsC)) {
      result = geodeticDatumFactory.createGeodeticDatum(1331);
    } else if (aGeoDatum.equalsIgnoreCase(datumWgsE)) {
      result = geodeticDatumFactory.createGeodeticDatum(1332);
    } else { // default
      result = geodeticDatumFactory.createGeodeticDatum(1332);
    }
    return result;
  }
}
