/*
 * Writes a 2×2 PNG and a description file that names it with its bounds, then decodes the
 * description through the BCI format add-on's first decoder. It checks the raster's placement and
 * its pixel colours by sampling two coordinates. Finally it asks LspRasterFormats for the layers
 * that the Lightspeed BCI add-on's format makes for the model.
 */
package com.luciad.lucy.addons.decoders;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.format.raster.ILcdRaster;
import com.luciad.format.raster.TLcdBCIRasterModelDescriptor;
import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.lucy.addons.bci.lightspeed.TLcyLspBCIFormatAddOn;
import com.luciad.lucy.format.lightspeed.LspRasterFormats;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.model.ILcdModel;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The BCI add-ons: a description file naming a PNG image and its bounds decodes through the format's
 * decoder into a raster whose north-west pixel is the image's top-left one, and the Lightspeed raster
 * format (as the Lightspeed add-on makes it) makes a layer for it.
 */
class BCIFormatTest {

  @TempDir
  Path fDirectory;

  @Test
  void descriptionFileDecodesItsImageInItsBounds() throws Exception {
    // The top-left pixel is red and the bottom-right pixel is blue; the other two pixels stay
    // black.
    BufferedImage image = new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB);
    image.setRGB(0, 0, 0xff0000);
    image.setRGB(1, 1, 0x0000ff);
    ImageIO.write(image, "png", fDirectory.resolve("sheet.png").toFile());
    // The description line names the image and its bounds; the checks below place it at longitudes
    // 4 to 6 and latitudes 50 to 52, so each pixel covers 1° × 1°.
    Path description = Files.writeString(fDirectory.resolve("sheet.dsc"), "# one sheet\nIMAGE sheet.png 4 50 6 52\n");

    BCIFormatAddOn format = new BCIFormatAddOn(new LucyEnvImpl(null, null), new TLcyProperties());
    ILcdModel model = format.createModelDecoders()[0].decode(description.toString());

    assertTrue(format.isModelOfFormat(model));
    ILcdRaster raster = (ILcdRaster) model.elements().nextElement();
    assertEquals(4, raster.getBounds().getLocation().getX(), 1e-9);
    // (4.5, 51.5) lies in the north-west pixel, so it must be red; masking with 0xffffff drops the
    // alpha byte.
    assertEquals(0xff0000, raster.getColorModel().getRGB(raster.retrieveValue(4.5, 51.5)) & 0xffffff);
    // (5.5, 50.5) lies in the south-east pixel, which is the blue one.
    assertEquals(0x0000ff, raster.getColorModel().getRGB(raster.retrieveValue(5.5, 50.5)) & 0xffffff);
    // The filter accepts models with a BCI raster descriptor, and exactly one layer must be made
    // for this model.
    assertEquals(1, LspRasterFormats.layers(TLcyLspBCIFormatAddOn.class,
                                            aModel -> aModel.getModelDescriptor() instanceof TLcdBCIRasterModelDescriptor,
                                            model).size());
  }
}
