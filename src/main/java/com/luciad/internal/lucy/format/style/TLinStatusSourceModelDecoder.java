/*
 * Decorates a model decoder so that every decode call reports indeterminate progress to its status
 * listeners, while all other queries go straight to the delegate. Progress events go through the
 * event support's listener form, which forwards them to the listeners registered here.
 */
package com.luciad.internal.lucy.format.style;

import com.luciad.internal.lucy.gui.ReadingInputStreamFactory;
import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.TLcdDataSource;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.ILcdStatusSource;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.TLcdStatusEventSupport;

import java.io.IOException;
import java.util.List;

/**
 * This class is a wrapper around an {@link ILcdModelDecoder}. This class
 * is an {@link ILcdStatusSource} in order to report its progress status to listeners and can be used for
 * displaying status updates to a status bar.
 */
public final class TLinStatusSourceModelDecoder implements ILcdModelDecoder, ILcdStatusSource {

  private final TLcdStatusEventSupport statusEventSupport = new TLcdStatusEventSupport();

  private final ILcdModelDecoder delegate;

  public TLinStatusSourceModelDecoder(ILcdModelDecoder aDelegate) {
    delegate = aDelegate;
  }

  @Override
  public String getDisplayName() {
    return delegate.getDisplayName();
  }

  @Override
  public boolean canDecodeSource(String aSourceName) {
    return delegate.canDecodeSource(aSourceName);
  }

  @Override
  public ILcdModel decode(String aSourceName) throws IOException {
    // Try-with-resources closes the progress on both a normal return and an IOException, so
    // listeners always see the progress end.
    try (TLcdStatusEvent.Progress progress = TLcdStatusEvent.startIndeterminateProgress(statusEventSupport.asListener(), this, retrieveStartDecodingMessage(aSourceName))) {
      return delegate.decode(aSourceName);
    }
  }

  @Override
  public boolean canDecodeSource(ILcdDataSource aDataSource) {
    // File-name data sources are checked through the name-based overload, which asks the delegate
    // by name.
    if (aDataSource instanceof TLcdDataSource) {
      return canDecodeSource(((TLcdDataSource) aDataSource).getSourceName());
    }
    return delegate.canDecodeSource(aDataSource);
  }

  @Override
  public ILcdModel decodeSource(ILcdDataSource aDataSource) throws IOException {
    if (aDataSource instanceof TLcdDataSource) {
      // File-name sources go through decode(String) so progress carries the source name. Other
      // sources are labelled with their description instead.
      return decode(((TLcdDataSource) aDataSource).getSourceName());
    }
    try (TLcdStatusEvent.Progress progress = TLcdStatusEvent.startIndeterminateProgress(statusEventSupport.asListener(), this, retrieveStartDecodingMessage(aDataSource.getDescription()))) {
      return delegate.decodeSource(aDataSource);
    }
  }

  @Override
  public List<? extends ILcdDataSource> discoverDataSources(String aPath) throws IOException {
    return delegate.discoverDataSources(aPath);
  }

  @Override
  public void addStatusListener(ILcdStatusListener aListener) {
    statusEventSupport.addStatusListener(aListener);
  }

  @Override
  public void removeStatusListener(ILcdStatusListener aListener) {
    statusEventSupport.removeStatusListener(aListener);
  }

  public ILcdModelDecoder getDelegate() {
    return delegate;
  }

  /**
   * Puts the source name into the shared reading-message format; for example, name "a.tif" becomes
   * that message with "a.tif" filled in.
   */
  public static String retrieveStartDecodingMessage(String aSourceName) {
    return ReadingInputStreamFactory.READING_FORMAT.format(new Object[]{aSourceName});
  }

  public static String retrieveEndDecodingMessage(String aSourceName) {
    // Same as above but with the finished-reading format.
    return ReadingInputStreamFactory.FINISHED_READING_FORMAT.format(new Object[]{aSourceName});
  }
}
