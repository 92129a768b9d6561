/*
 * Writes a geoid grid to the file named by the hint. The header holds the origin latitude and
 * longitude, the latitude and longitude steps, the row and column counts and a byte-order marker
 * of 1. Every row's values follow as floats. DataOutputStream writes big-endian, so a reader that
 * sees the marker as 1 reads the file without swapping. A status handle reports progress and an
 * estimated time left for each row. An interrupt of the current thread stops the write.
 */
package com.luciad.geodesy;

import com.luciad.util.StatusEvent;
import com.luciad.util.StatusHandle;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the GeoidGrid to a float binary file.
 */
class FloatGridWriter extends AbstractGeoidProcessor {

  public FloatGridWriter() {
  }

  @Override
  public boolean isSupported(GeoidGrid aGeoidGrid, String aHint) {
    return aGeoidGrid != null && aHint != null;
  }

  @Override
  public void writeTo(GeoidGrid geoid, String aHint) throws IOException, InterruptedException {
    try(StatusHandle status = StatusEvent.startBusy(getStatusListener(), this, "Encoding geoid data")) {
      try(DataOutputStream output = new DataOutputStream(new FileOutputStream(new File(aHint)))) {

        output.writeDouble(geoid.getOriginLatitude());
        output.writeDouble(geoid.getOriginLongitude());
        output.writeDouble(geoid.getDeltaLatitude());
        output.writeDouble(geoid.getDeltaLongitude());
        output.writeInt(geoid.getRowCount());
        output.writeInt(geoid.getColumnCount());
        output.writeInt(0x01); // byte order marker

        long lastTime = 0;
        double average = 0;
        for (int row = 0; row < geoid.getRowCount(); row++) {
          long time = System.currentTimeMillis();

          if (lastTime != 0) {
            // This is a running mean of the time per row, skipped at row 0, where no gap exists
            // yet. With row = 2, an average of 40 ms and a new gap of 60 ms, the result is
            // (40*1+60)/2 = 50 ms.
            average = (average * (row - 1) + (time - lastTime)) / row;
          }

          lastTime = time;

          long timeLeft = (long) (average * (geoid.getRowCount() - row));

          String formattedTimeLeft = formatDuration(timeLeft);
          status.update(row / (double) geoid.getRowCount(), "Encoding geoid grid data, time left: " + formattedTimeLeft);

          for (int col = 0; col < geoid.getColumnCount(); col++) {
            output.writeFloat((float) geoid.getValue(col, row));

            if (Thread.currentThread().isInterrupted()) {
              throw new InterruptedException("Thread was interrupted.");
            }
          }

        }

      }
    }
  }
}
