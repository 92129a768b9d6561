/*
 * Creates output streams through a b built from the Lucy environment when its iterator yields at
 * least one element, and through an i otherwise.
 */
package com.luciad.internal.lucy.io;

import com.luciad.io.ILcdOutputStreamFactory;
import com.luciad.io.i;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.io.b;

import java.io.IOException;
import java.io.OutputStream;

public class FallbackOutputStreamFactory implements ILcdOutputStreamFactory {

  private final b lucyFactory;
  private final ILcdOutputStreamFactory fallbackFactory;

  public FallbackOutputStreamFactory(ILcyLucyEnv aEnv) {
    lucyFactory = new b(aEnv);
    fallbackFactory = new i();
  }

  @Override
  public OutputStream createOutputStream(String aURL) throws IOException {
    // The iterator is checked on every call, so the choice can change over the object's life. An
    // IOException thrown by b propagates without i being tried.
    return lucyFactory.iterator().hasNext() ? lucyFactory.createOutputStream(aURL) : fallbackFactory.createOutputStream(aURL);
  }
}
