/*
 * Implements ILcdInputStreamFactory by forwarding every call to one privately held
 * TLcdInputStreamFactory, so trace, caching, NIO, user-interaction and password settings are
 * stored only in that wrapped instance. Getters read back from it, and createInputStream passes
 * the source name straight through, propagating any IOException it throws.
 */
package com.luciad.internal.format.raster;

import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.util.ILcdPasswordProvider;

import java.io.IOException;
import java.io.InputStream;

/**
 * <p>Input stream factory that delegates all its work to a <code>TLcdInputStreamFactory</code>.</p>
 */
public class TLinSeekableStreamFactory implements ILcdInputStreamFactory {

  /**
   * Sets the class trace of <code>TLcdInputStreamFactory</code>.
   * @param aClassTraceOn <code>true</code> if CLASS trace should be on.
   */
  public static void setClassTraceOn(boolean aClassTraceOn) {
    // Static, so this switches class trace for TLcdInputStreamFactory as a whole, not just for the
    // instance wrapped here.
    TLcdInputStreamFactory.setClassTraceOn(aClassTraceOn);
  }

  /**
   * Created eagerly and never reassigned, so each TLinSeekableStreamFactory owns its own delegate
   * and instance settings are not shared between factories.
   */
  private TLcdInputStreamFactory streamFactory = new TLcdInputStreamFactory();

  public void setTraceOn(boolean aTraceOn) {
    streamFactory.setTraceOn(aTraceOn);
  }

  public boolean isTraceOn() {
    return streamFactory.isTraceOn();
  }

  public void setDefaultAllowUserInteraction(boolean aDefaultAllowUserInteraction) {
    streamFactory.setDefaultAllowUserInteraction(aDefaultAllowUserInteraction);
  }

  public boolean getDefaultAllowUserInteraction() {
    return streamFactory.getDefaultAllowUserInteraction();
  }

  public void setDefaultUseCaches(boolean aDefaultUseCaches) {
    streamFactory.setDefaultUseCaches(aDefaultUseCaches);
  }

  public boolean getDefaultUseCaches() {
    return streamFactory.getDefaultUseCaches();
  }

  public void setUseNIO(boolean aUseNIO) {
    streamFactory.setUseNIO(aUseNIO);
  }

  public boolean getUseNIO() {
    return streamFactory.getUseNIO();
  }

  public void setPasswordProvider(ILcdPasswordProvider aPasswordProvider) {
    streamFactory.setPasswordProvider(aPasswordProvider);
  }

  public ILcdPasswordProvider getPasswordProvider() {
    return streamFactory.getPasswordProvider();
  }

  @Override
  public InputStream createInputStream(String aSourceName) throws IOException {
    // The stream is returned as the delegate made it, with no extra buffering or wrapping added
    // here.
    return streamFactory.createInputStream(aSourceName);
  }
}
