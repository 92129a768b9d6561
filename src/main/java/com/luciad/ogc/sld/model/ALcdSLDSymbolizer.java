/*
 * Ties each symbolizer instance to the TLcdDataType its subclass passes in, so the values it keeps
 * are stored and typed according to that type.
 */
package com.luciad.ogc.sld.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataType;

/**
 * Base class of the symbolizers of a rule: each describes how a feature is drawn (as a line, an
 * area, a point graphic, a label, a raster, or in a vendor-specific way).
 * <p>
 * A symbolizer is a data object: a vendor symbolizer declares its own type, derived from the
 * symbolizer type of {@link TLcdSEDataTypes}, and keeps its extra values as properties of that type
 * ({@link #getValue(String)}, {@link #setValue(String, Object)}).
 */
public abstract class ALcdSLDSymbolizer extends TLcdDataObject {

  /**
   * Creates a symbolizer of the given type.
   *
   * @param aType the data type of the symbolizer.
   */
  protected ALcdSLDSymbolizer(TLcdDataType aType) {
    // The type is fixed at construction. TLcdSEDataTypes names the standard subclasses as instance
    // classes of its symbolizer types.
    super(aType);
  }
}
