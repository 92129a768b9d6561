/*
 * Writes a 4 by 2 grey TIFF and a DIMAP document that names it and gives its grid reference,
 * dimensions and placement. It decodes the document with TLcdDIMAPModelDecoder and checks the
 * descriptor, the grid reference and the first element's bounds, and that the Lightspeed add-on's
 * raster format makes one layer for the model.
 */
package com.luciad.lucy.addons.dimap.lightspeed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.luciad.format.raster.TLcdDIMAPModelDecoder;
import com.luciad.format.raster.TLcdDIMAPModelDescriptor;
import com.luciad.lucy.format.lightspeed.LspRasterFormats;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The DIMAP add-ons (the GXY add-on's format is an inner class of the add-on, so the file is decoded
 * with the decoder that it wraps): a DIMAP document places its plain TIFF image by its reference and
 * geoposition, and the Lightspeed raster format (as the Lightspeed add-on makes it) makes a layer for
 * it.
 */
class DIMAPFormatTest {

  @TempDir
  Path fDirectory;

  @Test
  void documentPlacesItsTiffImage() throws Exception {
    // ImageIO writes a plain TIFF from a BufferedImage with no geo tags, so the placement can only
    // come from the document.
    ImageIO.write(new BufferedImage(4, 2, BufferedImage.TYPE_BYTE_GRAY), "tiff", fDirectory.resolve("IMAGERY.TIF").toFile());
    // ULXMAP and ULYMAP give the centre of the upper-left pixel. With 10 m pixels the west edge is
    // 500005 - 5 = 500000 and the north edge 5600015 + 5 = 5600020; two rows put the south edge at
    // 5600000, and four columns give a width of 40.
    Path document = Files.writeString(fDirectory.resolve("METADATA.DIM"), """
        <?xml version="1.0" encoding="UTF-8"?>
        <Dimap_Document name="METADATA.DIM">
          <Coordinate_Reference_System><Horizontal_CS><HORIZONTAL_CS_CODE>epsg:32631</HORIZONTAL_CS_CODE></Horizontal_CS></Coordinate_Reference_System>
          <Raster_Dimensions><NCOLS>4</NCOLS><NROWS>2</NROWS><NBANDS>1</NBANDS></Raster_Dimensions>
          <Geoposition><Geoposition_Insert><ULXMAP>500005</ULXMAP><ULYMAP>5600015</ULYMAP><XDIM>10</XDIM><YDIM>10</YDIM></Geoposition_Insert></Geoposition>
          <Data_Access><DATA_FILE_FORMAT>GEOTIFF</DATA_FILE_FORMAT><Data_File><DATA_FILE_PATH href="IMAGERY.TIF"/></Data_File></Data_Access>
        </Dimap_Document>
        """);

    // The image href is relative, so it is found next to METADATA.DIM in the temporary directory.
    ILcdModel model = new TLcdDIMAPModelDecoder().decode(document.toString());

    assertInstanceOf(TLcdDIMAPModelDescriptor.class, model.getModelDescriptor());
    assertInstanceOf(ILcdGridReference.class, model.getModelReference());
    // The model's first element is the placed image; only its bounds are checked, not its pixels.
    ILcdBounds bounds = ((ILcdBounded) model.elements().nextElement()).getBounds();
    assertEquals(500000, bounds.getLocation().getX(), 1e-6);
    assertEquals(5600000, bounds.getLocation().getY(), 1e-6);
    assertEquals(40, bounds.getWidth(), 1e-6);
    assertEquals(1, LspRasterFormats.layers(TLcyLspDIMAPFormatAddOn.class,
                                            aModel -> aModel.getModelDescriptor() instanceof TLcdDIMAPModelDescriptor,
                                            model).size());
  }
}
