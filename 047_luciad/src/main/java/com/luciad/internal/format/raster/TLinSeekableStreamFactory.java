package com.luciad.internal.format.raster;

import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.util.StringStore;

import java.io.IOException;
import java.io.InputStream;

/**
 * Implementation of {@link com.luciad.io.ILcdInputStreamFactory} that delegates
 * to a {@link TLcdInputStreamFactory}.
 */
public class TLinSeekableStreamFactory implements ILcdInputStreamFactory {

  /**
   * Sets the trace output for all input stream factories on or off.
   *
   * @param aValue the new trace mode.
   */
  public static void setClassTraceOn(boolean aValue) {
    // Static switch: it affects every TLcdInputStreamFactory, not only the delegates owned by this
    // class.
    TLcdInputStreamFactory.setClassTraceOn(aValue);
  }

  /**
   * Each instance owns its own delegate. Every setting below is stored only there, and the getters
   * read it back from it.
   */
  private TLcdInputStreamFactory delegate = new TLcdInputStreamFactory();

  /**
   * Sets the tracer for this object on or off.
   *
   * @param aValue the new trace mode.
   * @see #setClassTraceOn(boolean)
   */
  public void setTraceOn(boolean aValue) {
    delegate.setTraceOn(aValue);
  }

  /**
   * Returns whether the tracer is on for this object.
   *
   * @return true if the tracer is on, false otherwise.
   */
  public boolean isTraceOn() {
    return delegate.isTraceOn();
  }

  /**
   * Specifies whether the input stream should allow user interaction.
   *
   * @param aAllow the new user allowance.
   */
  public void setDefaultAllowUserInteraction(boolean aAllow) {
    delegate.setDefaultAllowUserInteraction(aAllow);
  }

  /**
   * Returns whether user interaction is allowed or not.
   *
   * @return true when user interaction is allowed, false otherwise.
   * @see #setDefaultAllowUserInteraction(boolean)
   */
  public boolean getDefaultAllowUserInteraction() {
    return delegate.getDefaultAllowUserInteraction();
  }

  /**
   * Specifies whether the input stream is allowed to use caches or not.
   *
   * @param aUseIt use cache.
   */
  public void setDefaultUseCaches(boolean aUseIt) {
    delegate.setDefaultUseCaches(aUseIt);
  }

  /**
   * Returns whether the input stream is allowed to use caches or not.
   *
   * @return true if the use of caches is allowed, false otherwise.
   * @see #setDefaultUseCaches(boolean)
   */
  public boolean getDefaultUseCaches() {
    return delegate.getDefaultUseCaches();
  }

  /**
   * Specifies whether the delegate factory should use NIO.
   *
   * @param aUseNIO whether to use NIO.
   */
  public void setUseNIO(boolean aUseNIO) {
    delegate.setUseNIO(aUseNIO);
  }

  /**
   * Returns whether the delegate factory uses NIO.
   *
   * @return true if the delegate factory uses NIO.
   */
  public boolean getUseNIO() {
    return delegate.getUseNIO();
  }

  /**
   * Sets the password provider of the delegate factory.
   *
   * @param aPasswordProvider the new password provider.
   */
  public void setPasswordProvider(StringStore aPasswordProvider) {
    // The provider is forwarded and not kept here. Replacing the delegate would lose it, along
    // with the other settings.
    delegate.setPasswordProvider(aPasswordProvider);
  }

  /**
   * Returns the password provider of the delegate factory.
   *
   * @return the current password provider.
   * @see #setPasswordProvider(StringStore)
   */
  public StringStore getPasswordProvider() {
    return delegate.getPasswordProvider();
  }

  /**
   * Creates an input stream for the given name by means of the delegate factory.
   *
   * @param aName        a path to a file, or an URL string.
   * @return the created input stream.
   * @throws IOException if the delegate factory fails to create the stream.
   */
  @Override
  public InputStream createInputStream(String aName) throws IOException {
    // The stream comes straight from the delegate, and its IOException propagates unchanged.
    return delegate.createInputStream(aName);
  }


}
