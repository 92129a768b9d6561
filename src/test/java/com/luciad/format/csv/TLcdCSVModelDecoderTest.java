/*
 * Writes small CSV files to a temporary directory and decodes them with a geodetic default
 * reference. One test checks that rows become points with properties; the other checks that a
 * reference decoder finding nothing leaves the default reference in place.
 */
package com.luciad.format.csv;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.model.ILcdModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ALcdShape;
import com.luciad.shape.ILcdPoint;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The decoder of the CSV format add-on: the separator is detected from the header line, the
 * lon/lat columns found by their names become each row's point, and the other columns its
 * properties.
 */
class TLcdCSVModelDecoderTest {

  @TempDir
  Path fDirectory;

  @Test
  void rowsBecomePointsAtTheirLonLatColumns() throws Exception {
    Path file = fDirectory.resolve("cities.csv");
    // The header line holds no comma, only semicolons, so the decoder must pick ';' as the
    // separator. Otherwise no lon or lat column could be found by name.
    Files.writeString(file, "id;name;lon;lat\n1;Brussels;4.35;50.85\n2;Paris;2.35;48.85\n");
    TLcdCSVModelDecoder decoder = new TLcdCSVModelDecoder();
    decoder.setDefaultModelReference(new TLcdGeodeticReference());

    ILcdModel model = decoder.decode(file.toString());

    List<Object> elements = new ArrayList<>();
    for (Enumeration<?> e = model.elements(); e.hasMoreElements(); ) {
      elements.add(e.nextElement());
    }
    assertEquals(2, elements.size());
    // Index 1 is the second data row (Paris), relying on the model giving its elements in the
    // file's row order.
    Object paris = elements.get(1);
    ILcdPoint point = ALcdShape.fromDomainObject(paris).getFocusPoint();
    assertEquals(2.35, point.getX(), 1e-9);
    assertEquals(48.85, point.getY(), 1e-9);
    // "name" is neither lon nor lat, so it stays a property of the data object rather than part of
    // its geometry.
    assertEquals("Paris", ((ILcdDataObject) paris).getValue("name"));
  }

  @Test
  void defaultReferenceIsKeptWhenTheReferenceDecoderFindsNone() throws Exception {
    Path file = fDirectory.resolve("points.csv");
    Files.writeString(file, "lon;lat\n4.35;50.85\n");
    TLcdCSVModelDecoder decoder = new TLcdCSVModelDecoder();
    TLcdGeodeticReference reference = new TLcdGeodeticReference();
    decoder.setDefaultModelReference(reference);
    // The reference decoder returns null for every source. This forces the path where the decoder
    // must fall back on the default reference set just before.
    decoder.setModelReferenceDecoder(aSourceName -> null);

    // Checks by equality with the very reference passed in, so the default is not replaced by
    // another decoded reference.
    assertEquals(reference, decoder.decode(file.toString()).getModelReference());
  }
}
