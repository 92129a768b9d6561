/*
 * Saves model references next to a data file with TLcdModelReferenceEncoder and reads them back
 * with TLcdModelReferenceDecoder from the same source path, inside a JUnit temporary directory.
 * The first test uses a grid with a shifted datum and custom offsets, scale and unit. The second
 * uses a southern UTM zone.
 */
package com.luciad.reference;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.model.ILcdModelReference;
import com.luciad.projection.TLcdLambertConformal;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TLcdModelReferenceEncoderTest {

  @TempDir
  Path fDir;

  @Test
  void gridReferenceWithShiftedDatumSurvivesARefFile() throws Exception {
    TLcdEllipsoid ellipsoid = new TLcdEllipsoid();
    ellipsoid.initializeA1OverF( 6378135, 298.26 );
    // The datum has shift parameters relative to the default datum, so the file must keep more
    // than the ellipsoid for the final equality to hold.
    TLcdGeodeticDatum datum = new TLcdGeodeticDatum( 0, 0, 4.5, 0, 0, 2.6859e-6, 1.000000219, ellipsoid, new TLcdGeodeticDatum(), "WGS 72" );
    TLcdGridReference grid = new TLcdGridReference( datum, new TLcdLambertConformal( 33, 45, -96, 23 ), 100000, 200000, 0.9999, 0.3048, 0 );
    String source = fDir.resolve( "roads.shp" ).toString();
    new TLcdModelReferenceEncoder().save( grid, source );
    // The reference file takes the data file's name with .ref in place of .shp.
    assertTrue( Files.exists( fDir.resolve( "roads.ref" ) ) );
    ILcdModelReference decoded = new TLcdModelReferenceDecoder().decodeModelReference( source );
    assertEquals( grid, decoded );
    assertEquals( datum, ( (TLcdGridReference) decoded ).getGeodeticDatum() );
  }

  @Test
  void utmGridKeepsItsZoneAndHemisphere() throws Exception {
    String source = fDir.resolve( "points.csv" ).toString();
    new TLcdModelReferenceEncoder().save( new TLcdUTMGrid( 33, false ), source );
    TLcdUTMGrid decoded = (TLcdUTMGrid) new TLcdModelReferenceDecoder().decodeModelReference( source );
    assertEquals( 33, decoded.getZoneID() );
    // A false northing of 10000000 shows the southern hemisphere was kept.
    assertEquals( 10000000.0, decoded.getFalseNorthing() );
  }
}
