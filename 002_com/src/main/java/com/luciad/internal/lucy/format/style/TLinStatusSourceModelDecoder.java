package com.luciad.internal.lucy.format.style;

import com.luciad.internal.lucy.gui.TLcyStatusInputStreamFactory;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.TLcdDataSource;
import com.luciad.util.Z;
import com.luciad.util.aa;
import com.luciad.util.bg;
import com.luciad.util.bh;
import com.luciad.util.bj;

import java.io.IOException;
import java.util.List;

/**
 * <p>A decorator for an {@link ILcdModelDecoder} that triggers statuses while
 * decoding data.</p>
 *
 *
 * @see com.luciad.internal.lucy.gui.TLcyStatusInputStreamFactory
 */
public final class TLinStatusSourceModelDecoder implements ILcdModelDecoder, aa {
  /**
   * Every method forwards to this delegate, and none checks it, so it must be non-null.
   */
  private final ILcdModelDecoder decoder;
  private final bj statusSupport = new bj();

  /**
   * Creates a new {@code TLinStatusSourceModelDecoder}
   *
   * @param aDecoder the {@link ILcdModelDecoder} that is going to do the actual work.
   */
  public TLinStatusSourceModelDecoder(ILcdModelDecoder aDecoder) {
    decoder = aDecoder;
  }

  /**
   * Returns the display name of the decoder, as provided by the delegate {@link ILcdModelDecoder}
   *
   * @return the display name of the decoder, as provided by the delegate {@link ILcdModelDecoder}
   */
  @Override
  public String getDisplayName() {
    return decoder.getDisplayName();
  }

  /**
   * Returns <code>true</code> if the delegate decoder is the right decoder for
   * the given source, <code>false</code> otherwise.
   *
   * @param aSource an object that represents the source of the model data.
   * @return <code>true</code> if the delegate decoder is the right decoder for
   * the given source, <code>false</code> otherwise.
   */
  @Override
  public boolean canDecodeSource(String aSource) {
    return decoder.canDecodeSource(aSource);
  }

  /**
   * <p>Decodes a data source using the delegate {@link ILcdModelDecoder}.</p>
   * <p>Reports the decoding as a status with this object as source to the
   * registered status listeners.</p>
   *
   * @param aSource an object that represents a data source.
   * @return a model as decoded by the delegate {@link ILcdModelDecoder}
   * @throws IOException when the delegate fails to decode the source
   */
  @Override
  public com.luciad.model.ILcdModel decode(String aSource) throws IOException {
    // Try-with-resources closes the status task whether the delegate returns or throws. The status
    // is reported with this decoder as its source to the listeners registered on statusSupport.
    try (bh task = bg.b(statusSupport.asListener(), this, formatDecodeStatus(aSource))) {
      return decoder.decode(aSource);
    }
  }

  @Override
  public boolean a(com.luciad.model.ILcdDataSource aDataDescriptor) {
    // Data sources are judged by their source name through canDecodeSource, so they get the same
    // answer as a plain string. Other descriptors go straight to the delegate.
    return aDataDescriptor instanceof TLcdDataSource ?
           canDecodeSource(((TLcdDataSource) aDataDescriptor).getSourceName()) :
           decoder.a(aDataDescriptor);
  }

  @Override
  public com.luciad.model.ILcdModel b(com.luciad.model.ILcdDataSource aDataDescriptor) throws IOException {
    // A data source is routed through decode(String), so its status is reported once and labelled
    // with the source name.
    if (aDataDescriptor instanceof TLcdDataSource) {
      return decode(((TLcdDataSource) aDataDescriptor).getSourceName());
    } else {
      // Other descriptors have no source name, so the status text uses the descriptor's
      // description instead.
      try (bh task = bg.b(statusSupport.asListener(), this, formatDecodeStatus(aDataDescriptor.getDescription()))) {
        return decoder.b(aDataDescriptor);
      }
    }
  }

  @Override
  public List<? extends com.luciad.model.ILcdDataSource> ex(String aSource) throws IOException {
    // Listing descriptors reports no status.
    return decoder.ex(aSource);
  }

  @Override
  public void addStatusListener(Z aStatusListener) {
    statusSupport.addStatusListener(aStatusListener);
  }

  @Override
  public void removeStatusListener(Z aStatusListener) {
    statusSupport.removeStatusListener(aStatusListener);
  }

  /**
   * Returns the decoder that will do the actual work.
   *
   * @return the decoder that will do the actual work.
   */
  public ILcdModelDecoder getDecoder() {
    return decoder;
  }

  /**
   * <p>Returns a readable {@link String} for the status that is reported while decoding.</p>
   *
   * @param aSource the source that is decoded
   * @return a readable {@link String} for the status that is reported while decoding.
   */
  public static String formatDecodeStatus(String aSource) {
    return TLcyStatusInputStreamFactory.HaQ.format(new Object[]{aSource});
  }

  /**
   * <p>Returns the second status message of {@link TLcyStatusInputStreamFactory}, formatted
   * for the given source.</p>
   *
   * @param aSource the source to put in the message
   * @return the formatted message
   */
  public static String formatEncodeStatus(String aSource) {
    return TLcyStatusInputStreamFactory.HaR.format(new Object[]{aSource});
  }

}
