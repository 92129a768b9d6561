/*
 * Describes a whole USRP, ASRP or ADRG data set and holds its legends in a fixed, read-only list,
 * which callers read by count and index.
 */
package com.luciad.format.raster;

import com.luciad.model.TLcdModelDescriptor;

import java.util.List;

/**
 * The model descriptor of a whole USRP, ASRP or ADRG data set (its transmission header file), whose
 * models are the data set's images (see {@link TLcdUSRPModelDecoder}); it holds the data set's legends.
 */
public class TLcdUSRPDatasetModelDescriptor extends TLcdModelDescriptor {

  private final List<TLcdUSRPLegend> fLegends;

  public TLcdUSRPDatasetModelDescriptor(String aSourceName, String aDisplayName, String aTypeName, List<TLcdUSRPLegend> aLegends) {
    super(aSourceName, aTypeName, aDisplayName);
    // List.copyOf takes an unmodifiable snapshot, so later changes to the caller's list do not
    // show here; a null list or a null legend throws NullPointerException.
    fLegends = List.copyOf(aLegends);
  }

  public int getLegendCount() {
    return fLegends.size();
  }

  public TLcdUSRPLegend getLegend(int aIndex) {
    // An index outside 0 to getLegendCount() - 1 throws IndexOutOfBoundsException.
    return fLegends.get(aIndex);
  }
}
