/*
 * Picks the raster style and the lookup-table style out of a mixed list of styles and pairs them
 * as the immutable result of create. The first TLspRasterStyle gets the given interpolation type
 * if it has none. A LookupTableList is merged into a single color lookup table, wrapped in
 * LookupTableFilter and returned as a SingleLookupTable. If an explicit SingleLookupTable is also
 * present, that one is kept and the list is dropped with a warning.
 */
package com.luciad.internal.view.layer.style;

import com.luciad.imaging.lookup.ColorLookupTable;
import com.luciad.imaging.lookup.ColorLookupTableBuilder;
import com.luciad.imaging.lookup.table.LookupTable;
import com.luciad.util.InterpolationType;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.layer.raster.CachedRasterLayer;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspRasterStyle;
import com.luciad.view.lightspeed.lookup.LookupTableList;
import com.luciad.view.lightspeed.lookup.SingleLookupTable;

import java.util.List;

/**
 * Simple 'struct' that bundles styles known to be
 * supported by {@link com.luciad.view.lightspeed.layer.raster.CachedRasterLayer}.
 */
public class StyleBundle {

  /**
   * Logs under the CachedRasterLayer class name, not under this class.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(CachedRasterLayer.class);

  private final TLspRasterStyle style;
  private final SingleLookupTable lookupStyle;

  public StyleBundle(TLspRasterStyle aStyle, SingleLookupTable aLookupStyle) {
    style = aStyle;
    lookupStyle = aLookupStyle;
  }

  public TLspRasterStyle getStyle() {
    return style;
  }

  public SingleLookupTable getLookupStyle() {
    return lookupStyle;
  }

  public static StyleBundle create(List<ALspStyle> aStyles, InterpolationType aInterpolationType) {
    TLspRasterStyle lspStyle = null;
    LookupTableList lookupTableListStyle = null;
    SingleLookupTable singleTableStyle = null;

    // A null list yields a bundle whose style and lookup style are both null.
    if (aStyles != null) {
      for (ALspStyle style : aStyles) {
        // Only the first instance of each kind is kept and later ones of that kind are ignored;
        // because the three checks are independent, one object that is of several kinds counts for
        // each of them.
        if (style instanceof TLspRasterStyle && lspStyle == null) {
          lspStyle = (TLspRasterStyle) style;
        }
        if (style instanceof LookupTableList && lookupTableListStyle == null) {
          lookupTableListStyle = (LookupTableList) style;
        }
        if (style instanceof SingleLookupTable && singleTableStyle == null) {
          singleTableStyle = (SingleLookupTable) style;
        }
      }
    }

    if (lspStyle != null) {
      if (lspStyle.getInterpolationType() == null) {
        // The style has no interpolation type set yet, so use the given default one.
        lspStyle = lspStyle.asBuilder().interpolationType(aInterpolationType).build();
      }
    }

    if (lookupTableListStyle != null && singleTableStyle != null) {
      LOGGER.warn("Mixing TLspColorLookupTableFilterStyle and TLspImageProcessingStyle is not supported, ignoring lookup table filter...");
      lookupTableListStyle = null;
    }

    if (lookupTableListStyle != null) {
      List<LookupTable> lookupTables = lookupTableListStyle.getLookupTables();
      ColorLookupTableBuilder builder = ColorLookupTable.newBuilder();
      for (LookupTable table : lookupTables) {
        builder.add(table);
      }
      // The merged table replaces singleTableStyle, which is always null at this point because the
      // mixed case was cleared above.
      singleTableStyle = SingleLookupTable.builder()
              .colorLookupTable(new LookupTableFilter(builder.build()))
              .build();
    }

    return new StyleBundle(lspStyle, singleTableStyle);
  }

}
