/*
 * Serializes a geocentric, geodetic or grid model reference into nested XML describing a
 * coordinate reference system, printing every element through one PrintWriter field. canExport
 * screens the reference type and target path. export opens the writer, writes the header and the
 * reference name, then picks one of four write*Crs methods by reference type. Those methods build
 * their output from smaller helpers for datums, ellipsoids, axes, units and parameters. Each
 * helper appends straight to the writer, so element order in the file is exactly call order, and
 * every helper relies on export having assigned the writer first.
 */
package com.luciad.format.gml;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.model.ILcdModelReference;
import com.luciad.projection.ALcdConic;
import com.luciad.projection.ALcdCylindrical;
import com.luciad.projection.ALcdGeneralPerspective;
import com.luciad.projection.ALcdObliqueCylindrical;
import com.luciad.projection.ALcdPerspective;
import com.luciad.projection.ALcdTransverseCylindrical;
import com.luciad.projection.ILcdProjection;
import com.luciad.projection.TLcdGeodetic;
import com.luciad.projection.TLcdPolarStereographic;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Writes a model reference as coordinate reference system XML.
 *
 */
class CrsXmlWriter {
  /**
   * Used only by export, to log a failed write.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( CrsXmlWriter.class.getName() );

  /**
   * Assigned anew by each export call and read by every private helper, so a helper called before
   * any export would find it null.
   */
  private PrintWriter writer;

  /**
   * Only geocentric, geodetic and grid references are accepted, and only when the target file's
   * parent directory already exists. A path with no parent directory makes getParentFile return
   * null, and this method then returns false.
   */
  public boolean canExport(ILcdModelReference aModelReference, String aFilePath) {
    // A null reference fails all three instanceof tests, so the method returns false without
    // looking at the path.
    if (( aModelReference instanceof ILcdGeocentricReference) ||
        ( aModelReference instanceof ILcdGeodeticReference) ||
        ( aModelReference instanceof ILcdGridReference) ) {
      // Only the parent directory is checked; the file itself need not exist, since FileWriter
      // creates it during export.
      File file = new File( aFilePath );
      // For example "out/crs.xml" is accepted only when the directory "out" exists.
      if ( file.getParentFile() != null && file.getParentFile().exists() ) {
          return true;

      }
    }
    return false;
  }

  /**
   * Does not call canExport itself; a reference matching none of the branches below still gets the
   * header, name and closing tag, with no CRS body between them.
   */
  public void export(ILcdModelReference aModelReference, String aFilePath) {
    try {
      // Creates or truncates the target file. Buffering batches the many small print calls until
      // the flush at the end.
      writer = new PrintWriter( new BufferedWriter( new FileWriter( aFilePath ) ) );
      writer.println( "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" );
      writer.println( "<CoordinateReferenceSystem>" );
      writer.print( "<NameSet>" );
      writer.print( "<name>" );
      // Writes the reference's toString; println leaves a line break inside the name element,
      // before its closing tag.
      writer.println( aModelReference );
      writer.println( "</name>" );
      writer.println( "</NameSet>" );

      // Grid references are checked first because they also carry a geodetic datum. A geodetic
      // reference whose datum has type 2 is written as a projected transformation CRS, not as a plain
      // geographic one.
      if ( aModelReference instanceof ILcdGridReference) {
        // writeProjectedGridCrs casts to TLcdGridReference, so an ILcdGridReference of another
        // class throws ClassCastException, which the catch below logs.
        writeProjectedGridCrs( aModelReference );
      }
      else if ( aModelReference instanceof TLcdGeodeticReference &&
                ( (TLcdGeodeticDatum) ( (ILcdGeoReference) aModelReference ).getGeodeticDatum() ).getType() == 2 ) {
        // The && short-circuits, so the datum cast in the condition runs only for a
        // TLcdGeodeticReference. A datum that is not a TLcdGeodeticDatum makes that cast throw,
        // which the catch below logs.
        writeProjectedTransformationCrs( aModelReference );
      }
      else if ( aModelReference instanceof ILcdGeodeticReference) {
        // Covers every other geodetic reference, including a TLcdGeodeticReference whose datum
        // type is not 2.
        writeGeographic2dCrs( (ILcdGeodeticReference) aModelReference );
      }
      else if ( aModelReference instanceof ILcdGeocentricReference) {
        // Reached only by a geocentric reference that is neither a grid nor a geodetic reference.
        writeGeocentricCrs( (ILcdGeocentricReference) aModelReference );
      }
      writer.println( "</CoordinateReferenceSystem>" );
      // Flush and close run only on the success path.
      writer.flush();
      writer.close();
    } catch (Exception e) {
      // Only the message is logged, and the method returns normally, so callers get no exception
      // or return value that marks the failure.
      sLogger.error( "error[" + e.getMessage() + "] trying to export model reference" );
    }
  }

  /**
   * Writes the datum, ellipsoid and Cartesian axes. The prime meridian here is always written as
   * 0.
   */
  private void writeGeocentricCrs(ILcdGeocentricReference aGeocentricReference) {
    writer.println( "<GeocentricCRS>" );
    writer.println( "<GeodeticDatum>" );
    // The cast requires the datum to be a TLcdGeodeticDatum; any other class throws, and export's
    // catch logs it.
    TLcdGeodeticDatum geodetic_datum = (TLcdGeodeticDatum) aGeocentricReference.getGeodeticDatum();
    writeNameSet( geodetic_datum.getName() );
    writeEllipsoid( geodetic_datum.getEllipsoid(), (ILcdModelReference) aGeocentricReference );
    writer.println( "</GeodeticDatum>" );
    // The Cartesian system is written after the datum block closes, as a sibling inside
    // GeocentricCRS.
    writeCartesianCoordinateSystem();
    writer.println( "</GeocentricCRS>" );
  }

  /**
   * The dimension is written as 3, matching the three axes (X, Y, Z) written after it.
   */
  private void writeCartesianCoordinateSystem() {
    writer.println( "<CartesianCoordinateSystem>" );
    writeNameSet( "Cartesian" );
    writer.print( "<dimension>" );
    writer.print( 3 );
    writer.println( "</dimension>" );
    writeGeocentricAxes();
    writer.println( "</CartesianCoordinateSystem>" );
  }

  /**
   * Writes the datum block with its ellipsoid, then a two-dimensional ellipsoidal system with
   * latitude and longitude axes in degrees.
   */
  private void writeGeographic2dCrs(ILcdGeodeticReference aGeodeticReference) {
    writer.println( "<Geographic2dCRS>" );
    writer.println( "<GeodeticDatum>" );
    TLcdGeodeticDatum geodetic_datum = (TLcdGeodeticDatum) aGeodeticReference.getGeodeticDatum();
    writeNameSet( geodetic_datum.getName() );
    writeEllipsoid( geodetic_datum.getEllipsoid(), (ILcdModelReference) aGeodeticReference );
    writer.println( "</GeodeticDatum>" );
    writeEllipsoidalCoordinateSystem();
    writer.println( "</Geographic2dCRS>" );
  }

  /**
   * Writes three parts in order: a 2D Cartesian system named by the projection, whose Easting and
   * Northing axes use the grid's unit; the base geographic CRS; and the transformation holding the
   * projection and, for datum type 2, the datum parameters.
   */
  private void writeProjectedGridCrs(ILcdModelReference aModelReference) {
    writer.println( "<ProjectedCRS>" );
    // Coordinate system:
    TLcdGridReference gridreference = (TLcdGridReference) aModelReference;
    ILcdProjection projection = gridreference.getProjection();
    writer.println( "<CartesianCoordinateSystem>" );
    // The projection object's toString becomes the coordinate system name.
    writeNameSet( projection );
    writer.print( "<dimension>" );
    writer.print( 2 );
    writer.println( "</dimension>" );
    writeCoordinateAxes( gridreference );
    writer.println( "</CartesianCoordinateSystem>" );
    // Datum:   ---> same as the GeodeticDatum above (no transformation)
    writeGeographicCrsWithDatum( aModelReference );
    // transformation
    writeTransformationDefinition( gridreference );
    writer.println( "</ProjectedCRS>" );
  }

  /**
   * Unlike the grid variant, no axes are written inside this Cartesian system. The transformation
   * part carries the seven datum parameters in place of projection parameters.
   */
  private void writeProjectedTransformationCrs(ILcdModelReference aModelReference) {
    writer.println( "<ProjectedCRS>" );
    // Coordinate system:
    TLcdGeodeticReference geodeticreference = (TLcdGeodeticReference) aModelReference;
    writer.println( "<CartesianCoordinateSystem>" );
    // name
    writeNameSet( "" );
    writer.print( "<dimension>" );
    writer.print( "2" );
    writer.println( "</dimension>" );
    writer.println( "</CartesianCoordinateSystem>" );
    // Datum:   ---> same as the GeodeticDatum above (no transformation)
    writeGeographicCrsWithDatum( aModelReference );
    // transformation
    writeTransformationMetaData( geodeticreference );
    writer.println( "</ProjectedCRS>" );
  }

  /**
   * The method is named by the datum's toString. The parameter count 7 matches the seven Parameter
   * elements that writeDatumParameters emits next.
   */
  private void writeTransformationMetaData(TLcdGeodeticReference aGeodeticReference) {

    writer.println( "<CoordinateTransformationMetaData>" );
    writer.println( "<SourceDimensions>2</SourceDimensions>" );
    writer.println( "<TargetDimensions>2</TargetDimensions>" );
    writer.println( "<ParameterizedTransformation>" );
    writer.println( "<TransformationMethod>" );
    writeNameSet( aGeodeticReference.getGeodeticDatum() );
    writer.print( "<Parameters>" );
    writer.print( "7" );
    writer.println( "</Parameters>" );
    writer.println( "</TransformationMethod>" );
    // 7 parameters for datum
    writeDatumParameters( (TLcdGeodeticDatum) aGeodeticReference.getGeodeticDatum() );
    writer.println( "</ParameterizedTransformation>" );
    writer.println( "</CoordinateTransformationMetaData>" );
  }

  /**
   * The Parameters value comes from writeTransformationMethod. For example, a conic projection
   * prints 7 there, and writeProjectionParameters then writes its six common parameters plus First
   * and Second Parallel.
   */
  private void writeTransformationDefinition(TLcdGridReference aGridReference) {
    writer.println( "<CoordinateTransformationDefinition>" );
    writer.println( "<SourceDimensions>2</SourceDimensions>" );
    writer.println( "<TargetDimensions>2</TargetDimensions>" );
    writer.println( "<ParameterizedTransformation>" );
    writer.println( "<TransformationMethod>" );
    //transformation method
    writeNameSet( aGridReference.getProjection() );
    writer.print( "<Parameters>" );
    writeTransformationMethod( aGridReference );
    writer.println( "</Parameters>" );
    writer.println( "</TransformationMethod>" );
    // parameters for the projection
    writeProjectionParameters( aGridReference );
    // 7 parameters for datum
    if ( ( (TLcdGeodeticDatum) aGridReference.getGeodeticDatum() ).getType() == 2) {
      writeDatumParameters( (TLcdGeodeticDatum) aGridReference.getGeodeticDatum() );
    }
    writer.println( "</ParameterizedTransformation>" );
    writer.println( "</CoordinateTransformationDefinition>" );
  }

  /**
   * Fixed order: the three axis translations, then the three rotations in radians, then the scale
   * difference, which goes through writeLinearParameter like the translations.
   */
  private void writeDatumParameters(TLcdGeodeticDatum aGeodeticDatum) {
    writeLinearParameter( "X-axis translation", aGeodeticDatum.getX() );
    writeLinearParameter( "Y-axis translation", aGeodeticDatum.getY() );
    writeLinearParameter( "Z-axis translation", aGeodeticDatum.getZ() );
    writeAngularParameter( "X-axis rotation", aGeodeticDatum.getRotX() );
    writeAngularParameter( "Y-axis rotation", aGeodeticDatum.getRotY() );
    writeAngularParameter( "Z-axis rotation", aGeodeticDatum.getRotZ() );
    writeLinearParameter( "Scale difference", aGeodeticDatum.getScale() );
  }

  // Writes the numeric transformation method code for the projection type.
  private void writeTransformationMethod(TLcdGridReference aGridReference) {
    // This instanceof chain uses the same order as writeProjectionParameters, so a projection that
    // is an instance of several listed types lands in the same branch in both. A new projection
    // type needs a branch in each method.
    if ( aGridReference.getProjection() instanceof ALcdConic) {
      writer.print( "7" );
    }
    else if ( aGridReference.getProjection() instanceof ALcdCylindrical) {
      writer.print( "6" );
    }
    else if ( aGridReference.getProjection() instanceof ALcdTransverseCylindrical) {
      writer.print( "6" );
    }
    else if ( aGridReference.getProjection() instanceof ALcdObliqueCylindrical) {
      writer.print( "8" );
    }
    else if ( aGridReference.getProjection() instanceof ALcdGeneralPerspective) {
      writer.print( "8" );
    }
    else if ( aGridReference.getProjection() instanceof ALcdPerspective) {
      writer.print( "7" );
    }
    else if ( aGridReference.getProjection() instanceof TLcdGeodetic) {
      writer.print( "7" );
    }
    else if ( aGridReference.getProjection() instanceof TLcdPolarStereographic) {
       writer.print("6");
    }
    else { // unknown projection
      // Any projection not matched above takes this branch, and writeProjectionParameters then
      // writes only the common parameters for it.
      writer.print("5");
    }
  }

  /**
   * Always starts with six parameters: origin longitude and latitude in radians, then scale, false
   * easting and false northing in the grid's unit, then rotation in radians. Projection-specific
   * ones follow, e.g. an oblique cylindrical projection adds three for nine in total.
   */
  private void writeProjectionParameters(TLcdGridReference aGridReference) {
    writer.println( "<Parameter>" );
    writeNameSet( "Longitude of Natural Origin" );
    writer.print( "<value>" );
    // The origin's X is written as the longitude and its Y as the latitude.
    writer.print( aGridReference.getProjection().getOrigin().getX() );
    writer.println( "</value>" );
    writeAngularUnit( "radian" );
    writer.println( "</Parameter>" );
    writer.println( "<Parameter>" );
    writeNameSet( "Latitude of Natural Origin" );
    writer.print(
        "<value>" );
    writer.print( aGridReference.getProjection().getOrigin().getY() );
    writer.println( "</value>" );
    writeAngularUnit( "radian" );
    writer.println( "</Parameter>" );

    // These three, and every projection-specific value below, go through writeGridParameter, so
    // each carries the grid's linear unit with its metresPerUnit.
    writeGridParameter( "Scale Factor at Natural Origin", aGridReference.getScale(), aGridReference );
    writeGridParameter( "False Easting", aGridReference.getFalseEasting(), aGridReference );
    writeGridParameter( "False Northing", aGridReference.getFalseNorthing(), aGridReference );
    // Rotation is the only common parameter besides the origin that uses the angular unit.
    writeAngularParameter( "Rotation of Grid", aGridReference.getRotation() );
    if ( aGridReference.getProjection() instanceof ALcdConic) {
      ALcdConic conic = (ALcdConic) aGridReference.getProjection();
      writeGridParameter( "First Parallel", conic.getFirstParallel(), aGridReference );
      writeGridParameter( "Second Parallel", conic.getSecondParallel(), aGridReference );
    }
    else if ( aGridReference.getProjection() instanceof ALcdCylindrical) {
      ALcdCylindrical cylindrical = (ALcdCylindrical) aGridReference.getProjection();
      writeGridParameter( "Central Meridian", cylindrical.getCentralMeridian(), aGridReference );
    }
    else if ( aGridReference.getProjection() instanceof ALcdTransverseCylindrical) {
      ALcdTransverseCylindrical transversecylindrical = (ALcdTransverseCylindrical) aGridReference.getProjection();
      writeGridParameter( "Central Meridian", transversecylindrical.getCentralMeridian(), aGridReference );
    }
    else if ( aGridReference.getProjection() instanceof ALcdObliqueCylindrical) {
      ALcdObliqueCylindrical obliquecylindrical = (ALcdObliqueCylindrical) aGridReference.getProjection();
      writeGridParameter( "Central Meridian", obliquecylindrical.getCentralMeridian(), aGridReference );
      writeGridParameter( "Standard Parallel", obliquecylindrical.getStandardParallel(), aGridReference);
      writeGridParameter( "Azimuth", obliquecylindrical.getAzimuth(), aGridReference );
    }
    else if ( aGridReference.getProjection() instanceof ALcdGeneralPerspective) {
      ALcdGeneralPerspective generalperspective = (ALcdGeneralPerspective) aGridReference.getProjection();
      writeGridParameter( "Perspective Distance", generalperspective.getPerspectiveDistance(), aGridReference );
      writeGridParameter( "Azimuth", generalperspective.getAzimuth(), aGridReference);
      writeGridParameter( "Tilt Angle", generalperspective.getTilt(), aGridReference );
    }
    else if ( aGridReference.getProjection() instanceof ALcdPerspective) {
      ALcdPerspective perspective = (ALcdPerspective) aGridReference.getProjection();
      writeGridParameter( "Perspective Distance", perspective.getPerspectiveDistance(), aGridReference );
      writeGridParameter( "Height", perspective.getOriginHeight(), aGridReference );
    }
    else if ( aGridReference.getProjection() instanceof TLcdGeodetic) {
      TLcdGeodetic geodetic = (TLcdGeodetic) aGridReference.getProjection();
      writeGridParameter( "Scalefactor X", geodetic.getScaleFactorX(), aGridReference );
      writeGridParameter( "Scalefactor Y", geodetic.getScaleFactorY(), aGridReference );
    }
    else if ( aGridReference.getProjection() instanceof TLcdPolarStereographic) {
      TLcdPolarStereographic polarstereographic = (TLcdPolarStereographic) aGridReference.getProjection();
      writeGridParameter( "Pole", polarstereographic.getPole(), aGridReference);
    }
  }

  /**
   * PrintWriter.print(double) formats with Double.toString, e.g. 500000.0 prints as "500000.0" and
   * 1.0e7 as "1.0E7". The closing value tag uses print, so the unit element starts on the same
   * line.
   */
  private void writeGridParameter(String aParameterName, double aValue, TLcdGridReference aGridReference) {
    writer.println("<Parameter>");
    writeNameSet( aParameterName );
    writer.print( "<value>" );
    writer.print( aValue );
    writer.print( "</value>" );
    writeLinearUnit( aGridReference );
    writer.println( "</Parameter>" );
  }

  /**
   * Its unit block comes from writeMetreUnit, which names the metre but has no metresPerUnit
   * element, unlike writeGridParameter.
   */
  private void writeLinearParameter(String aParameterName, double aValue) {
    writer.println("<Parameter>");
    writeNameSet( aParameterName );
    writer.print("<value>");
    writer.print(aValue);
    writer.print("</value>");
    writeMetreUnit();
    writer.println("</Parameter>");
  }

  /**
   * Every angular parameter is labelled with the "radian" unit; the value is printed unchanged.
   */
  private void writeAngularParameter(String aParameterName, double aValue) {
    writer.println("<Parameter>");
    writeNameSet( aParameterName );
    writer.print( "<value>" );
    writer.print( aValue );
    writer.print( "</value>" );
    writeAngularUnit("radian");
    writer.println( "</Parameter>" );
  }

  /**
   * The unit name and its one-letter abbreviation come from writeUnit, followed by a constant
   * radiansPerUnit of 1.
   */
  private void writeAngularUnit(String unit) {
    writer.println( "<AngularUnit>" );
    writeUnit( unit );
    writer.print( "<radiansPerUnit>" );
    writer.print("1");
    writer.print( "</radiansPerUnit>" );
    writer.println( "</AngularUnit>" );
  }

  /**
   * The dimension 2 matches the two axes, latitude then longitude, that writeGeodeticAxes writes.
   */
  private void writeEllipsoidalCoordinateSystem() {
    writer.println( "<EllipsoidalCoordinateSystem>" );
    writeNameSet( "ellipsoidal" );
    writer.print( "<dimension>" );
    writer.print( 2 );
    writer.println( "</dimension>" );
    writeGeodeticAxes();
    writer.println( "</EllipsoidalCoordinateSystem>" );
  }

  /**
   * Emits a nested CoordinateReferenceSystem element inside ProjectedCRS. The outer name uses the
   * datum's toString, while the inner GeodeticDatum uses getName. The cast works for both callers,
   * a grid reference and a TLcdGeodeticReference.
   */
  private void writeGeographicCrsWithDatum(ILcdModelReference aModelReference) {
    writer.println( "<CoordinateReferenceSystem>" );
    // the datum:
    ILcdGeodeticDatum geodetic_datum = ( (ILcdGeoReference) aModelReference).getGeodeticDatum();
    writeNameSet( geodetic_datum );
    writer.println( "<Geographic2dCRS>" );
    writer.println( "<GeodeticDatum>" );
    writeNameSet( geodetic_datum.getName() );
    writeEllipsoid( geodetic_datum.getEllipsoid(), aModelReference );
    writer.println( "</GeodeticDatum>" );
    writeEllipsoidalCoordinateSystem();
    writer.println( "</Geographic2dCRS>" );
    writer.println( "</CoordinateReferenceSystem>" );
  }

  /**
   * The Greenwich longitude is always written as 0.
   */
  private void writePrimeMeridian(ILcdModelReference aModelReference) {
    writer.println("<PrimeMeridian>");
    writeNameSet("Greenwich");
    writer.print("<GreenwichLongitude>");
    writer.println( "0" );
    writer.println("</GreenwichLongitude>");
    // The radian unit block follows the longitude value inside PrimeMeridian.
    writeAngularUnit("radian");
    writer.println("</PrimeMeridian>");
  }

  /**
   * Writes the semi-major axis, semi-minor axis and inverse flattening as printed doubles, then
   * nests the prime meridian inside the Ellipsoid element. aModelReference is only passed on to
   * writePrimeMeridian.
   */
  private void writeEllipsoid(ILcdEllipsoid aEllipsoid, ILcdModelReference aModelReference) {
    writer.println( "<Ellipsoid flattemingDefinitive=\"true\">" );
    writeNameSet( aEllipsoid.getName() );
    writeMetreUnit();
    writer.print( "<SemiMajorAxis>" );
    writer.print( aEllipsoid.getA() );
    writer.println( "</SemiMajorAxis>" );
    writer.print( "<SemiMinorAxis>" );
    writer.print( aEllipsoid.getB() );
    writer.println( "</SemiMinorAxis>" );
    writer.print( "<InverseFlattening>" );
    writer.print( aEllipsoid.get1OverF() );
    writer.println( "</InverseFlattening>" );
    writePrimeMeridian( aModelReference );
    writer.println( "</Ellipsoid>" );
  }

  /**
   * Easting comes before Northing; both axes share the grid's linear unit from writeLinearUnit.
   */
  private void writeCoordinateAxes(TLcdGridReference aGridReference) {
    writer.println( "<CoordinateAxis>" );
    writeNameSet( "Easting" );
    writer.print( "<AxisAbbreviation>" );
    writer.print( "E" );
    writer.println( "</AxisAbbreviation>" );
    writer.print( "<AxisDirection>" );
    writer.print( "east" );
    writer.println( "</AxisDirection>" );
    writeLinearUnit( aGridReference );
    writer.println( "</CoordinateAxis>" );
    writer.println( "<CoordinateAxis>" );
    writeNameSet( "Northing" );
    writer.print( "<AxisAbbreviation>" );
    writer.print( "N" );
    writer.println( "</AxisAbbreviation>" );
    writer.print( "<AxisDirection>" );
    writer.print( "north" );
    writer.println( "</AxisDirection>" );
    writeLinearUnit( aGridReference );
    writer.println( "</CoordinateAxis>" );
  }

  /**
   * Latitude comes before longitude, and both axes are labelled with the "degree" unit.
   */
  private void writeGeodeticAxes() {
    writer.println( "<CoordinateAxis>" );
    writeNameSet( "Geodetic latitude" );
    writer.print( "<AxisAbbreviation>" );
    writer.print( "Lat" );
    writer.println( "</AxisAbbreviation>" );
    writer.print( "<AxisDirection>" );
    writer.print( "north" );
    writer.println( "</AxisDirection>" );
    writeAngularUnit( "degree" );
    writer.println( "</CoordinateAxis>" );
    writer.println( "<CoordinateAxis>" );
    writeNameSet( "Geodetic longitude" );
    writer.print( "<AxisAbbreviation>" );
    writer.print( "Lon" );
    writer.println( "</AxisAbbreviation>" );
    writer.print( "<AxisDirection>" );
    writer.print( "east" );
    writer.println( "</AxisDirection>" );
    writeAngularUnit( "degree" );
    writer.println( "</CoordinateAxis>" );
  }

  /**
   * Writes X, Y and Z in that order, each with the plain metre unit, matching the dimension 3
   * written by the caller.
   */
  private void writeGeocentricAxes() {
    writer.println( "<CoordinateAxis>" );
    writeNameSet( "Geocentric X" );
    writer.print( "<AxisAbbreviation>" );
    writer.print( "X" );
    writer.println( "</AxisAbbreviation>" );
    writer.print( "<AxisDirection>" );
    writer.print( "x" );
    writer.println( "</AxisDirection>" );
    writeMetreUnit();
    writer.println( "</CoordinateAxis>" );
    writer.println( "<CoordinateAxis>" );
    writeNameSet( "Geocentric Y" );
    writer.print( "<AxisAbbreviation>" );
    writer.print( "Y" );
    writer.println( "</AxisAbbreviation>" );
    writer.print( "<AxisDirection>" );
    writer.print( "y" );
    writer.println( "</AxisDirection>" );
    writeMetreUnit();
    writer.println( "</CoordinateAxis>" );
    writer.println( "<CoordinateAxis>" );
    writeNameSet( "Geocentric Z" );
    writer.print( "<AxisAbbreviation>" );
    writer.print( "Z" );
    writer.println( "</AxisAbbreviation>" );
    writer.print( "<AxisDirection>" );
    writer.print( "z" );
    writer.println( "</AxisDirection>" );
    writeMetreUnit();
    writer.println( "</CoordinateAxis>" );
  }

  /**
   * The name is always "metre" with abbreviation "m". The scale comes from the grid's
   * getUnitOfMeasure, printed as a double, e.g. 1.0.
   */
  private void writeLinearUnit(ILcdGridReference aGridReference) {
    writer.println( "<LinearUnit>" );
    writeUnit( "metre" );
    writer.print( "<metresPerUnit>" );
    writer.print( aGridReference.getUnitOfMeasure() );
    writer.print( "</metresPerUnit>" );
    writer.println( "</LinearUnit>" );
  }

  /**
   * Writes only the unit name; no metresPerUnit element is written.
   */
  private void writeMetreUnit() {
    writer.println( "<LinearUnit>" );
    writeUnit( "metre" );
    writer.println( "</LinearUnit>" );
  }

  /**
   * PrintWriter.print(Object) uses String.valueOf, so objects appear through their toString and a
   * null argument prints the text "null".
   */
  private void writeNameSet(Object object) {
    writer.println( "<NameSet>" );
    writer.print( "<name>" );
    writer.print( object );
    writer.println( "</name>" );
    writer.println( "</NameSet>" );
  }

  /**
   * The abbreviation is the first character of the name: "metre" gives "m", "radian" gives "r",
   * "degree" gives "d".
   */
  private void writeUnit(String object) {
    writer.println( "<NameSet>" );
    writer.print( "<name>" );
    writer.print( object );
    writer.println( "</name>" );
    writer.print( "<Abbreviation>" );
    writer.print( object.substring( 0, 1 ) );
    writer.println( "</Abbreviation>" );
    writer.println( "</NameSet>" );
  }

}
