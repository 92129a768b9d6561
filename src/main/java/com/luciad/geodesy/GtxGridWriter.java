/*
 * Writes a geoid grid to the file named by the hint as a fixed header followed by values scaled by
 * 300 and stored as shorts. The header holds the latitude and longitude extents and the two steps
 * in whole arc seconds, then a wrapping flag, the scale, other fixed fields and 28 zero bytes.
 * Rows are written from the highest row index down to 0. The counter r counts the rows written so
 * far and drives the progress and time-left estimates. An interrupt of the thread stops the write.
 */
package com.luciad.geodesy;

import com.luciad.shape.ILcdBounds;
import com.luciad.util.StatusEvent;
import com.luciad.util.StatusHandle;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the GeoidGrid to a binary file of scaled short values.
 */
class GtxGridWriter extends AbstractGeoidProcessor {

  public GtxGridWriter() {
  }

  @Override
  public boolean isSupported(GeoidGrid aGeoidGrid, String aHint) {
    return aGeoidGrid != null && aHint != null;
  }

  @Override
  public void writeTo(GeoidGrid geoid, String aHint) throws IOException, InterruptedException {
    try(DataOutputStream output = new DataOutputStream(new FileOutputStream(aHint));
        StatusHandle status = StatusEvent.startBusy(getStatusListener(), this, "Encoding geoid grid data");
    ) {
      ILcdBounds bounds = geoid.getBounds();

      double minLat = bounds.getLocation().getY();

      double maxLat = bounds.getLocation().getY() + bounds.getHeight();

      double minLon = bounds.getLocation().getX();

      double maxLon = bounds.getLocation().getX() + bounds.getWidth();

      // The cast applies after the degrees are multiplied into seconds.
      output.writeInt((int) (minLat * 60 * 60));
      output.writeInt((int) (maxLat * 60 * 60));
      output.writeInt((int) (minLon * 60 * 60));
      output.writeInt((int) (maxLon * 60 * 60));

      // Each step is truncated to whole seconds and written as a 16-bit short. A step of 0.5
      // degrees gives 1800. writeShort keeps only the low 16 bits of its int argument.
      output.writeShort((int) (geoid.getDeltaLatitude() * 60 * 60));
      output.writeShort((int) (geoid.getDeltaLongitude() * 60 * 60));

      output.writeShort(geoid.isWrapping() ? 1 : 0); // isWrapping
      output.writeShort(1);

      double scale = 300.0;
      output.writeDouble(scale);

      output.writeShort(2);

      output.writeShort(0);
      output.writeDouble(0.0);

      output.writeShort(0);
      output.writeShort(0);

      output.writeShort(1);

      output.writeShort(0);

      output.write(new byte[28]);

      long lastTime = 0;
      double average = 0;
      int r = 0;
      for(int i = geoid.getRowCount() - 1; i >= 0; i--) {
        long time = System.currentTimeMillis();

        if (lastTime != 0) {
          average = (average * (r - 1) + (time - lastTime)) / r;
        }

        lastTime = time;

        long timeLeft = (long) (average * (geoid.getRowCount() - r));

        String formattedTimeLeft = formatDuration(timeLeft);
        status.update(r / (double) geoid.getRowCount(), "Encoding geoid grid data, time left: " + formattedTimeLeft);

        for (int col = 0; col < geoid.getColumnCount(); col++) {
          // Each value is multiplied by 300 and truncated toward zero, so 12.3456 becomes 3703.68
          // and is written as 3703, kept in the low 16 bits.
          output.writeShort((int) (geoid.getValue(col, i) * scale));
          if (Thread.currentThread().isInterrupted()) {
            throw new InterruptedException("Thread was interrupted.");
          }
        }
        r++;
      }
    }
  }
}
