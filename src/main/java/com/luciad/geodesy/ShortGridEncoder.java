/*
 * Writes a geoid grid view as headerless 16-bit integers holding each value times 100. The highest
 * row index comes first and row 0 last, with columns left to right in each row. This is the
 * 2-byte, top-row-first layout MghDacGridDecoder reads with scale 100. Progress, time-left status
 * events and interrupt handling work as in the float encoder.
 */
package com.luciad.geodesy;

import com.luciad.util.TLcdStatusEvent;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * @exclude
 */
class ShortGridEncoder extends GridEncoder {

  @Override
  public boolean supports(GeoidGridMatrixView aGridMatrixView, String aFileName) {
    return aGridMatrixView != null && aFileName != null;
  }

  @Override
  public void convert(GeoidGridMatrixView aGridMatrixView, String aFileName) throws IOException, InterruptedException {
    FileOutputStream file_output = null;
    try {
      DataOutputStream data_out = new DataOutputStream(file_output = new FileOutputStream(new File(aFileName)));

      long loop_time_prev = 0;
      double loop_time_avg = 0;
      int loop_index = 0;
      // Rows are written in reverse, so loop_index counts the rows already written and drives the
      // running mean and the progress fraction in place of row_index.
      for (int row_index = aGridMatrixView.getRowCount() - 1; row_index >= 0; row_index--) {
        long loop_time_curr = System.currentTimeMillis();
        if (loop_time_prev != 0) {
          loop_time_avg =
            (loop_time_avg * (loop_index - 1) + (loop_time_curr - loop_time_prev)) / loop_index;
        }
        loop_time_prev = loop_time_curr;

        String time_left = formatDuration((long) (loop_time_avg * (aGridMatrixView.getRowCount() - loop_index)));
        fireStatusEvent(new TLcdStatusEvent<>(
          this, 3,
          "Encoding geoid grid data, time left: " + time_left,
          loop_index / (double) aGridMatrixView.getRowCount()));

        for (int col_index = 0; col_index < aGridMatrixView.getColumnCount(); col_index++) {
          double geoid_height = aGridMatrixView.getValue(col_index, row_index);
          // The cast truncates toward zero, so 12.349 gives 1234 and -0.015 gives -1.
          data_out.writeShort((short) (geoid_height*100));
          if (Thread.currentThread().isInterrupted()) {
            throw new InterruptedException("Thread was interrupted.");
          }
        }
        loop_index++;
      }
    } finally {
      if (file_output != null) {
        file_output.close();
      }
    }
  }
}
