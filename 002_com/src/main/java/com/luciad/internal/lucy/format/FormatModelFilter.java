package com.luciad.internal.lucy.format;

import com.luciad.format.raster.RasterModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

/**
 * Accepts an object that the specified filter accepts and whose model descriptor
 * is a {@link RasterModelDescriptor}.
 * <p>Assumes that every object accepted by the specified filter is a <code>ModelContext</code>.</p>
 */
public class FormatModelFilter implements ILcdFilter {

  private final ILcdFilter myFilter;

  public FormatModelFilter(ILcdFilter aFilter) {
    myFilter = aFilter;
  }

  @Override
  public boolean accept(Object obj) {
    if (myFilter.accept(obj)) {
      // This cast relies on the wrapped filter accepting only ModelContext objects; otherwise it
      // throws ClassCastException. Rejected objects are never cast.
      ILcdModel ctx = (ILcdModel) obj;
      Object modelDescriptor = ctx.getModelDescriptor();
      return modelDescriptor instanceof RasterModelDescriptor;
    }
    return false;
  }
}
