/*
 * Checks that the Lightspeed VPF format and the layer factory it creates both accept a feature
 * class decoded from a small VPF database written into a temporary directory, and both refuse a
 * model of another format. The format is built from the add-on class's long and short prefixes, as
 * the add-on would build it. The decoded model is also read back to show that its single road edge
 * keeps its three points.
 */
package com.luciad.lucy.addons.vpf2.lightspeed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.format.vpf.VpfTestFiles;
import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.shape.ILcdPolyline;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Lightspeed VPF format add-on's format takes a VPF line feature class decoded from a database
 * the test writes (its road edge of three points), and its layer factory accepts it; models of
 * other formats are left to other formats. The layer itself is not made here: setting its painters
 * starts the licence check.
 */
class VPFLspGeneralFormatTest {

  /**
   * JUnit creates a fresh directory for each test run and deletes it afterwards, so the written
   * database never outlives the test.
   */
  @TempDir
  Path fDirectory;

  @Test
  void takesADecodedFeatureClassAndLeavesOtherModels() throws Exception {
    // Writes the database into the temporary directory, then decodes only its "roadl" feature
    // class; that model is the one the format has to recognise.
    ILcdModel model = VpfTestFiles.decode(VpfTestFiles.writeDatabase(fDirectory), "roadl");
    VPFLspGeneralFormat format = new VPFLspGeneralFormat(new LucyEnvImpl(null, null),
                                                         ALcyTool.getLongPrefix(TLcyLspVPFFormatAddOn.class),
                                                         ALcyTool.getShortPrefix(TLcyLspVPFFormatAddOn.class),
                                                         new TLcyProperties());
    // The layer factory is asked about the same two models as the format, so the two must agree on
    // which models they take.
    ILspLayerFactory layerFactory = format.createLayerFactory();
    // A bounds-indexed model with a plain SHP descriptor and no reference, used only as a model
    // that belongs to another format.
    ILcdModel other = new TLcd2DBoundsIndexedModel(null, new TLcdModelDescriptor("roads.shp", "SHP", "Roads"));

    assertTrue(format.canHandleModel(model));
    assertTrue(layerFactory.canCreateLayers(model));
    assertFalse(format.canHandleModel(other));
    assertFalse(layerFactory.canCreateLayers(other));
    // Collects the model's elements into a list so that both their number and the first element
    // can be checked.
    List<?> roads = Collections.list(model.elements());
    assertEquals(1, roads.size());
    ILcdPolyline road = (ILcdPolyline) roads.get(0);
    assertEquals(3, road.getPointCount());
    // Point 1 is the middle point of the edge; both checks allow a tolerance of 1e-6 for the
    // decoded coordinates.
    assertEquals(5.0, road.getPoint(1).getX(), 1e-6);
    assertEquals(51.8, road.getPoint(2).getY(), 1e-6);
  }
}
