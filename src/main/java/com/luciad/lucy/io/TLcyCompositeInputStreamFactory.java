package com.luciad.lucy.io;

import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.TLcyGenericComposite;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * TLcyCompositeInputStreamFactory is a {@link ILcdInputStreamFactory} implementation that delegates {@link
 * #createInputStream(String) InputStream creation} to all registered ILcdInputStreamFactory objects.
 */
public class TLcyCompositeInputStreamFactory extends TLcyGenericComposite<ILcdInputStreamFactory> implements ILcdInputStreamFactory {
  public TLcyCompositeInputStreamFactory() {
    super();
  }

  public TLcyCompositeInputStreamFactory(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv, ILcdInputStreamFactory.class);
  }

  @Override
  public InputStream createInputStream(String aSource) throws IOException {
    List<IOException> exceptions = new ArrayList<IOException>();

    for (ILcdInputStreamFactory factory : this) {
      try {
        // The first factory that returns without an IOException wins, so the composite's iteration
        // order sets priority and later factories are never asked. Any other exception type
        // escapes at once.
        return factory.createInputStream(aSource);
      } catch (IOException e) {
        exceptions.add(e);
      }
    }

    // All ILcdInputStreamFactory implementations failed. Re-throw the exception that has been thrown,
    // or create a new exception with all thrown exceptions as suppressed.
    if (exceptions.isEmpty()) {
      throw new IOException("No ILcdInputStreamFactory objects registered");
    } else if (exceptions.size() == 1) {
      // A single failure is rethrown unchanged, so the caller sees the original exception type and
      // message.
      throw exceptions.get(0);
    } else {
      String message = String.format("Could not create an InputStream for %s using any of the available ILcdInputStreamFactory instances", aSource);
      // The result is a FileNotFoundException only if every delegate reported one. A single other
      // failure makes it a plain IOException.
      IOException exception = exceptions.stream()
                                        .allMatch(FileNotFoundException.class::isInstance) ? new FileNotFoundException(message) : new IOException(message);
      exceptions.forEach(exception::addSuppressed);
      throw exception;
    }
  }
}
