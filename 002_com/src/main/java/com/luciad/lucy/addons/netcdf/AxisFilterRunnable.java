/*
 * Applies a batch of collected axis selections in one pass. For each AxisEntry it takes the
 * source's write lock, derives a new filter from the source's current dimension filter together
 * with the entry's dimension and value, and applies it to that source.
 */
package com.luciad.lucy.addons.netcdf;

import java.util.List;

class AxisFilterRunnable implements Runnable {

  final List entries;
  final NetCDFAxisCodec fNetCDFAxisCodec;

  AxisFilterRunnable(NetCDFAxisCodec aNetCDFAxisCodec, List aEntries) {
    fNetCDFAxisCodec = aNetCDFAxisCodec;
    entries = aEntries;
  }

  @Override
  public void run() {
    for (Object entry : entries) {
      // Entries must all be AxisEntry objects, or this cast throws ClassCastException partway
      // through the batch.
      AxisEntry axisEntry = (AxisEntry) entry;
      try (com.luciad.util.concurrent.TLcdLockUtil.Lock ignore = com.luciad.util.concurrent.TLcdLockUtil.writeLock(axisEntry.dataSource)) {
        com.luciad.h.h filter = axisEntry.dataSource.getDimensionFilter().fOq().b(axisEntry.dimension, axisEntry.value).fOt();
        axisEntry.dataSource.applyDimensionFilter(filter, 2);
      }
    }
  }
}
