/*
 * Round-trips models through the MIF encoder and decoder in a temporary file and compares what
 * comes back. Grid references keep their scale and false offsets, and a model tree node
 * contributes the elements of its child models. Featured records keep only the columns the encoder
 * writes. Every test goes through exportAndDecode, which always writes out.mif in the test's own
 * directory and reads it with a new decoder.
 */
package com.luciad.format.mif;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdFeaturedModelDescriptor;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.model.TLcdModelTreeNode;
import com.luciad.model.TLcdVectorModel;
import com.luciad.projection.TLcdLambertConformal;
import com.luciad.projection.TLcdTransverseMercator;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.shape2D.TLcd2DEditableFeaturedPoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.TLcdFeatureArray;
import java.nio.file.Path;
import java.util.Collections;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The MIF export of the MIF data format add-ons: what the encoder writes decodes back with the
 * same coordinate system and, per record, the values of the columns it declares.
 */
class TLcdMIFModelEncoderTest {

  @TempDir
  Path fDirectory;

  @Test
  void transverseMercatorGridReadsBackWithItsParameters() throws Exception {
    // The expected values are a scale of 1.0 and a false easting of 500000, which the decoded grid
    // must report again.
    TLcdGridReference grid = new TLcdGridReference(new TLcdGeodeticDatum(), new TLcdTransverseMercator(3), 500000, 0, 1.0, 1.0, 0);
    TLcdVectorModel model = new TLcdVectorModel(grid, new TLcdModelDescriptor("", "test", "points"));
    // One element gives the encoder a record to write, and its coordinates are never checked.
    model.addElement(new TLcdXYPoint(500000, 10), ILcdModel.NO_EVENT);

    ILcdGridReference reference = (ILcdGridReference) exportAndDecode(model).getModelReference();

    assertEquals(1.0, reference.getScale(), 1e-9);
    assertEquals(500000, reference.getFalseEasting(), 1e-6);
  }

  @Test
  void lambertGridWithANonUnitScaleReadsBackWithItsFalseOffsets() throws Exception {
    // With a scale of 0.9996 instead of 1, the false easting 500000 and false northing 100000 must
    // still come back unchanged.
    TLcdGridReference grid = new TLcdGridReference(new TLcdGeodeticDatum(), new TLcdLambertConformal(49, 51, 4, 50), 500000, 100000, 0.9996, 1.0, 0);
    TLcdVectorModel model = new TLcdVectorModel(grid, new TLcdModelDescriptor("", "test", "points"));
    model.addElement(new TLcdXYPoint(500000, 100010), ILcdModel.NO_EVENT);

    ILcdGridReference reference = (ILcdGridReference) exportAndDecode(model).getModelReference();

    assertEquals(500000, reference.getFalseEasting(), 1e-6);
    assertEquals(100000, reference.getFalseNorthing(), 1e-6);
  }

  @Test
  void modelTreeNodeIsExportedWithTheShapesOfItsChildModels() throws Exception {
    TLcdVectorModel child = new TLcdVectorModel(new TLcdGeodeticReference(), new TLcdModelDescriptor("", "test", "points"));
    child.addElement(new TLcdLonLatPoint(3.7, 51.05), ILcdModel.NO_EVENT);
    // The node holds no elements of its own, so the one decoded element can only come from the
    // child's point.
    TLcdModelTreeNode node = new TLcdModelTreeNode(new TLcdGeodeticReference(), new TLcdModelDescriptor("", "test", "node"));
    // The child shares the node's geodetic reference.
    node.addModel(child);

    assertEquals(1, Collections.list(exportAndDecode(node).elements()).size());
  }

  @Test
  void recordsLeaveOutTheColumnsThatAreNotWritten() throws Exception {
    // Three columns of String, Character and Integer type, with the values Gent, A and 7 in the
    // record below.
    TLcdFeaturedModelDescriptor descriptor = new TLcdFeaturedModelDescriptor("", "test", "cities", new String[]{"Name", "Grade", "Count"},
                                                                              new Class[]{String.class, Character.class, Integer.class});
    TLcdVectorModel model = new TLcdVectorModel(new TLcdGeodeticReference(), descriptor);
    model.addElement(new TLcd2DEditableFeaturedPoint("Gent", new TLcdFeatureArray(new Object[]{"Gent", 'A', 7}), new TLcdLonLatPoint(3.7, 51.05)),
                     ILcdModel.NO_EVENT);

    ILcdFeatured city = (ILcdFeatured) exportAndDecode(model).elements().nextElement();

    assertEquals("Gent", city.getFeature(0));
    // Feature index 1 holds Count's 7, not Grade's 'A', so the Character column was not written
    // and the later column moved up.
    assertEquals(7, city.getFeature(1));
  }

  /**
   * The same out.mif name is reused, so a test that exported twice would read only its last
   * export.
   */
  private ILcdModel exportAndDecode(ILcdModel aModel) throws Exception {
    String mif = fDirectory.resolve("out.mif").toString();
    new TLcdMIFModelEncoder().export(aModel, mif);
    return new TLcdMIFModelDecoder().decode(mif);
  }
}
