/*
 * Writes a VMap Level 0 database, decodes one tower, one road and one lake, and sets on the
 * painter provider the GeoSym provider for the library's product type. Each painter's icon, line
 * and fill colors are then compared with the GeoSym rules for those features. The style model is
 * set as well, as in plain painting.
 */
package com.luciad.internal.lucy.addons.vpf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.luciad.format.vpf.ILcdVPFFeature;
import com.luciad.format.vpf.TLcdVPFGeoSymProvider;
import com.luciad.format.vpf.VpfTestFiles;
import com.luciad.gui.TLcdVectorIcon;
import com.luciad.view.gxy.TLcdGXYPainterColorStyle;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;
import java.awt.Color;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The VPF decoder add-on's GXY layers paint the features of a VMap Level 0 library with the GeoSym
 * symbols the build ships (GeoSym/ on the class path): the layer factory hands the painter provider
 * the GeoSym provider of the library's product type. The tower gets its symbol, the primary road
 * (rtt 14) the red line of its rule, the lake its shore line and water fill. (The layer factory
 * needs the VPF model descriptor, which starts the licence check; the features are decoded from a
 * database the test writes.)
 */
class VpfGeoSymPainterTest {

  @TempDir
  Path fDirectory;

  @Test
  void paintsVMapLevel0FeaturesWithTheirGeoSymSymbols() throws Exception {
    // Unlike the plain database writer, this one writes a library whose product type has a GeoSym
    // provider.
    Path database = VpfTestFiles.writeVMapLevel0Database(fDirectory);
    Object tower = VpfTestFiles.decode(database, "towerp").elements().nextElement();
    Object road = VpfTestFiles.decode(database, "roadl").elements().nextElement();
    Object lake = VpfTestFiles.decode(database, "lakea").elements().nextElement();
    // The product type is read from the decoded data through feature class, coverage and library,
    // not hard-coded.
    String productType = ((ILcdVPFFeature) tower).getVPFFeatureClass().getCoverage().getLibrary().getProductType();
    VpfFeaturePainterProvider provider = new VpfFeaturePainterProvider();
    provider.setVPFLayerFactoryModel(new VPFLayerStyleModel());
    provider.setGeoSymProvider(TLcdVPFGeoSymProvider.getInstance(productType));
    // Fails here if getInstance gave no provider for that product type, before any painter is
    // checked.
    assertNotNull(provider.getGeoSymProvider());

    TLcdGXYIconPainter towerPainter = (TLcdGXYIconPainter) provider.getGXYPainter(tower);
    // With GeoSym, the tower gets a vector icon, and its default line color is compared with the
    // symbol's color.
    assertEquals(new Color(96, 48, 0), ((TLcdVectorIcon) towerPainter.getIcon()).getDefaultLineColor());

    TLcdGXYPointListPainter roadPainter = (TLcdGXYPointListPainter) provider.getGXYPainter(road);
    // The road's line style carries the rule's color as its default.
    assertEquals(Color.RED, ((TLcdGXYPainterColorStyle) roadPainter.getLineStyle()).getDefaultColor());

    TLcdGXYPointListPainter lakePainter = (TLcdGXYPointListPainter) provider.getGXYPainter(lake);
    // The area feature's mode is checked as a raw number. It differs from the 4 the line feature
    // gets in the plain provider test.
    assertEquals(2, lakePainter.getMode());
    assertEquals(new Color(0, 100, 255), ((TLcdGXYPainterColorStyle) lakePainter.getLineStyle()).getDefaultColor());
    // The fill style comes separately from the line style, so both must be set for the lake.
    assertEquals(new Color(160, 200, 255), ((TLcdGXYPainterColorStyle) lakePainter.getFillStyle()).getDefaultColor());
  }
}
