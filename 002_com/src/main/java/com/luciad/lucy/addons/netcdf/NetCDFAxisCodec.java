/*
 * Wraps a workspace object codec so that the value selected on each axis of a NetCDF model is
 * saved and restored. The writing method reads each dimension's current filter value under the
 * model's read lock and writes its name, maximum and minimum as numbered properties, plus a count.
 * The reading method parses those properties and, for each stored axis, finds the dimension with
 * the same name and the value whose bounds equal the stored ones. The matches are collected as
 * AxisEntry objects and handed to AxisFilterRunnable, which applies all of them in one pass under
 * a write lock.
 */
package com.luciad.lucy.addons.netcdf;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Codec that stores all extra axis information.
 */
class NetCDFAxisCodec extends com.luciad.lucy.workspace.ALcyWorkspaceObjectCodecWrapper {

  /**
   * Keys are built as prefix, index and suffix; for example, the first stored axis uses
   * axis0.name, axis0.max and axis0.min.
   */
  private final String axisPrefix = "axis";
  private final String nameSuffix = ".name";
  private final String minSuffix = ".min";
  private final String maxSuffix = ".max";
  /**
   * Written only when at least one axis was stored; the reader defaults it to 0, so a file without
   * this key restores nothing.
   */
  private final String axisCountKey = "numberOfAxis";

  protected NetCDFAxisCodec(com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec aCodec) {
    super(aCodec);
  }

  @Override
  protected void a(com.luciad.lucy.workspace.ALcyWorkspaceCodec aWorkspaceCodec, Object aObject, Object aState, OutputStream aOS) throws IOException {
    if (aObject instanceof com.luciad.format.netcdf.d) {
      com.luciad.lucy.util.properties.TLcyStringProperties result = new com.luciad.lucy.util.properties.TLcyStringProperties();
      int counter = 0;
      com.luciad.format.netcdf.d mdl = (com.luciad.format.netcdf.d) aObject;
      // The read lock keeps the dimension list and the current filter values stable while they are
      // read.
      try (com.luciad.util.concurrent.TLcdLockUtil.Lock ignore = com.luciad.util.concurrent.TLcdLockUtil.readLock(mdl)) {
        List<com.luciad.h.d> dimensions = (List<com.luciad.h.d>) (List) mdl.getDimensions();
        for (com.luciad.h.d dimension : dimensions) {
          com.luciad.h.f ref = dimension.fOh();
          com.luciad.h.l dimValue = mdl.getDimensionFilter().k(ref);
          // Dimensions with no current filter value are skipped and take no index.
          if (dimValue != null) {
            // Only values whose type is f or a subtype are stored, and the counter advances only
            // for these, so indices stay dense: two matching dimensions among five give axis0 and
            // axis1 and a count of 2.
            if (com.luciad.util.iso19103.f.class.isAssignableFrom(dimValue.getType())) {
              com.luciad.util.iso19103.f max = (com.luciad.util.iso19103.f) dimValue.ceF();
              com.luciad.util.iso19103.f min = (com.luciad.util.iso19103.f) dimValue.ceG();
              // The name is taken from the max bound; the reader compares against the same bound's
              // name.
              String name = max.mn().kT();
              result.putString(axisPrefix + counter + nameSuffix, name);
              result.putDouble(axisPrefix + counter + maxSuffix, max.getValue());
              result.putDouble(axisPrefix + counter + minSuffix, min.getValue());
              //increase counter
              counter++;
            }
          }
        }
      }

      if (counter > 0) {
        result.putInt(axisCountKey, counter);
      }

      //write result to a propertyfile
      com.luciad.lucy.util.e.a.f propertyFileCodec = new com.luciad.lucy.util.e.a.f();
      // The properties are written after the lock has been released.
      propertyFileCodec.a(result, aOS);
    }
  }

  @Override
  protected void a(com.luciad.lucy.workspace.ALcyWorkspaceCodec aWorkspaceCodec, Object aObject, Object aState, InputStream aIS) throws IOException {
    if (aObject instanceof com.luciad.format.netcdf.d) {
      // This list becomes the entries of the AxisFilterRunnable that is created after the loop.
      final List<AxisEntry> potentialFilters = Collections.synchronizedList(new ArrayList<AxisEntry>());

      //read the properties from the IS
      com.luciad.lucy.util.e.a.f rFileCodec = new com.luciad.lucy.util.e.a.f();
      a_2 props = rFileCodec.aI(aIS);

      com.luciad.format.netcdf.d mdl = (com.luciad.format.netcdf.d) aObject;

      // A missing count defaults to 0, so no axis is restored.
      int count = props.H(axisCountKey, 0);
      for (int i = 0; i < count; i++) {
        //find the entry for the given values
        String name = props.aL(axisPrefix + i + nameSuffix, null);
        double maxV = props.g(axisPrefix + i + maxSuffix, Double.NaN);
        double minV = props.g(axisPrefix + i + minSuffix, Double.NaN);

        // NaN and null defaults mark missing keys; an entry with any missing part is skipped.
        if (name != null && !Double.isNaN(maxV) && !Double.isNaN(minV)) {
          // Only a read lock is taken here; the filter changes happen later, under a write lock,
          // in AxisFilterRunnable.
          try (com.luciad.util.concurrent.TLcdLockUtil.Lock ignore = com.luciad.util.concurrent.TLcdLockUtil.readLock(mdl)) {
            List<com.luciad.h.d> dims = (List<com.luciad.h.d>) (List) mdl.getDimensions();
            for (com.luciad.h.d netCDFDimension : dims) {
              com.luciad.h.f ref = netCDFDimension.fOh();
              com.luciad.h.l dimValue = mdl.getDimensionFilter().k(ref);
              if (dimValue != null && com.luciad.util.iso19103.f.class.isAssignableFrom(dimValue.getType())) {
                if (((com.luciad.util.iso19103.f) dimValue.ceF()).mn().kT().equals(name)) {
                  //axis with the stored name
                  List<com.luciad.h.l> dimensionValues = (List<com.luciad.h.l>) (List) mdl.b(ref).getValues();
                  for (com.luciad.h.l dimensionValue : dimensionValues) {
                    // A value matches when both bounds equal the stored doubles; the break keeps
                    // at most one entry per dimension.
                    if (((com.luciad.util.iso19103.f) dimensionValue.ceF()).getValue() == maxV
                        && ((com.luciad.util.iso19103.f) dimensionValue.ceG()).getValue() == minV) {
                      //dimension value is match
                      potentialFilters.add(new AxisEntry(mdl, ref, dimensionValue));
                      break;
                    }
                  }
                }
              }
            }
          }
        }
      }

      //set filter on axis derived from file
      r.invokeAndWait(new AxisFilterRunnable(this, potentialFilters));
    }
  }

}
