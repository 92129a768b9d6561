/*
 * Checks that the converter that migrates shapePainter style keys copies a shared line width to
 * the polyline and polygon painters. It also copies a shared snap icon size to those two painters
 * and the point painter.
 */
package com.luciad.internal.lucy.format.style;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.lucy.util.TLcyProperties;

import org.junit.jupiter.api.Test;

class StylePropertyMigrationsTest {

  @Test
  void sharedLineAndSnapIconKeysReachEveryPainter() {
    TLcyProperties properties = new TLcyProperties();
    properties.putString("layer.shapePainter.lineStyle.width", "3");
    properties.putString("layer.shapePainter.snapIcon.size", "8");

    // The converter rewrites the properties in place, as after decoding.
    StylePropertyMigrations.fromShapePainterConverter().convertAfterDecode(properties);

    // Line style keys are only checked for polylines and polygons; the point painter is expected
    // to get only the snap icon key.
    assertEquals("3", properties.getString("layer.polylinePainter.lineStyle.width", null));
    assertEquals("3", properties.getString("layer.polygonPainter.lineStyle.width", null));
    assertEquals("8", properties.getString("layer.polylinePainter.snapIcon.size", null));
    assertEquals("8", properties.getString("layer.polygonPainter.snapIcon.size", null));
    assertEquals("8", properties.getString("layer.pointPainter.snapIcon.size", null));
  }
}
