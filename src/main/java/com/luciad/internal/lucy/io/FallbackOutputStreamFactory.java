/*
 * Opens output streams through the factories registered in the Lucy environment, or as files
 * through TLcdFileOutputStreamFactory when none are registered.
 */
package com.luciad.internal.lucy.io;

import com.luciad.io.ILcdOutputStreamFactory;
import com.luciad.io.TLcdFileOutputStreamFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.io.TLcyCompositeOutputStreamFactory;

import java.io.IOException;
import java.io.OutputStream;

public class FallbackOutputStreamFactory implements ILcdOutputStreamFactory {

  private final TLcyCompositeOutputStreamFactory compositeOutputFactory;
  private final ILcdOutputStreamFactory fileOutputFactory;

  public FallbackOutputStreamFactory(ILcyLucyEnv aLucyEnv) {
    compositeOutputFactory = new TLcyCompositeOutputStreamFactory(aLucyEnv);
    fileOutputFactory = new TLcdFileOutputStreamFactory();
  }

  @Override
  public OutputStream createOutputStream(String aSource) throws IOException {
    // Unlike the input counterpart, an IOException from a non-empty composite propagates to the
    // caller; the file factory is used only when the composite is empty.
    if (compositeOutputFactory.iterator().hasNext()) {
      return compositeOutputFactory.createOutputStream(aSource);
    }
    return fileOutputFactory.createOutputStream(aSource);
  }
}
