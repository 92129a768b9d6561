/*
 * Writes a small VPF database to a temporary folder and decodes its tower, road and lake feature
 * classes. It then asks one painter provider, backed by a layer style model, for the painter and
 * label painter of each feature. The style model's foreground color is changed before the tower's
 * painter is requested, so the icon must reflect the style at request time.
 */
package com.luciad.internal.lucy.addons.vpf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.luciad.format.vpf.ILcdVPFFeature;
import com.luciad.format.vpf.VpfTestFiles;
import com.luciad.gui.TLcdSymbol;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.util.ILcdFeatured;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.TLcdGXYFeaturedLabelPainter;
import com.luciad.view.gxy.TLcdGXYFeaturedPolylineLabelPainter;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;
import java.awt.Color;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The VPF decoder add-on's GXY layers paint VPF features through its painter provider: the towers
 * of a point feature class decoded from a database the test writes get an icon painter with the
 * layer style model's point icon in the feature class's color and a label painter showing their attributes, the road of a line
 * feature class gets a polyline painter and a polyline label painter, the lake of an area feature
 * class (a face whose ring is walked from its edges) a painter as well. (The decoder and its model
 * descriptor, which the layers need, start the licence check.)
 */
class VpfFeaturePainterProviderTest {

  /**
   * JUnit supplies a fresh temporary folder for each test and deletes it afterwards.
   */
  @TempDir
  Path fDirectory;

  @Test
  void paintsDecodedTowersRoadsAndLakes() throws Exception {
    Path database = VpfTestFiles.writeDatabase(fDirectory);
    // Feature classes are picked by name: towerp, roadl and lakea. Only the first road is used.
    List<?> towers = Collections.list(VpfTestFiles.decode(database, "towerp").elements());
    Object road = VpfTestFiles.decode(database, "roadl").elements().nextElement();
    List<?> lakes = Collections.list(VpfTestFiles.decode(database, "lakea").elements());
    VPFLayerStyleModel styleModel = new VPFLayerStyleModel();
    VpfFeaturePainterProvider provider = new VpfFeaturePainterProvider();
    // The provider reads colors and icons from this style model, so the style model must be set
    // before any painter is asked for.
    provider.setVPFLayerFactoryModel(styleModel);

    // Exactly two towers must decode from the written database.
    assertEquals(2, towers.size());
    // Picks the tower above latitude 51, whichever order the decoder returned the two towers in.
    Object north = ((ILcdPoint) towers.get(0)).getY() > 51 ? towers.get(0) : towers.get(1);
    assertEquals(4.5, ((ILcdPoint) north).getX(), 1e-6);
    // Feature index 1 of the decoded tower holds its name.
    assertEquals("North tower", ((ILcdFeatured) north).getFeature(1));
    // The color is set on the tower's feature class before the painter is requested, so the icon's
    // fill color checked below must come from this call.
    styleModel.setForeground(((ILcdVPFFeature) north).getVPFFeatureClass(), Color.MAGENTA);
    ILcdGXYPainter towerPainter = provider.getGXYPainter(north);
    // The provider returns a painter already set to the object it was asked about.
    assertSame(north, towerPainter.getObject());
    assertEquals(Color.MAGENTA, ((TLcdSymbol) ((TLcdGXYIconPainter) towerPainter).getIcon()).getFillColor());
    assertSame(north, ((TLcdGXYFeaturedLabelPainter) provider.getGXYLabelPainter(north)).getObject());

    ILcdGXYPainter roadPainter = provider.getGXYPainter(road);
    assertSame(road, roadPainter.getObject());
    // The line feature's painter mode is checked as a raw number.
    assertEquals(4, ((TLcdGXYPointListPainter) roadPainter).getMode());
    assertSame(road, ((TLcdGXYFeaturedPolylineLabelPainter) provider.getGXYLabelPainter(road)).getObject());

    assertEquals(1, lakes.size());
    ILcdPolygon shore = ((ILcdComplexPolygon) lakes.get(0)).getPolygon(0);
    // The ring walked from the face's edges has four points, and its third point lies at latitude
    // 51.2.
    assertEquals(4, shore.getPointCount());
    assertEquals(51.2, shore.getPoint(2).getY(), 1e-6);
    ILcdGXYPainter lakePainter = provider.getGXYPainter(lakes.get(0));
    assertSame(lakes.get(0), lakePainter.getObject());
  }
}
