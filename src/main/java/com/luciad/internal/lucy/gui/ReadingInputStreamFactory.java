/*
 * Builds input streams for a Lucy environment: a buffering wrapper around a fallback factory
 * supplies the bytes, and the status-reporting superclass announces reading with the given message
 * formats. Each createInputStream call picks one status listener, either the environment or, while
 * a workspace is being decoded, the workspace codec's listener, and registers it only for the
 * length of that call.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.internal.lucy.io.FallbackInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.TLcdStatusInputStreamFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ILcdStatusListener;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;

/**
 * Input stream factory that buffers its streams and reports reading status to the Lucy
 * environment, or to the workspace codec while a workspace is being decoded.
 */
public class ReadingInputStreamFactory extends TLcdStatusInputStreamFactory {

  /**
   * Shared public formats whose pattern text is looked up through TLcyLang, so it follows the
   * active language.
   */
  public static final MessageFormat READING_FORMAT = new MessageFormat(TLcyLang.getString("Reading [{0}]"));
  public static final MessageFormat FINISHED_READING_FORMAT = new MessageFormat(TLcyLang.getString("Finished reading [{0}]"));

  private ILcyLucyEnv fLucyEnv;
  /**
   * When true, status goes to the workspace codec during workspace decoding instead of to the
   * environment.
   */
  private boolean reportToWorkspaceCodec;

  public ReadingInputStreamFactory(ILcyLucyEnv aLucyEnv) {
    this(aLucyEnv, true);
  }

  public ReadingInputStreamFactory(
      final ILcyLucyEnv aLucyEnv,
      boolean aReportToWorkspaceCodecIfNeeded) {
    // Streams come from the fallback factory and are then buffered, so the superclass reports on
    // the buffered streams.
    super(
        new BufferedStreamFactory(
            new FallbackInputStreamFactory(aLucyEnv)
        ),
        READING_FORMAT,
        new MessageFormat(TLcyLang.getString("Reading [{0}]")),
        FINISHED_READING_FORMAT
    );
    // Sources whose name matches this regular expression, such as layer.ref, are excluded.
    setExcludedSources(new String[]{
        ".*\\.ref"
    });
    setBlockingHint(false);
    fLucyEnv = aLucyEnv;
    reportToWorkspaceCodec = aReportToWorkspaceCodecIfNeeded;
  }

  @Override
  public InputStream createInputStream(String aSource) throws java.io.IOException {
    // The environment is itself a status listener and is the default target.
    ILcdStatusListener listener = fLucyEnv;
    if (reportToWorkspaceCodec && fLucyEnv.getWorkspaceManager().isDecodingWorkspace()) {
      listener = fLucyEnv.getWorkspaceManager().getWorkspaceCodec().getStatusListener();
    }
    // The finally block removes the listener even when opening fails, so listeners do not pile up
    // across calls.
    this.addStatusEventListener(listener);
    try {
      return super.createInputStream(aSource);
    } finally {
      this.removeStatusEventListener(listener);
    }
  }

  private static class BufferedStreamFactory implements ILcdInputStreamFactory {
    private ILcdInputStreamFactory delegate;

    private BufferedStreamFactory(ILcdInputStreamFactory aDelegate) {
      delegate = aDelegate;
    }

    @Override
    public InputStream createInputStream(String aSourceName) throws IOException {
      // Each delegate stream is wrapped with a buffer of 100 * 1024 = 102400 bytes.
      return new BufferedInputStream(delegate.createInputStream(aSourceName), 100 * 1024);
    }
  }
}
