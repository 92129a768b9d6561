/*
 * Reads the first row of a VPF coordinate-system table and builds a model reference from it in the
 * constructor, which getModelReference then returns. A data_type of MAP, in any case, yields a
 * grid reference whose false origin, projection, unit of measure and geodetic datum come from that
 * row. GEO yields a geodetic reference that carries only a datum. Any other value, or an empty
 * table, leaves the reference null. createProjection both returns a projection and may overwrite
 * the grid reference's scale, so it has to run after the default scale is set. Codes it cannot
 * handle throw IllegalArgumentException out of the constructor, after the stream has been closed.
 */
package com.luciad.internal.format.vpf.table;

import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.geodesy.TLcdJPLGeodeticDatumFactory;
import com.luciad.internal.format.vpf.VpfInputStreamFactory;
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

public class VpfReferenceLoader {

  private static final String dataCode                  = "d";
  private static final String dataTypeColumn            = "data_type";
  private static final String unitsColumn               = "units";
  private static final String ellipsoidNameColumn       = "ellipsoid_name";
  private static final String ellipsoidDetailColumn     = "ellipsoid_detail";
  private static final String verticalDatumNameColumn   = "vert_datum_name";
  private static final String verticalDatumCodeColumn   = "vert_datum_code";
  private static final String soundDatumNameColumn      = "sound_datum_name";
  private static final String soundDatumCodeColumn      = "sound_datum_code";
  private static final String geoDatumNameColumn        = "geo_datum_name";
  private static final String geoDatumCodeColumn        = "geo_datum_code";
  private static final String projectionNameColumn      = "projection_name";
  private static final String projectionCodeColumn      = "projection_code";
  private static final String parameter1Column          = "parameter1";
  private static final String parameter2Column          = "parameter2";
  private static final String parameter3Column          = "parameter3";
  private static final String parameter4Column          = "parameter4";
  private static final String falseOriginXColumn        = "false_origin_x";
  private static final String falseOriginYColumn        = "false_origin_y";
  private static final String falseOriginZColumn        = "false_origin_z";
  private static final String regPointTableColumn       = "reg_pt_table";
  private static final String diagonalPointTableColumn  = "diag_pt_table";

  /**
   * These alternative column names contain a space. They are read only when no usable value is
   * found under the parameter1 column name.
   */
  private static final String spacedParameter1Name      = "parameter 1";
  private static final String spacedParameter2Name      = "parameter 2";
  private static final String spacedParameter3Name      = "parameter 3";
  private static final String spacedParameter4Name      = "parameter 4";

  private static final String mapCode = "MAP";
  private static final String geoCode = "GEO";

  /**
   * These are the unit codes known to getUnitToMeterFactor. uomMCode has no branch there, so "M",
   * like any unknown code, yields 1.0.
   */
  private static final String centimetreCode         = "CM";
  private static final String degreeCode             = "DEG";
  private static final String decimetreCode          = "DM";
  private static final String uomFfCode              = "FF";
  private static final String uomFmCode              = "FM";
  private static final String uomFtCode              = "FT";
  private static final String uomInCode              = "IN";
  private static final String uomKmCode              = "KM";
  private static final String uomMCode               = "M";
  private static final String uomMaCode              = "MA";
  private static final String uomMiCode              = "MI";
  private static final String uomMlCode              = "ML";
  private static final String uomMmCode              = "MM";
  private static final String uomNmCode              = "NM";
  private static final String uomSecCode             = "SEC";
  private static final String uomUmCode              = "UM";
  private static final String uomYdCode              = "YD";

  /**
   * These are the datum codes used by createGeodeticDatum. Only WGC selects a different datum from
   * the rest.
   */
  private static final String wgaCode = "WGA";
  private static final String wgbCode = "WGB";
  private static final String wgcCode = "WGC";
  private static final String wgeCode = "WGE";

  /**
   * These are the projection codes used by createProjection. CS and ST are matched there as
   * literals instead, and no branch tests LJ or RC.
   */
  private static final String projectionAcCode = "AC";
  private static final String projectionAkCode = "AK";
  private static final String projectionAlCode = "AL";
  private static final String projectionGnCode = "GN";
  private static final String projectionRbCode = "RB";
  private static final String projectionLeCode = "LE";
  private static final String projectionLjCode = "LJ";
  private static final String projectionMcCode = "MC";
  private static final String projectionOcCode = "OC";
  private static final String projectionOdCode = "OD";
  private static final String projectionPgCode = "PG";
  private static final String projectionPhCode = "PH";
  private static final String projectionTcCode = "TC";
  private static final String projectionSdCode = "SD";
  private static final String projectionRcCode = "RC";

  /**
   * Stays null unless the first row's data_type is MAP or GEO.
   */
  private ILcdModelReference modelReference;

  //----------------------------------------------------------------------------------------------
  // Constructors
  //----------------------------------------------------------------------------------------------
  public VpfReferenceLoader(String aSource, VpfInputStreamFactory aInputStreamFactory) throws IOException {
    VpfTable table = null;
    try {
      table = new VpfTable(aSource, aInputStreamFactory);
      // Only the first row is read, and any later rows are ignored.
      if (table.nextRow()) {
        String data_type = table.getText(table.getColumnIndex(dataTypeColumn));
        // The comparison ignores case, so "map" also selects the grid branch.
        if (data_type.equalsIgnoreCase(mapCode)) {
          // Create the grid reference
          TLcdGridReference ref = new TLcdGridReference();
          // A missing false-origin column gives 0 rather than an error, through readFloatColumn's
          // default.
          ref.setFalseEasting(readFloatColumn(table, falseOriginXColumn, 0.0f));
          ref.setFalseNorthing(readFloatColumn(table, falseOriginYColumn, 0.0f));
          ref.setRotation(0.0);
          // Defaults of no rotation and scale 1.0. Several projection branches in createProjection
          // replace this scale, so these calls must come before that one.
          ref.setScale(1.0);

          // Prepare the parameters
          float parameter1;
          float parameter2;
          float parameter3;
          float parameter4;
          // NaN here means the parameter1 column is missing or holds NaN, so all four values come
          // from the spaced names instead. Any of those that are missing become 0.
          if (Float.isNaN(readFloatColumn(table, parameter1Column, Float.NaN))) {
            parameter1 = readFloatColumn(table, spacedParameter1Name, 0.0f);
            parameter2 = readFloatColumn(table, spacedParameter2Name, 0.0f);
            parameter3 = readFloatColumn(table, spacedParameter3Name, 0.0f);
            parameter4 = readFloatColumn(table, spacedParameter4Name, 0.0f);
          } else {
            parameter1 = readFloatColumn(table, parameter1Column, 0.0f);
            parameter2 = readFloatColumn(table, parameter2Column, 0.0f);
            parameter3 = readFloatColumn(table, parameter3Column, 0.0f);
            parameter4 = readFloatColumn(table, parameter4Column, 0.0f);
          }

          // Create the projection
          ILcdProjection projection = createProjection(table.getText(table.getColumnIndex(projectionCodeColumn)),
                                                       parameter1, parameter2, parameter3, parameter4, ref);
          // createProjection has already changed ref's scale for the branches that use one, before
          // the projection is attached here.
          ref.setProjection(projection);

          // NaN marks the codes for angles and the other codes that have no factor. In that case
          // setUnitOfMeasure is skipped and the reference keeps its own unit.
          double units = getUnitToMeterFactor(table.getText(table.getColumnIndex(unitsColumn)));
          if (!Double.isNaN(units)) {
            ref.setUnitOfMeasure(units);
          }

          // Create the geodetic datum
          ref.setGeodeticDatum(createGeodeticDatum(table.getText(table.getColumnIndex(geoDatumCodeColumn))));
          modelReference = ref;
        } else if (data_type.equalsIgnoreCase(geoCode)) {
          // A geodetic reference gets no projection, units or false origin, only the datum.
          TLcdGeodeticReference ref = new TLcdGeodeticReference();
          ref.setGeodeticDatum(createGeodeticDatum(table.getText(table.getColumnIndex(geoDatumCodeColumn))));
          modelReference = ref;
        }
      }
    } finally {
      // Closing in finally also covers exceptions thrown from createProjection and from the column
      // readers.
      if (table != null) {
        table.closeInputStream();
      }
    }
  }

  public ILcdModelReference getModelReference() {
    return modelReference;
  }

  //----------------------------------------------------------------------------------------------
  // Private Methods
  //----------------------------------------------------------------------------------------------
  private float readFloatColumn(VpfTable aTable, String aColumnName, float aDefault) {
    // getColumnIndex returns -1 for a missing column, and that case returns aDefault instead of
    // reading the row.
    int column_number = aTable.getColumnIndex(aColumnName);
    if (column_number != -1) {
      return aTable.getFloat(column_number);
    } else {
      return aDefault;
    }
  }

  private static double getUnitToMeterFactor(String aUOMCode) {
    // The code is upper-cased first, so matching ignores case: "km" gives 1000.
    aUOMCode = aUOMCode.toUpperCase();
    // Codes without a branch below, including "M" and any unknown code, keep this factor of 1.0.
    double to_meter = 1.0;
    if (aUOMCode.equals(centimetreCode)) {
      to_meter = 0.01;
    } else if (aUOMCode.equals(degreeCode)) {
      // DEG, FF, MA, ML and SEC return NaN at once instead of a factor. The caller treats NaN as
      // "leave the unit unset".
      return Double.NaN;
    } else if (aUOMCode.equals(decimetreCode)) {
      to_meter = 0.1;
    } else if (aUOMCode.equals(uomFfCode)) {
      return Double.NaN;
    } else if (aUOMCode.equals(uomFmCode)) {
      to_meter = 1.8288;
    } else if (aUOMCode.equals(uomFtCode)) {
      // The factor multiplies a value in the given unit to give metres: 2 FT becomes 2 × 0.3048 =
      // 0.6096.
      to_meter = 0.3048;
    } else if (aUOMCode.equals(uomInCode)) {
      to_meter = 0.0254;
    } else if (aUOMCode.equals(uomKmCode)) {
      to_meter = 1000.;
    } else if (aUOMCode.equals(uomMaCode) || aUOMCode.equals(uomMlCode)) {
      return Double.NaN;
    } else if (aUOMCode.equals(uomMiCode)) {
      to_meter = 1609.3472186944375;
    } else if (aUOMCode.equals(uomMmCode)) {
      to_meter = 1. / 1000.;
    } else if (aUOMCode.equals(uomNmCode)) {
      to_meter = 1852.0;
    } else if (aUOMCode.equals(uomSecCode)) {
      return Double.NaN; // unit is seconds of arc
    } else if (aUOMCode.equals(uomUmCode)) {
      to_meter = 1.0e-6;
    } else if (aUOMCode.equals(uomYdCode)) {
      to_meter = 0.9143985771958139;
    }
    return to_meter;
  }

  /**
   * Maps a case-insensitive projection code and four parameters to a projection. Most angular
   * parameters are divided by 3600 before they reach the setters (648000 becomes 180.0). Branches
   * that use a scale write it straight into aGridReference, so the call has that side effect as
   * well as its return value. A null code throws NullPointerException.
   */
  private static ILcdProjection createProjection(String aCode,
                                                 double aParam1,
                                                 double aParam2,
                                                 double aParam3,
                                                 double aParam4,
                                                 TLcdGridReference aGridReference) {

    // Oblique Mercator
    if (aCode.equalsIgnoreCase(projectionOcCode)) {
      // For OC, parameters 1 and 2 are divided by 3600, parameter 3 is passed unscaled as the
      // azimuth, and the scale is left unchanged.
      TLcdObliqueMercator projection = new TLcdObliqueMercator();
      projection.setCentralMeridian(aParam1 / 3600.0);
      projection.setStandardParallel(aParam2 / 3600.0);
      projection.setAzimuth(aParam3);
      return projection;
    }

    // Mercator
    else if (aCode.equalsIgnoreCase(projectionMcCode)) {
      TLcdMercator projection = new TLcdMercator();
      projection.setCentralMeridian(aParam1 / 3600.0);
      // Mercator and Transverse Mercator take the scale from parameter 2, which is passed
      // unscaled.
      aGridReference.setScale(aParam2);
      return projection;
    }

    // Transverse Mercator
    else if (aCode.equalsIgnoreCase(projectionTcCode)) {
      TLcdTransverseMercator projection = new TLcdTransverseMercator();
      projection.setCentralMeridian(aParam1 / 3600.0);
      aGridReference.setScale(aParam2);
      return projection;
    }

    // Stereographic
    else if (aCode.equalsIgnoreCase(projectionSdCode)) {
      TLcdStereographic projection = new TLcdStereographic();
      projection.setOriginLon(aParam1 / 3600.0);
      projection.setOriginLat(aParam2 / 3600.0);
      // SD takes its scale from parameter 3, whereas the ST branch below takes it from parameter
      // 4.
      aGridReference.setScale(aParam3);
      return projection;
    }

    // Rectified Skew Orthomorphic
    else if (aCode.equalsIgnoreCase(projectionRbCode)) {
      // RB builds the same projection as OC but also sets the grid scale from parameter 4.
      TLcdObliqueMercator projection = new TLcdObliqueMercator();
      projection.setCentralMeridian(aParam1 / 3600.0);
      projection.setStandardParallel(aParam2 / 3600.0);
      projection.setAzimuth(aParam3);
      aGridReference.setScale(aParam4);
      return projection;
    }

    // Cassini
    else if (aCode.equalsIgnoreCase("CS")) {
      TLcdCassini projection = new TLcdCassini();
      projection.setCentralMeridian(aParam1 / 3600.0);
      // Cassini uses only parameter 1 for the projection, and parameter 4 as the scale.
      aGridReference.setScale(aParam4);
      return projection;
    }

    // Polyconic
    else if (aCode.equalsIgnoreCase(projectionPhCode)) {
      // No implementation yet
      throw new IllegalArgumentException("Polyconic is not implemented yet");
    }

    // Stereographic
    else if (aCode.equalsIgnoreCase("ST")) {
      TLcdStereographic projection = new TLcdStereographic();
      projection.setOriginLon(aParam1 / 3600.0);
      projection.setOriginLat(aParam2 / 3600.0);
      aGridReference.setScale(aParam4);
      return projection;
    }

    // Azimuthal equidistant
    else if (aCode.equalsIgnoreCase(projectionAlCode)) {
      // The azimuthal, gnomonic, Lambert equal-area and orthographic branches only set the origin
      // from parameters 1 and 2 and leave the scale at 1.0.
      TLcdAzimuthalEquidistant projection = new TLcdAzimuthalEquidistant();
      projection.setOriginLon(aParam1 / 3600.0);
      projection.setOriginLat(aParam2 / 3600.0);
      return projection;
    }

    // Gnomic
    else if (aCode.equalsIgnoreCase(projectionGnCode)) {
      TLcdGnomonic projection = new TLcdGnomonic();
      projection.setOriginLon(aParam1 / 3600.0);
      projection.setOriginLat(aParam2 / 3600.0);
      return projection;
    }

    // Lambert Equal Area
    else if (aCode.equalsIgnoreCase(projectionAkCode)) {
      TLcdLambertAzimuthalEqualArea projection = new TLcdLambertAzimuthalEqualArea();
      projection.setOriginLon(aParam1 / 3600.0);
      projection.setOriginLat(aParam2 / 3600.0);
      return projection;
    }

    // Orthographic
    else if (aCode.equalsIgnoreCase(projectionOdCode)) {
      TLcdOrthographic projection = new TLcdOrthographic();
      projection.setOriginLon(aParam1 / 3600.0);
      projection.setOriginLat(aParam2 / 3600.0);
      return projection;
    }

    // General Polar Stereographic
    else if (aCode.equalsIgnoreCase(projectionPgCode)) {
      TLcdPolarStereographic projection = new TLcdPolarStereographic();
      // PG compares parameter 1 unscaled with exactly 90 or -90. 90 selects pole 0 and -90 selects
      // pole 1; anything else, such as 324000, throws.
      if (aParam1 == 90.0) {
        projection.setPole(0);
      } else if (aParam1 == -90.0) {
        projection.setPole(1);
      } else {
        throw new IllegalArgumentException("PolarStereographic Polar Stereographic has invalid parameters.");
      }
      aGridReference.setScale(aParam2);
      return projection;
    }

    // Lambert Conical Conform
    else if (aCode.equalsIgnoreCase(projectionLeCode)) {
      TLcdLambertConformal projection = new TLcdLambertConformal();
      projection.setOriginLon(aParam1 / 3600.0);
      // LE takes the origin latitude from parameter 4 and the two parallels from parameters 2 and
      // 3, all divided by 3600.
      projection.setOriginLat(aParam4 / 3600.0);
      projection.setFirstParallel(aParam2 / 3600.0);
      projection.setSecondParallel(aParam3 / 3600.0);
      return projection;
    }

    // Albers Equal Area
    else if (aCode.equalsIgnoreCase(projectionAcCode)) {
      // No implementation yet
      throw new IllegalArgumentException("Projection Albers EqualArea not yet implemented yet.");
    } else {
      // Every code not matched above ends here and throws, including LJ, RC and an empty string.
      throw new IllegalArgumentException("Projection having code " + aCode + " not yet implemented yet");
    }
  }

  /**
   * A new factory is created on each call. WGC is the only code that maps to 1331, and every other
   * code maps to 1332. A null code throws NullPointerException.
   */
  private static ILcdGeodeticDatum createGeodeticDatum(String aGeoDatumCode) {
    // Unknown datum codes fall back to the same datum as WGA
    TLcdJPLGeodeticDatumFactory factory = new TLcdJPLGeodeticDatumFactory();
    if (aGeoDatumCode.equalsIgnoreCase(wgaCode)) {
      return factory.createGeodeticDatum(1332);
    } else if (aGeoDatumCode.equalsIgnoreCase(wgbCode)) {
      return factory.createGeodeticDatum(1332);
    } else if (aGeoDatumCode.equalsIgnoreCase(wgcCode)) {
      return factory.createGeodeticDatum(1331);
    } else if (aGeoDatumCode.equalsIgnoreCase(wgeCode)) {
      return factory.createGeodeticDatum(1332);
    } else {
      return factory.createGeodeticDatum(1332);
    }
  }
}
