package com.luciad.geodesy;

import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.shape.shape2D.TLcdLonLatBounds;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * Reads a grid of heights from a text file. The first non empty line is a header containing the
 * minimum and maximum latitude, the minimum and maximum longitude and the latitude and longitude
 * steps; the following lines contain the height values.
 */
class TextGridDecoder extends ALcdGridMatrixViewDecoder{

  /**
   * Returns whether the decoder can decode the given filename.
   *
   * @param fName a file name
   * @return always <code>true</code>
   */
  @Override
  public boolean canDecode(String fName) {
    return true;
  }

  @Override
  public GridDescriptor readHeader(String aFile) throws IOException {
    // Both streams are closed in the outer finally, even when parsing throws.
    InputStream in = new TLcdInputStreamFactory().createInputStream(aFile);
    InputStreamReader ir = new InputStreamReader(in);
    try {
      BufferedReader bf = new BufferedReader(ir);
      try{
        String s;
        //use the first non empty line as header
        do{
          s = bf.readLine();

          if (s == null) {
            // A file with no non-empty line yields null rather than an exception.
            return null;
          }
        }while(s.isEmpty());

        // Tokens are separated by whitespace. Extra tokens are ignored, and fewer than six end in
        // an IOException.
        StringTokenizer st = new StringTokenizer(s);

        // The header gives latitudes before longitudes, while the bounds below take longitude
        // first.
        double minLat = Double.parseDouble( st.nextToken());
        double maxLat = Double.parseDouble( st.nextToken());
        double minLon = Double.parseDouble( st.nextToken());
        double maxLon = Double.parseDouble( st.nextToken());
        double deltaLat = Double.parseDouble( st.nextToken());
        double deltaLon = Double.parseDouble( st.nextToken());

        double dLon = maxLon - minLon;
        double dLat = maxLat - minLat;

        // The vertex counts include both ends, and rounding absorbs division error. Example: 0 to
        // 10 in steps of 0.5 gives 21.
        int nRows = (int)Math.round( dLat / deltaLat + 1);
        int nColumns = (int)Math.round( dLon / deltaLon + 1);

        return new GridDescriptor(new TLcdLonLatBounds(minLon, minLat, dLon, dLat), nColumns, nRows, deltaLon, deltaLat, false);
      }
      catch (NumberFormatException e) {
        throw new IOException("invalid header", e);
      } catch (NoSuchElementException e){
        throw new IOException("invalid header", e);
      } finally{
        bf.close();
      }
    }
    finally {
      ir.close();
      in.close();
    }
  }

  public GridHeightData readHeightGrid(String aFile, int aMatrixViewColIndex, int aMatrixViewRowIndex, int aMatrixViewColCount, int aMatrixViewRowCount, int aTileColCount, int aTileRowCount) throws IOException {
    InputStream in = new TLcdInputStreamFactory().createInputStream(aFile);
    InputStreamReader ir = new InputStreamReader(in);
    try{
      BufferedReader bf = new BufferedReader(ir);
      try{
        String s;
        // Skips the header line. If the file ends here, the data loop reads nothing and the count
        // check below throws.
        do{
          s = bf.readLine();
          //skip the header (first non empty line)
          if (s == null) {
            break;
          }
        }while(s.isEmpty());

        //data
        float[][] result = new float[aMatrixViewRowCount][aMatrixViewColCount];

        // The array is sized by the matrix view counts, which also set where rows are placed.
        float z;
        int rowIndex = 0;
        int colIndex = 0;
        while((s = bf.readLine()) != null){
          if (!s.isEmpty()){
            StringTokenizer st = new StringTokenizer(s);
            while(st.hasMoreTokens()){
              z = Float.parseFloat(st.nextToken());
              // Filling moves to the next row when a row is full, so values may be spread over
              // lines in any way.
              if (colIndex >= aMatrixViewColCount){
                rowIndex++;
                colIndex = 0;
                if (rowIndex >= aMatrixViewRowCount) {
                  throw new IOException("invalid number of height values");
                }
              }
              // Rows are stored flipped: the first row read goes to the highest array index.
              result[aMatrixViewRowCount - rowIndex - 1][colIndex] = z;
              colIndex++;
            }
          }
        }

        // After the loop rowIndex is the last row's index and colIndex that row's value count. The
        // check accepts only the requested row and column counts.
        if ( rowIndex != aMatrixViewRowCount - 1 || colIndex != aMatrixViewColCount) {
          throw new IOException("invalid number of height values");
        }

        return new GridHeightData(result);
      }
      catch (NumberFormatException e){
        throw new IOException("invalid data", e);
      } finally {
        bf.close();
      }
    }
    finally {
      ir.close();
      in.close();
    }
  }

  @Override
  public Object decodeTile(String aFilename, int aColIndex, int aRowIndex, int gridWidth, int gridHeight, int tileWidth, int tileHeight) throws IOException {
    // Grid and tile sizes are forwarded in the same order as readHeightGrid's parameters.
    return readHeightGrid(aFilename, aColIndex, aRowIndex, gridWidth, gridHeight, tileWidth, tileHeight);
  }
}
