package com.luciad.format.raster;

import com.luciad.io.StreamUtils;
import com.luciad.util.ApplicationException;
import com.luciad.util.Buffer2;
import com.luciad.util.BufferSegment2;

import java.awt.image.ColorModel;
import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * This class implements a {@link ImageDecoder} to load DMED tiles.
 *
 * <p>The canvas is defined by a list of records that each hold a grid of 4x4
 * elevation points for a given geographic coordinate.
 *
 * <p>This class reads the range of geographic coordinates from the header and
 * creates a canvas for this maximum, pre-filled with the "void" value. While
 * reading the records it keeps track of the coordinates it has seen, and crops
 * the canvas to the area it actually filled.
 *
 * @see ALcdTileDecoder
 */
public class TLcdDMEDTileDecoder extends ALcdTileDecoder implements ImageDecoder {

    // The NODATA value for DMED files
    private final static int NO_DATA_VALUE = -32767;

    // DMED header information
    private final static int HEADER_LENGTH = 14;
    /**
     * A record holds latitude at offset 0, longitude at 3, and 16 elevation fields of 6 characters
     * starting at 22, spaced 24 apart: the last one ends at 22 + 15 * 24 + 6 = 388, within 394.
     * The 14-byte header fits in the same buffer.
     */
    private final static int RECORD_LENGTH = 394;

    /**
     * Built once when the class loads, so a later TLcdDTEDColorModelFactory.setInstance does not
     * change it.
     */
    private final static ColorModel COLOR_MODEL = TLcdDTEDColorModelFactory.getInstance().getColorModel();

    @Override
    protected DecodedRaster decode(InputStream in, int index, int width, int height, int bandCount, int dataType,
                                   Buffer2 buffer2) throws ApplicationException {
        // Buffer the stream so that mark/reset can be used while reading the records
        in = new BufferedInputStream(in);
        try {
            // The canvas size comes from the header, not from width and height.
            return decodeCanvas(in, width, height, buffer2);
        } catch (Exception e) {
            throw new ApplicationException(e.getMessage(), e);
        } finally {
            try {
                // Closing the buffered wrapper also closes the caller's stream.
                in.close();
            } catch (IOException e) {
                // Ignore
            }
        }
    }

    private DecodedRaster decodeCanvas(InputStream inputStream, int width, int height, Buffer2 buffer2) throws IOException, NumberFormatException {
        // Large enough for the header as well as for one record
        byte[] buf = new byte[RECORD_LENGTH];
        if (!readRecord(inputStream, HEADER_LENGTH, buf)) {
            throw new IOException("Missing DMED header");
        }

        // The header holds the south latitude at 0, north at 3 (indicator plus 2 digits), west
        // longitude at 6 and east at 10 (indicator plus 3 digits): 14 bytes in all.
        int latS = parseLatitude(buf, 0);
        int latN = parseLatitude(buf, 3);

        int lonW = parseLongitude(buf, 6);
        int lonE = parseLongitude(buf, 10);

        // Make sure that latN >= latS
        if (latS > latN) {
            int tmp = latS;
            latS = latN;
            latN = tmp;
        }

        // Make sure that lonE >= lonW
        if (lonW > lonE) {
            int tmp = lonW;
            lonW = lonE;
            lonE = tmp;
        }

        // Counts are inclusive: latS 50 and latN 51 give 2 rows of records, so the canvas height
        // is 8.
        int latCnt = latN - latS + 1;
        int lonCnt = lonE - lonW + 1;

        // The height (resp.width) of the canvas is the number of geographic
        // coordinates in latitude (resp. longitude) multiplied by 4: 1 geographic
        // coordinate contains 4 elevation values. For each pixel we store a short
        // (i.e., 2 bytes).
        int canvasHeight = latCnt << 2;
        int canvasWidth = lonCnt << 2;
        // Example: 2 x 3 degrees gives an 8 x 12 pixel canvas of 192 bytes.
        int canvasContentSize = canvasWidth * canvasHeight * 2;
        BufferSegment2 imageData = buffer2.createBuffer(canvasContentSize);
        // The segment may start inside a larger shared array, so pixel positions are offset by
        // canvasOffset.
        int canvasOffset = imageData.getOffset();
        byte[] canvas = imageData.asByteBlock().getBytes();
        // Prepare the canvas by filling it with the no-data value
        for (int i = canvasOffset; i < canvasOffset + canvasContentSize; ) {
            // Big-endian, high byte first: -32767 is stored as 0x80, 0x01.
            canvas[i++] = (byte) (NO_DATA_VALUE >>> 8);
            canvas[i++] = (byte) (NO_DATA_VALUE);
        }

        // These stay at their extremes when no record is accepted, which keeps the crop step below
        // from running.
        int xMin = Integer.MAX_VALUE;
        int xMax = Integer.MIN_VALUE;
        int yMin = Integer.MAX_VALUE;
        int yMax = Integer.MIN_VALUE;

        for (int i = 0; i < canvasContentSize; i += 2) {
            try {
                // Stop at the end of the stream
                if (!readRecord(inputStream, RECORD_LENGTH, buf)) {
                    break;
                }
                // Extract the current latitude and longitude
                int lat = parseLatitude(buf, 0);
                int lon = parseLongitude(buf, 3);
                // Only use records within the range of the header
                if (latS <= lat && lat <= latN &&
                    lonW <= lon && lon <= lonE) {
                    // Update the canvas ranges
                    xMin = Math.min(xMin, lat);
                    xMax = Math.max(xMax, lat);
                    yMin = Math.min(yMin, lon);
                    yMax = Math.max(yMax, lon);
                    // Fill the canvas with the 4x4 elevation points
                    int k = HEADER_LENGTH + 8;
                    for (int u = 0; u < 4; u++) {
                        for (int v = 0; v < 4; v++) {
                            String tmp = new String(buf, 0, k, 6).trim();
                            short elevation;
                            if (tmp.length() == 0) {
                                // An empty value means no data
                                elevation = NO_DATA_VALUE;
                            } else {
                                elevation = Short.parseShort(tmp);
                            }
                            // Rows run from north to south, so latitude is flipped. Example: with
                            // canvasHeight 8, lat == latS and v == 0 land on row 7, the bottom
                            // row.
                            int x = u + ((lon - lonW) << 2);
                            int y = (canvasHeight - ((lat - latS) << 2) - v - 1) * canvasWidth;
                            int pos = canvasOffset + 2 * (x + y);
                            canvas[pos] = (byte) (elevation >>> 8);
                            canvas[pos + 1] = (byte) (elevation);
                            k += 24;
                        }
                    }
                }
            } catch (NumberFormatException e) {
                // Skip records that cannot be parsed
            }
        }

        // Resize the canvas if the model was not fully filled
        int newHeight;
        int newWidth;
        // If no record was accepted, the full header-sized canvas is returned, filled with
        // no-data.
        if (xMin <= xMax && yMin <= yMax) {
            newHeight = (xMax - xMin + 1) << 2;
            newWidth = (yMax - yMin + 1) << 2;
            if (newHeight < canvasHeight || newWidth < canvasWidth) {
                int writePos = canvasOffset;
                // This starts at the first row of the northernmost filled latitude, (latN - xMax)
                // * 4, and the first column of the westernmost filled longitude, (yMin - lonW) *
                // 4, at 2 bytes per pixel.
                int readPos = canvasOffset + (((latN - xMax) * canvasWidth + (yMin - lonW)) << 2) * 2;
                for (int i = 0; i < newHeight; ++i) {
                    int rowRead = readPos + (i * canvasWidth) * 2;
                    for (int j = 0; j < newWidth; ++j) {
                        // The copy works in place: the write position never passes the read
                        // position, because rows are read with stride canvasWidth >= newWidth.
                        canvas[writePos++] = canvas[rowRead++];
                        canvas[writePos++] = canvas[rowRead++];
                    }
                }
                canvasHeight = newHeight;
                canvasWidth = newWidth;
            }
        }

        // One band of 16-bit samples.
        return new RasterInfo(canvasWidth, canvasHeight, 1, Short.SIZE, 0, false, COLOR_MODEL, imageData);
    }

    /**
     * Returns false when readFully reports EOF. Separators after the record are skipped so that
     * the next read starts on record data.
     */
    private boolean readRecord(InputStream in, int recordLength, byte[] buf) throws IOException {
        try {
            StreamUtils.readFully(in, buf, 0, recordLength);
        } catch (EOFException e) {
            return false;
        }

        // Skip spaces, line feeds and carriage returns
        int ch;
        do {
            in.mark(2);
            ch = in.read();
        } while (ch == ' ' || ch == '\n' || ch == '\r');
        // Puts back the first byte that is not a separator, or the end of the stream.
        in.reset();
        return true;
    }

    /**
     * Degrees are 2 digits after the indicator. Any indicator other than N or n gives a negative
     * value: "N51" is 51 and "S05" is -5.
     */
    private int parseLatitude(byte[] latitudeBuf, int k) throws NumberFormatException {
        // Extract the indicator (N/S)
        char latitudeIndicator = (char) latitudeBuf[k];
        // Parse the degrees
        int n = Integer.parseInt(new String(latitudeBuf, 0, k + 1, 2));
        // Apply the indicator to the absolute value
        return latitudeIndicator == 'N' || latitudeIndicator == 'n' ? n : -n;
    }

    /**
     * Degrees are 3 digits after the indicator. Any indicator other than E or e gives a negative
     * value: "W004" is -4.
     */
    private int parseLongitude(byte[] longitudeBuf, int k) throws NumberFormatException {
        // Extract the indicator (E/W)
        char longitudeIndicator = (char) longitudeBuf[k];
        // Parse the degrees
        int n = Integer.parseInt(new String(longitudeBuf, 0, k + 1, 3));
        // Apply the indicator to the absolute value
        return longitudeIndicator == 'E' || longitudeIndicator == 'e' ? n : -n;
    }

}
