/*
 * Reads and writes TIFF data through the JAI codec classes, treating a multi-page TIFF as an array
 * of RenderedImage. decode returns every page, using the page count the JAI decoder reads from the
 * data. decodePage instead uses TiffPageDecoder with a page count supplied by the caller and
 * copies the page's tiles into a TiledImageSnapshot. encode writes the first array element as the
 * main image and passes the rest to the encoder as extra images, all tiled and deflate-compressed.
 */
package com.luciad.internal.fusion.core.codec2;

import com.luciad.earth.metadata.MimeType;
import com.luciad.internal.io.SeekableStreams;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageDecoder;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.TIFFEncodeParam;

import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Codec for tiff image data.
 *
 */
public class TiffCodec implements TileDecoder {

  public static final MimeType RENDERED_IMAGE_ARRAY_TYPE = new MimeType(RenderedImage[].class);
  public static final MimeType TIFF_MIME_TYPE = new MimeType("image/tiff");

  public RenderedImage[] decodeAllPages(InputStream in) throws IOException {
    ImageDecoder decoder = ImageCodec.createImageDecoder("tiff", SeekableStreams.wrap(in), null);
    int length = decoder.getNumPages();
    List<RenderedImage> images = new ArrayList<RenderedImage>(length);
    for (int i = 0; i < length; i++) {
      images.add(i, decoder.decodeAsRenderedImage(i));
    }

    return images.toArray(new RenderedImage[length]);
  }

  public RenderedImage decodePage(InputStream in, int p, int length) throws IOException {
    // The length argument replaces the page count the decoder would report, so the caller must
    // pass at least p + 1, as TileDecoder documents.
    TiffPageDecoder decoder = new TiffPageDecoder(SeekableStreams.wrap(in), length);
    RenderedImage image = decoder.decodeAsRenderedImage(p);
    // Takes a snapshot of all tiles of the decoded page.
    image = new TiledImageSnapshot(image);
    return image;
  }

  public void encode(Object object, OutputStream out) throws IOException {
    RenderedImage[] tiles = (RenderedImage[]) object;
    TIFFEncodeParam param = new TIFFEncodeParam();
    param.setCompression(TIFFEncodeParam.COMPRESSION_DEFLATE);
    param.setDeflateLevel(9);
    param.setWriteTiled(true);
    Iterator<RenderedImage> iterator = Arrays.asList(tiles).iterator();
    // An empty array makes next() throw NoSuchElementException before anything is written.
    RenderedImage firstTile = iterator.next();
    // The tile size taken from the first image is used for every page written, since all pages
    // share this one param object.
    param.setTileSize(firstTile.getWidth(), firstTile.getHeight());

    ImageEncoder encoder = ImageCodec.createImageEncoder("tiff", out, param);
    // The remaining images are handed over as the same iterator, which is already past the first
    // element, so they are written after firstTile and not twice.
    if (iterator.hasNext()) {
      param.setExtraImages(iterator);
    }

    encoder.encode(firstTile);
  }

  public MimeType getDecodedType() {
    return RENDERED_IMAGE_ARRAY_TYPE;
  }

  public MimeType getEncodedType() {
    return TIFF_MIME_TYPE;
  }

  public Object decode(InputStream in) throws IOException {
    return decodeAllPages(in);
  }

}
