/*
 * Writes a geoid grid view as a binary file: a header of four doubles and three ints, then one
 * 4-byte float per cell. The header matches the layout BinGridDecoder reads, with the data type
 * field set to 1 for float. Rows go from index 0 upward, and each row is written column by column.
 * Status events report progress and an estimated time left, and the calling thread can stop the
 * work by interrupting it.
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
class FloatGridEncoder extends GridEncoder {

  @Override
  public boolean supports(GeoidGridMatrixView aGridMatrixView, String aFileName) {
    return aGridMatrixView != null && aFileName != null;
  }

  @Override
  public void convert(GeoidGridMatrixView aGridMatrixView, String aFileName) throws IOException, InterruptedException {
    FileOutputStream file_output = null;
    try {
      DataOutputStream data_out = new DataOutputStream(file_output = new FileOutputStream(new File(aFileName)));

      // Latitude origin comes before longitude, and cell height before width. The four doubles and
      // two ints take 40 bytes, so the type value lands at offset 40, where the decoder checks it.
      data_out.writeDouble(aGridMatrixView.getOriginY());
      data_out.writeDouble(aGridMatrixView.getOriginX());
      data_out.writeDouble(aGridMatrixView.getCellHeight());
      data_out.writeDouble(aGridMatrixView.getCellWidth());
      data_out.writeInt(aGridMatrixView.getRowCount());
      data_out.writeInt(aGridMatrixView.getColumnCount());

      // Floating point data
      data_out.writeInt(1);

      long loop_time_prev = 0;
      double loop_time_avg = 0;
      // loop_time_avg is a running mean of milliseconds per row. Row 0 only records the time. At
      // row 1 the mean is the first gap, say 20. At row 2, with a gap of 30, it becomes
      // (20*1+30)/2 = 25.
      for (int row_index = 0; row_index < aGridMatrixView.getRowCount(); row_index++) {
        long loop_time_curr = System.currentTimeMillis();
        if (loop_time_prev != 0) {
          loop_time_avg =
            (loop_time_avg * (row_index - 1) + (loop_time_curr - loop_time_prev)) / row_index;
        }
        loop_time_prev = loop_time_curr;

        String time_left = formatDuration((long) (loop_time_avg * (aGridMatrixView.getRowCount() - row_index)));
        fireStatusEvent(new TLcdStatusEvent<>(
          this, 3,
          "Encoding geoid grid data, time left: " + time_left,
          row_index / (double) aGridMatrixView.getRowCount()));

        for (int col_index = 0; col_index < aGridMatrixView.getColumnCount(); col_index++) {
          data_out.writeFloat((float) aGridMatrixView.getValue(col_index, row_index));
          // The check runs after every value. Throwing leaves a partly written file, whose stream
          // the finally block still closes.
          if (Thread.currentThread().isInterrupted()) {
            throw new InterruptedException("Thread was interrupted.");
          }
        }
      }
    } finally {
      if (file_output != null) {
        file_output.close();
      }
    }
  }
}
