/*
 * Checks that encoding a feature collection with a model reference writes both a CRS member and a
 * features member.
 */
package com.luciad.format.geojson;

import com.luciad.reference.TLcdGeodeticReference;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The GeoJSON encoder's feature collection output.
 */
class GeoJsonEncoderTest {

  @Test
  void featureCollectionWithReferenceHasCrsMember() throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // The enumeration is empty, so the CRS member must come from the reference alone, not from any
    // feature.
    GeoJsonEncoder.encodeObjectsWithCrs(Collections.emptyEnumeration(), new TLcdGeodeticReference(), new GeoJsonEncodingOptions(), out);

    String json = out.toString(StandardCharsets.UTF_8);
    // The JSON text is passed as the failure message, so a failing check shows the full output.
    assertTrue(json.contains("\"crs\""), json);
    assertTrue(json.contains("\"features\""), json);
  }
}
