package com.luciad.earth.repository.codec;

import com.luciad.earth.tileset.TLcdEarthTileFormat;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * This class compresses and decompresses tile data as returned by a wrapped {@link ILcdEarthTileDataCodec}.
 * When encoding, the wrapped codec's output is compressed.  When decoding input is decompressed before it
 * is given to the wrapped codec.  The tile data is compressed using the GZIP algorithm.
 */
public class TLcdEarthCompressorTileDataCodec implements ILcdEarthTileDataCodec {

  /**
   * Every format query and all actual encoding or decoding is delegated to this codec; only the
   * GZIP framing is added here.
   */
  private final ILcdEarthTileDataCodec wrappedCodec;

  /**
   * Creates a new compressor codec wrapping a provided codec. The tile data will be compressed
   * according to the GZIP algorithm.
   *
   * @param aCodec The codec used to decode the data after decompression or to encode it before it is compressed.
   */
  public TLcdEarthCompressorTileDataCodec(ILcdEarthTileDataCodec aCodec) {
    wrappedCodec = aCodec;
  }

  @Override
  public Object decodeTileData(InputStream aSource) throws IOException {
    // wrap the source stream with a decompressing stream
    DecompressingInputStream stream = new DecompressingInputStream(aSource);
    // The wrapped codec reads from the decompressing stream, so it must never see the raw
    // compressed bytes.
    Object ret = wrappedCodec.decodeTileData(stream);
    // finish up
    stream.finish();
    // The source stream stays open; closing it is left to the caller that opened it.
    return ret;
  }

  @Override
  public void encodeTileData(Object aTile, OutputStream aOutputStream) throws IOException {
    // wrap the destination stream with a compressing stream
    CompressingOutputStream stream = new CompressingOutputStream(aOutputStream);
    // encode the data, this will write into the stream
    wrappedCodec.encodeTileData(aTile, stream);
    // finish up
    stream.finish();
  }

  @Override
  public TLcdEarthTileFormat getDecodedTileFormat() {
    return wrappedCodec.getDecodedTileFormat();
  }

  @Override
  public TLcdEarthTileFormat getEncodedDataFormat() {
    // The encoded format name is derived, e.g. a wrapped "Elevation" codec gives "GZIPPED
    // Elevation", so compressed and uncompressed data never share a format name.
    return new TLcdEarthTileFormat("GZIPPED " + wrappedCodec.getEncodedDataFormat().getFormatName());
  }

  // Nothing new here, but some functionality is protected, cannot be used directly from outside the package.

  /**
   * An input stream that decompresses its source data.
   */
  private static class DecompressingInputStream extends GZIPInputStream {
    public DecompressingInputStream(InputStream aSource) throws IOException {
      super(aSource);
    }

    /**
     * This calls {@link java.util.zip.Inflater#end}, it does not close super.in, that is left to whoever passed it in.
     */
    public void finish() {
      // Ends the inflater explicitly instead of calling close(), which would also close the
      // caller's source stream.
      inf.end();
    }
  }

  // Nothing new here, but some functionality is protected, cannot be used directly from outside the package.

  private static class CompressingOutputStream extends GZIPOutputStream {
    public CompressingOutputStream(OutputStream aOutputStream) throws IOException {
      super(aOutputStream);
    }

    /**
     * This calls the super implementation of {@link #finish} and {@link java.util.zip.Deflater#end}.  Note that the argument
     * to the constructor is <em>not</em> closed, since it was created outside of this class.
     */
    @Override
    public void finish() throws IOException {
      // super.finish() writes the remaining compressed data and the GZIP trailer; it must come
      // before def.end(), since the deflater cannot be used once ended.
      super.finish();
      def.end();
    }
  }
}
