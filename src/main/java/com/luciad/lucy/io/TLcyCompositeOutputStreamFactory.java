package com.luciad.lucy.io;

import com.luciad.io.ILcdOutputStreamFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.TLcyGenericComposite;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * TLcyCompositeOutputStreamFactory is a {@link ILcdOutputStreamFactory} implementation that delegates
 * {@link #createOutputStream(String) OutputStream creation} to all registered ILcdOutputStreamFactory objects.
 */
public class TLcyCompositeOutputStreamFactory extends TLcyGenericComposite<ILcdOutputStreamFactory> implements ILcdOutputStreamFactory {

  public TLcyCompositeOutputStreamFactory() {
    super();
  }

  public TLcyCompositeOutputStreamFactory(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv, ILcdOutputStreamFactory.class);
  }

  @Override
  public OutputStream createOutputStream(String aSource) throws IOException {
    List<IOException> exceptions = new ArrayList<IOException>();

    for (ILcdOutputStreamFactory factory : this) {
      try {
        // The first factory that returns without an IOException wins, so the composite's iteration
        // order sets priority and later factories are never asked. Any other exception type
        // escapes at once.
        return factory.createOutputStream(aSource);
      } catch (IOException e) {
        exceptions.add(e);
      }
    }

    // All ILcdOutputStreamFactory implementations failed. Re-throw the exception that has been thrown,
    // or create a new exception with all thrown exceptions as suppressed.
    if (exceptions.isEmpty()) {
      throw new IOException("No ILcdOutputStreamFactory objects registered");
    } else if (exceptions.size() == 1) {
      // A single failure is rethrown unchanged, so the caller sees the original exception type and
      // message.
      throw exceptions.get(0);
    } else {
      String message = String.format("Could not create an OutputStream for %s using any of the available ILcdOutputStreamFactory instances", aSource);
      // The result is a FileNotFoundException only if every delegate reported one. A single other
      // failure makes it a plain IOException.
      IOException exception = exceptions.stream()
                                        .allMatch(FileNotFoundException.class::isInstance) ? new FileNotFoundException(message) : new IOException(message);
      exceptions.forEach(exception::addSuppressed);
      throw exception;
    }
  }
}
