/*
 * Writes a geoid grid view to a file as an 80-byte header, with the field offsets noted below,
 * followed by one 2-byte value per cell. Rows go from north to south and columns from west to
 * east. Each height is scaled by 300 and truncated to a short. Once per row, progress and an
 * estimated time left are sent as a status event. The thread's interrupt flag is checked after
 * each value.
 */
package com.luciad.geodesy;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.TLcdStatusEvent;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class GeoidGridEncoder
    extends GridEncoder {

  @Override
  public boolean supports(GeoidGridMatrixView aGridMatrixView, String aFileName) {
    // Accepts any non-null view and file name; no format or extension check is made.
    return aGridMatrixView != null && aFileName != null;
  }

  @Override
  public void convert(GeoidGridMatrixView aGridMatrixView, String aFileName) throws IOException, InterruptedException {
    FileOutputStream file_output = null;
    try {
      DataOutputStream data_out = new DataOutputStream(file_output = new FileOutputStream(new File(aFileName))) ;

      ILcdBounds bounds = aGridMatrixView.getBounds();
      ILcdPoint location = bounds.getLocation();
      final double south = location.getY();
      final double north = bounds.getLocation().getY() + bounds.getHeight();
      final double west = bounds.getLocation().getX();
      final double east = bounds.getLocation().getX() + bounds.getWidth();

      // 0-3 - latitude of southern most point
      data_out.writeInt((int) (south*60*60)); // as seconds
      // 4-7 - latitude of northern most point
      data_out.writeInt((int) (north*60*60)) ;
      // 8-11 - longitude of western most point
      data_out.writeInt((int) (west*60*60)) ;
      // 12-15 - longitude of eastern most point
      data_out.writeInt((int) (east*60*60)) ;
      // 16-17 - number of seconds between points
      data_out.writeShort((int) (aGridMatrixView.getCellHeight()*60*60)) ;
      // 18-19 - number of seconds between rings
      data_out.writeShort((int) (aGridMatrixView.getCellWidth()*60*60)) ;
      // 20-21 - whether the grid covers the whole world
      data_out.writeShort( aGridMatrixView.isGlobal() ? 1 : 0 ) ;
      // 22-23
      data_out.writeShort(1);
      // 24-31 - scale factor of the stored heights
      final double shortScale = 300 * 1.0D;
      data_out.writeDouble(shortScale);
      // 32-33 - size of a stored value: 2-byte values
      data_out.writeShort(2);
      // Offsets 34-79 complete the 80-byte header; the short at offset 48 is the field the decoder
      // reads to choose byte reversal.
      data_out.writeShort(0);
      data_out.writeDouble(0D);
      data_out.writeShort(0);
      data_out.writeShort(0);
      data_out.writeShort(1);
      data_out.writeShort(0);
      data_out.write(new byte[28]);

      int loop_index = 0;
      long loop_time_prev = 0;
      double loop_time_avg = 0D;
      for (int row_index = aGridMatrixView.getRowCount() - 1; row_index >= 0; row_index--) {
        long loop_time_curr = System.currentTimeMillis();
        if (loop_time_prev != 0) {
          // Running mean of the time per row. At loop_index 1 it is (0 + d) / 1 = d. At loop_index
          // 0 the previous time is still 0, so this branch is skipped and there is no division by
          // zero.
          loop_time_avg = (loop_time_avg*(loop_index - 1) + (loop_time_curr - loop_time_prev))/(loop_index);
        }
        loop_time_prev = loop_time_curr;
        // Estimated time left is the mean row time multiplied by the rows not yet written.
        String time_left = formatDuration((long) (loop_time_avg*(aGridMatrixView.getRowCount() - loop_index)));
        fireStatusEvent(new TLcdStatusEvent<GeoidGridEncoder>(this, 3, "Encoding geoid grid data, time left: " + time_left, (double) loop_index/aGridMatrixView.getRowCount()));
        for (int col_index = 0; col_index < aGridMatrixView.getColumnCount(); col_index++) {
          double geoid_height = aGridMatrixView.getValue(col_index, row_index);
          // A height of 1.5 is written as 450. writeShort keeps only the low 16 bits, so a scaled
          // height must fit in a short.
          data_out.writeShort((int) (geoid_height*shortScale));
          // An interrupt leaves a partly written file; the finally block still closes it.
          if (Thread.currentThread().isInterrupted()) {
            throw new InterruptedException("Thread was interrupted.");  // stop working and exit
          }
        }
        loop_index++;
      }
    } finally {
      // Null only when the FileOutputStream constructor itself failed.
      if (file_output != null) {
        file_output.close();
      }
    }
  }
}
