package com.luciad.format.mif;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.model.TLcdVectorModel;
import com.luciad.projection.TLcdTransverseMercator;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.shape2D.TLcdXYPoint;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The MIF export of the MIF data format add-ons: what the encoder writes decodes back with the
 * same coordinate system.
 */
class TLcdMIFModelEncoderTest {

  @TempDir
  Path fDirectory;

  @Test
  void transverseMercatorGridReadsBackWithItsParameters() throws Exception {
    TLcdGridReference grid = new TLcdGridReference(new TLcdGeodeticDatum(), new TLcdTransverseMercator(3), 500000, 0, 1.0, 1.0, 0);
    TLcdVectorModel model = new TLcdVectorModel(grid, new TLcdModelDescriptor("", "test", "points"));
    model.addElement(new TLcdXYPoint(500000, 10), ILcdModel.NO_EVENT);

    ILcdGridReference reference = (ILcdGridReference) exportAndDecode(model).getModelReference();

    assertEquals(1.0, reference.getScale(), 1e-9);
    assertEquals(500000, reference.getFalseEasting(), 1e-6);
  }

  private ILcdModel exportAndDecode(ILcdModel aModel) throws Exception {
    String mif = fDirectory.resolve("out.mif").toString();
    new TLcdMIFModelEncoder().export(aModel, mif);
    return new TLcdMIFModelDecoder().decode(mif);
  }
}
