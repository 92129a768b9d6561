/*
 * Opens an input stream by trying each registered factory in iteration order and returning the
 * result of the first one that does not throw. IOExceptions from failing factories are gathered
 * and, if none succeeds, reported together before a single IOException is thrown.
 */
package com.luciad.lucy.io;

import com.luciad.internal.util.ExceptionReporter;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.ElementList;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

/**
 * Implementation of the ILcdInputStreamFactory in Lucy that handles all
 * available ILcdInputStreamFactories.
 */

public class TLcyCompositeInputStreamFactory extends ElementList<ILcdInputStreamFactory> implements ILcdInputStreamFactory {

  public TLcyCompositeInputStreamFactory() {
  }

  public TLcyCompositeInputStreamFactory(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv, ILcdInputStreamFactory.class);
  }

  @Override
  public InputStream createInputStream(String aLocation) throws IOException {
    // Collects failures so they can be reported as one batch; once a factory succeeds, earlier
    // failures are discarded.
    List<IOException> exceptions = new LinkedList<IOException>();
    for (ILcdInputStreamFactory factory : this) {
      try {
        return factory.createInputStream(aLocation);
      } catch (IOException e) {
        exceptions.add(e);
      }
    }
    // The loop ends with an empty list only when no factory was iterated, which is why an empty
    // list means none are registered.
    if (exceptions.isEmpty()) {
      throw new IOException("No ILcdInputStreamFactory objects registered");
    } else {
      ExceptionReporter.report(exceptions, "Could not create an InputStream for " + aLocation + " using any of the available ILcdInputStreamFactory instances");
      throw new IOException("No suitable input stream factory found for " + aLocation);
    }
  }

}
