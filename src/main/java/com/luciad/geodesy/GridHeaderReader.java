/*
 * Decodes a plain-text grid file. Its first non-empty line holds six numbers: min and max
 * latitude, min and max longitude, then latitude and longitude spacing. The following lines hold
 * the height values, separated by whitespace. readHeader turns that first line into bounds plus
 * row and column counts. readHeights, reached through readTile, skips that line and places the
 * values in a float matrix of the requested size. Each read opens the file anew through the input
 * stream factory and closes it before returning.
 */
package com.luciad.geodesy;

import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.shape.shape2D.TLcdLonLatBounds;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

class GridHeaderReader extends ALcdGridMatrixViewDecoder {

  @Override
  public boolean canDecode( String aFileName ) {
    // Accepts every file name; a file that is not in this format only fails later, as an
    // IOException from the reads.
    return true;
  }

  @Override
  public GridHeader readHeader( String aFileName ) throws IOException {
    InputStream is = new TLcdInputStreamFactory().createInputStream( aFileName );
    InputStreamReader isr = new InputStreamReader( is );
    try {
      BufferedReader input = new BufferedReader( isr );
      try {
        // Header: min/max latitude, min/max longitude, latitude spacing and longitude spacing
        String line;
        // Only the first non-empty line is used, since the loop returns on it; null comes back if
        // the file holds no such line. A line of only spaces is not skipped and fails as an
        // invalid header.
        while( ( line = input.readLine() ) != null ) {
          // skip empty lines
          if ( line.isEmpty() ) {
            continue;
          }
          StringTokenizer st = new StringTokenizer( line );
          double minLat = Double.parseDouble(st.nextToken());
          double maxLat = Double.parseDouble(st.nextToken());
          double minLon = Double.parseDouble(st.nextToken());
          double maxLon = Double.parseDouble(st.nextToken());
          double deltaLat = Double.parseDouble(st.nextToken());
          double deltaLon = Double.parseDouble(st.nextToken());
          double dLon = maxLon - minLon;
          double dLat = maxLat - minLat;
          // Counts include both edge lines: latitudes 24 to 58 at spacing 0.25 give 34 / 0.25 + 1
          // = 137 rows, and rounding absorbs spacing that is not exact in binary.
          int rowCount = (int) Math.round(dLat / deltaLat + 1);
          int colCount = (int) Math.round(dLon / deltaLon + 1);
          TLcdLonLatBounds gridBounds = new TLcdLonLatBounds( minLon, minLat, dLon, dLat );
          return new GridHeader( gridBounds, colCount, rowCount, deltaLon, deltaLat, false );
        } // empty lines are ignored
        return null;
      }
      catch ( NumberFormatException e ) {
        throw new IOException( "invalid header" , e );
      }
      catch ( NoSuchElementException e ) {
        // Fewer than six numbers on the header line end here.
        throw new IOException( "invalid header" , e );
      }
      finally {
        input.close();
      }
    }
    finally {
      isr.close();
      is.close();
    }
  }

  public GridHeightMatrix readHeights( String aFileName,
                                             int aMatrixViewColIndex, int aMatrixViewRowIndex,
                                             int aMatrixViewColCount, int aMatrixViewRowCount,
                                             int aTileColCount, int aTileRowCount ) throws IOException {
    InputStream is = new TLcdInputStreamFactory().createInputStream( aFileName );
    InputStreamReader isr = new InputStreamReader( is );
    try {
      BufferedReader input = new BufferedReader( isr );
      try {
        // Skip the header line
        String line;
        while( ( line = input.readLine() ) != null ) {
          // skip empty lines
          if ( line.isEmpty() ) {
            continue;
          }
          break; // end of header
        } // empty lines are ignored

        // The matrix is sized by the requested view, which also sets where rows are placed.
        float[][] data = new float[aMatrixViewRowCount][aMatrixViewColCount];

        // Read the data values
        int currentRowIndex = 0;
        int currentColIndex = 0;
        while( ( line = input.readLine() ) != null ) {
          // skip empty lines
          if ( line.isEmpty() ) {
            continue;
          }
          StringTokenizer st = new StringTokenizer( line );

          while( st.hasMoreTokens() ) {
            // Read a number
            double value = Float.parseFloat( st.nextToken() );
            // Update the position
            if ( currentColIndex >= aMatrixViewColCount ) {
              // Wrapping to the next row happens only when another value arrives, so after the
              // last value the column index equals the view's column count.
              currentRowIndex++;
              currentColIndex = 0;
              if ( currentRowIndex >= aMatrixViewRowCount ) {
                throw new IOException( "invalid number of height values" );
              }
            }
            // Rows are stored bottom-up: the first row read lands at index aMatrixViewRowCount - 1.
            data[aMatrixViewRowCount - currentRowIndex - 1][currentColIndex] = (float) value;
            currentColIndex++;
          }
        }

        // The end position is checked against the requested counts, so a file with more or fewer
        // values is rejected.
        if ( currentRowIndex != aMatrixViewRowCount - 1 ||  currentColIndex != aMatrixViewColCount ) {
          // Exactly rows times columns values pass this check: for a 2 by 3 view, six values end
          // at row 1, column 3, with the first three in data[1] and the last three in data[0].
          throw new IOException("invalid number of height values" );
        }

        return new GridHeightMatrix( data );

      }
      catch ( NumberFormatException e ) {
        throw new IOException( "invalid data", e );
      }
      finally {
        input.close();
      }
    }
    finally {
      isr.close();
      is.close();
    }
  }

  @Override
  public Object readTile( String aFileName, int aMatrixViewColIndex, int aMatrixViewRowIndex, int aMatrixViewColCount, int aMatrixViewRowCount, int aTileColCount, int aTileRowCount ) throws IOException {
    return readHeights( aFileName, aMatrixViewColIndex, aMatrixViewRowIndex, aMatrixViewColCount, aMatrixViewRowCount, aTileColCount, aTileRowCount);
  }

}
