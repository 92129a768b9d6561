/*
 * Decodes a model reference from a source name by trying a WKT decoder and then a general decoder,
 * returning the first result. A failure in one decoder is swallowed so the next one gets a chance,
 * and decodeModelReference throws only when every decoder has failed. An input stream factory set
 * on this object is passed on to every inner decoder that accepts one, so it should be set before
 * decoding.
 */
package com.luciad.format.shp;

import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.reference.TLcdModelReferenceDecoder;
import com.luciad.reference.format.TLcdWKTModelReferenceDecoder;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;

class DefaultModelReferenceDecoder implements ILcdInputStreamFactoryCapable, ILcdModelReferenceDecoder {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(DefaultModelReferenceDecoder.class.getName());

  private ILcdInputStreamFactory inputStreamFactory = null;
  /**
   * Order matters: the first decoder that returns a non-null reference wins, so WKT takes
   * precedence.
   */
  private ILcdModelReferenceDecoder[] decoders;

  public DefaultModelReferenceDecoder() {
    decoders = new ILcdModelReferenceDecoder[] {
        // Try WKT format first
        new TLcdWKTModelReferenceDecoder(),
        // Try last
        new TLcdModelReferenceDecoder()
    };
  }

  /**
   * The WKT Model reference decoder is created and receives any given InputStreamFactory via
   * <code>setInputStreamFactory</code>. Other model reference decoders implementing the
   * ILcdInputStreamFactoryCapable interface more than the WKT format will also be affected by it.
   */
  @Override
  public ILcdModelReference decodeModelReference(String aSource) throws IOException {
    ILcdModelReference modelReference = decodeWithAnyDecoder(aSource);
    if (modelReference != null) {
      return modelReference;
    }
    throw new IOException("Could not decode model reference for [" + aSource + "].");
  }

  /**
   * An IOException moves on to the next decoder, and a null result is logged as an error and also
   * moves on. Returns null only when all decoders have failed, which decodeModelReference turns
   * into an IOException naming the source.
   */
  private ILcdModelReference decodeWithAnyDecoder(String aSource) {
    ILcdModelReference modelReference = null;
    for (int i = 0; i < decoders.length; ++i) {
      try {
        modelReference = decoders[i].decodeModelReference(aSource);
        if (modelReference != null) {
          return modelReference;
        } else {
          sLogger.error("Combined ModelReferenceDecoder has an internal ILcdModelReferenceDecoder returning null.\nNot allowed according to interface documentation.");
        }
      } catch (IOException e) {
        // Try any other decoder...
      }
    }
    return null;
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    // Kept here only for the getter; decoders that are not ILcdInputStreamFactoryCapable never
    // receive it, and null is forwarded the same way as any other factory.
    inputStreamFactory = aInputStreamFactory;

    // Update all decoders that need to know their source
    for (int i = 0; i < decoders.length; ++i) {
      if (decoders[i] instanceof ILcdInputStreamFactoryCapable) {
        ((ILcdInputStreamFactoryCapable) decoders[i]).setInputStreamFactory(inputStreamFactory);
      }
    }
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

}
