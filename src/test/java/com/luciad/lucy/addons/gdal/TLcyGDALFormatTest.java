/*
 * Writes a 3 by 2, one-band ENVI raster and a text file to a temporary directory, then decodes the
 * raster with the first decoder of the GDAL format. It checks the decoder's source filter, the
 * model's type name, reference and image bounds. It then makes a GXY layer through the styled
 * layer factory and a Lightspeed layer through a RasterLayerFormat that filters on the GDAL
 * type-name prefix. The GDAL programs must be installed, or decoding fails.
 */
package com.luciad.lucy.addons.gdal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.imaging.ALcdImage;
import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.internal.lucy.format.lightspeed.RasterLayerFormat;
import com.luciad.lucy.addons.gdal.lightspeed.TLcyLspGDALFormatAddOn;
import com.luciad.lucy.format.lightspeed.LspRasterFormats;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.view.gxy.painter.TLcdGXYImagePainter;
import com.luciad.view.gxy.TLcdGXYLayer;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The GDAL add-ons (GDAL's programs, Debian package gdal-bin, must be installed): an ENVI raster (a
 * format that only GDAL reads here) decodes through the format's decoder into a GDAL image model in
 * place, which the format's layer factory paints as an image and the Lightspeed format (as the
 * Lightspeed add-on makes it) makes a layer for; a file that GDAL cannot open is refused.
 */
class TLcyGDALFormatTest {

  @TempDir
  Path fDirectory;

  @Test
  void enviRasterDecodesIntoAGDALImageModel() throws Exception {
    // The header puts the upper-left pixel (1, 1) at 4.0 E, 51.0 N with pixels of 0.5 by 0.5
    // degrees; 3 samples give a width of 1.5 and 2 lines take the lower edge down to 50.0.
    Files.writeString(fDirectory.resolve("band.hdr"), """
        ENVI
        samples = 3
        lines = 2
        bands = 1
        header offset = 0
        data type = 1
        interleave = bsq
        byte order = 0
        map info = {Geographic Lat/Lon, 1, 1, 4.0, 51.0, 0.5, 0.5, WGS-84}
        """);
    // Six bytes fill 3 samples by 2 lines by 1 band at one byte each, in band-sequential order, so
    // the file size matches the header.
    Path image = Files.write(fDirectory.resolve("band.img"), new byte[]{1, 2, 3, 4, 5, 6});
    // A text file in the same directory gives the decoder a source that it must refuse.
    Path text = Files.writeString(fDirectory.resolve("notes.txt"), "not a raster");

    TLcyGDALFormat format = new TLcyGDALFormat(new LucyEnvImpl(null, null), ALcyTool.getLongPrefix(TLcyGDALFormatAddOn.class),
                                               ALcyTool.getShortPrefix(TLcyGDALFormatAddOn.class), new TLcyProperties());
    // The decoder comes from createModelDecoders without createAll, so only decoding and layer
    // creation are exercised.
    ILcdModelDecoder decoder = format.createModelDecoders()[0];
    assertFalse(decoder.canDecodeSource(text.toString()));
    // The decoder is given the .img data file, not the .hdr header; the ENVI reader finds the
    // header beside it by its base name.
    assertTrue(decoder.canDecodeSource(image.toString()));
    ILcdModel model = decoder.decode(image.toString());

    // The type name starts with "GDAL", the prefix that the Lightspeed filter at the end matches.
    assertEquals("GDAL ENVI", model.getModelDescriptor().getTypeName());
    assertTrue(format.isModelOfFormat(model));
    assertInstanceOf(ILcdGeodeticReference.class, model.getModelReference());
    // The model's first element is turned into an ALcdImage to read its geographic bounds.
    ALcdImage decoded = ALcdImage.fromDomainObject(model.elements().nextElement());
    ILcdBounds bounds = decoded.getBounds();
    assertEquals(4.0, bounds.getLocation().getX(), 1e-9);
    // The lower edge is 51.0 minus 2 lines of 0.5, which is 50.0, and not the 51.0 written in the
    // header.
    assertEquals(50.0, bounds.getLocation().getY(), 1e-9);
    assertEquals(1.5, bounds.getWidth(), 1e-9);
    TLcdGXYLayer layer = (TLcdGXYLayer) format.createStyledGXYLayerFactory().createGXYLayer(model);
    assertInstanceOf(TLcdGXYImagePainter.class, layer.getGXYPainterProvider());
    // A RasterLayerFormat with the Lightspeed add-on's prefixes and a filter on the type-name
    // prefix must yield exactly one layer for the model.
    RasterLayerFormat lightspeed = new RasterLayerFormat(LspRasterFormats.lucyEnv(), ALcyTool.getLongPrefix(TLcyLspGDALFormatAddOn.class),
                                                         ALcyTool.getShortPrefix(TLcyLspGDALFormatAddOn.class),
                                                         aModel -> model.getModelDescriptor().getTypeName().startsWith("GDAL"));
    assertEquals(1, LspRasterFormats.layers(lightspeed, model).size());
  }
}
