/*
 * Writes a geoid grid to a file as big-endian 16-bit values, each value times 100 truncated to a
 * short. Rows go from the last to the first, and columns go left to right. Progress and an
 * estimated time left are reported through a busy status handle.
 */
package com.luciad.geodesy;

import com.luciad.util.StatusEvent;
import com.luciad.util.StatusHandle;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Encodes a geoid grid to a raw grid file of 16-bit values (the grid value times 100),
 * written from the last row to the first.
 */
class GeoidGridEncoder extends AbstractGeoidProcessor {

  @Override
  public boolean isSupported(GeoidGrid aGrid, String aFile) {
    return ((aGrid != null) && (aFile != null));
  }

  @Override
  public void writeTo(GeoidGrid aGrid, String aFile) throws IOException, InterruptedException {
    try (DataOutputStream dos = new DataOutputStream(new FileOutputStream(aFile));
        StatusHandle statusHandle = StatusEvent.startBusy(getStatusListener(), this, "Encoding geoid grid data");) {

      long startTime = 0;
      double istTime = 0;

      for (int y = aGrid.getRowCount() - 1, nm = 0; y >= 0; y--, nm++) {
        long entryTime = System.currentTimeMillis();
        // Keeps a running mean of milliseconds per row. For example, rows taking 40 and 60 ms give
        // (40*1+60)/2 = 50.
        if (startTime != 0)
          istTime = (istTime * (nm - 1) + (entryTime - startTime)) / nm;
        startTime = entryTime;
        // For example, with 100 rows, nm 2 and a 50 ms mean, this estimates 98*50 = 4900 ms.
        long timeLeftInMS = (long) (istTime * (aGrid.getRowCount() - nm));
        String timeLeft = formatDuration(timeLeftInMS);
        statusHandle.update( (double) nm / aGrid.getRowCount(), "Encoding geoid grid data, time left: " + timeLeft);


        for (int x = 0; x < aGrid.getColumnCount(); x++) {
          double val = aGrid.getValue(x, y);
          dos.writeShort((short) (val * 100d));
          // Checked after every value so an interrupt stops encoding mid-row.
          if (Thread.currentThread().isInterrupted())
            throw new InterruptedException("Thread was interrupted.");
        }
      }
    }
  }
}
