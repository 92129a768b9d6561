package selveria.cfmu.map.service.datamanagement;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

import selveria.cfmu.cua.domain.DateHelper;

import java.io.Serializable;

/**
 * Grid over the earth that keeps the last query date per cell.
 * 
 */
public class QueryBoundsGrid implements Serializable {

    /**
     * SerialVersionUID.
     */
    private static final long serialVersionUID = -5133995980388429723L;

    /**
     * The longitude of the west south point on the earth.
     * We use an unprojected raster, so the point is (0.0, 0.0),
     * so the longitudal shift is -180.0.
     */
    private static double lonShift = -180.0;

    /**
     * The latitude of the west south point on the earth.
     * We use an unprojected raster, so the point is (0.0, 0.0),
     * so the latitudal shift is -90.0.
     */
    private static double latShift = -90.0;

    /**
     * Reference time the stored query dates are relative to.
     */
    private static long epochLong = DateHelper.EPOCH.getTime() + 1;
    
    /**
     * Will be needed for factor between milliseconds of epoch and our four bytes.
     */
    private static long milliSecFactor = 1000;
    

    /**
     * Matrix for query time values, stored in seconds relative to {@link #epochLong}.
     * Rows follow the latitude, columns the longitude.
     */
    private int[][] queryDates;
    
    /**
     * The cell width. This should be a value which results in grid without
     * creating a matrix with too many cells (computational effort).
     */
    private double rasterCellWidth = 2.0;

    /**
     * The cell height. This should be a value which results in grid without
     * creating a matrix with too many cells (computational effort).
     */
    private double rasterCellHeight = 2.0;

    


    /**
     * Ctor.
     */
    public QueryBoundsGrid() {
        // With 2-degree cells this is 90 rows by 180 columns.
        queryDates = new int[(int) (180.0 / rasterCellHeight)][(int) (360.0 / rasterCellWidth)];
    }

    /**
     * Retrieve the minimum last query date for query bounds as passed using this method in the past.
     * E.g. setLastQueryDate(bounds, date);
     *
     * @param queryBounds the query bounds for which we want to find the last query date.
     * @return the minimum last query date for those query bounds.
     */
    public long getMinLastQueryDate(ILcdBounds queryBounds) {
        double x = queryBounds.getLocation().getX();
        double y = queryBounds.getLocation().getY();
        int x1RasterReferenceTileColumn = getReferenceTileColumn(x);
        int y1RasterReferenceTileRow = getReferenceTileRow(y);
        // The 0.001 keeps a bound ending exactly on a cell edge out of the next cell: x = -180
        // with width 4 covers columns 0 and 1 only.
        int x2RasterReferenceTileColumn = getReferenceTileColumn(x + queryBounds.getWidth() - 0.001);
        // A span crossing longitude 180 ends in a lower column; count on past the last column.
        if (x2RasterReferenceTileColumn < x1RasterReferenceTileColumn) {
            x2RasterReferenceTileColumn += queryDates[0].length;
        }
        int y2RasterReferenceTileRow = getReferenceTileRow(y + queryBounds.getHeight() - 0.001);



        // initialize the minDate
        long minLastQueryDate = Long.MAX_VALUE;

        long currentData;

        for (int k = y1RasterReferenceTileRow;
             k <= y2RasterReferenceTileRow;
             k++) {

            for (int j = x1RasterReferenceTileColumn;
                 j <= x2RasterReferenceTileColumn;
                 j++) {

                currentData = getData(k, j % queryDates[0].length);

                minLastQueryDate = minLastQueryDate > currentData ? currentData : minLastQueryDate;
            }
        }


        return minLastQueryDate;
    }

    /**
     * Private helper.
     * Gives the value of the cell with indices aRow and aColumn, so it is a type
     * independent wrapper of the queryDates[aRow][aColumn]. Row and column indices
     * beyond the matrix are wrapped back into it.
     * @param aRow Row.
     * @param aColumn Column.
     * @return Query date
     */
    private long getData(int aRow, int aColumn) {
        // An index equal to the length maps to 1, e.g. row 90 reads row 1.
        int row = aRow < queryDates.length ? aRow : aRow - queryDates.length + 1;
        int col = aColumn < queryDates[0].length ? aColumn : aColumn - queryDates[0].length + 1;

        // Cells hold seconds after epochLong; a reset cell (-1) reads as epochLong - 1000.
        long data = epochLong + (queryDates[row][col] * milliSecFactor);
        return data;
    }

    /**
     * Resets the grid. Memory will not be lost, because we reinit everything to -1 (not queried).
     */
    public void reset() {
        for (int row = 0; row < queryDates.length; row++) {
            for (int col = 0; col < queryDates[0].length; col++) {
                // -1 means 'never queried'
                queryDates[row][col] = -1;
            }
        }
    }

    /**
     * Put the last query date for given bounds. It is <b>not</b> checked if aData is 
     * greater then any existing last query date, it will be simply overwritten!
     *
     * @param aBounds the query boundaries.
     * @param aData the query date in milliseconds from epoch.
     */
    public void setLastQueryDate(ILcdBounds aBounds, long aData) {
        double x = aBounds.getLocation().getX();
        double y = aBounds.getLocation().getY();
        int x1RasterReferenceTileColumn = getReferenceTileColumn(x);
        int y1RasterReferenceTileRow = getReferenceTileRow(y);
        // Uses the same edge rule as getMinLastQueryDate, so a set followed by a get covers the
        // same cells.
        int x2RasterReferenceTileColumn = getReferenceTileColumn(x + aBounds.getWidth() - 0.001);
        // A span crossing longitude 180 ends in a lower column; count on past the last column.
        if (x2RasterReferenceTileColumn < x1RasterReferenceTileColumn) {
            x2RasterReferenceTileColumn += queryDates[0].length;
        }
        int y2RasterReferenceTileRow = getReferenceTileRow(y + aBounds.getHeight() - 0.001);
           

        for (int k = y1RasterReferenceTileRow;
             k <= y2RasterReferenceTileRow;
             k++) {

            for (int j = x1RasterReferenceTileColumn;
                 j <= x2RasterReferenceTileColumn;
                 j++) {

                setData(k, j % queryDates[0].length, aData);
            }
        }
    }

    /**
     * Private helper.
     * Puts the value aData to the cell with indices aRow and aColumn, 
     * so it is a type independent wrapper for storing to queryDates[aRow][aColumn].
     * Row and column indices beyond the matrix are wrapped back into it.
     * @param aRow Row.
     * @param aColumn Column.
     * @param aData Data.
     */
    private void setData(int aRow, int aColumn, long aData) {
        int row = aRow < queryDates.length ? aRow : aRow - queryDates.length + 1;
        int col = aColumn < queryDates[0].length ? aColumn : aColumn - queryDates[0].length + 1;

        // Stored as whole seconds; milliseconds are truncated, and the int range limits how far
        // dates can lie from epochLong.
        queryDates[row][col] = (int) ((aData - epochLong) / milliSecFactor);
    }


    /**
     * Extends the given bounds to the borders of the grid cells they cover.
     * @param aActual bounds
     * @param aNormBounds assumed to be SFCT result
     */
    public void normalizeBoundsSFCT(ILcdBounds aActual, ILcd2DEditableBounds aNormBounds) {
        int rasterX = getReferenceTileColumn(aActual.getLocation().getX());

        double lon = getRasterReferencePointLongitude(rasterX);
        
        int rasterY = getReferenceTileRow(aActual.getLocation().getY());
        double lat = getRasterReferencePointLatitude(rasterY);

        aNormBounds.move2D(lon, lat);

        int tileColumn = getReferenceTileColumn(aActual.getLocation().getX() + aActual.getWidth());
        double upperRightLon;
        // A right edge exactly at 180 wraps to column 0, so the edge is kept at 180
        // instead of the first cell's edge.
        if (aActual.getLocation().getX() + aActual.getWidth() == 180.0) {
            upperRightLon = 180.0;
        } else {
            upperRightLon = getRasterURPointLongitude(tileColumn);
        }
        double upperRightLat = getRasterURPointLatitude(getReferenceTileRow(aActual.getLocation().getY() + aActual.getHeight()));

        double width = upperRightLon - lon;
        // A span crossing the wrap yields a negative width; adding 360 restores it, e.g. 176 to
        // -176 gives -352 + 360 = 8.
        width = width < 0.0 ? width + 360.0 : width;

        aNormBounds.setHeight(upperRightLat - lat);
        aNormBounds.setWidth(width);
    }


    /**
     * Private helper.
     * Determines the reference longitude of the tile, which is related to the
     * matrix position of the class-private matrix.
     *
     * @param aColumnIndex the column index regarding the matrix representation
     *                     of the class-private matrix.
     * @return the reference longitude.
     */
    private double getRasterReferencePointLongitude(int aColumnIndex) {
        double d = (rasterCellWidth * aColumnIndex) + lonShift;
        d = d >= 180.0 ? d - 180.0 : d;
        return d;
    }

    /**
     * Private helper.
     * Determines the reference latitude of the tile, which is related to the
     * matrix position of the class-private matrix.
     *
     * @param aRowIndex the row index regarding the matrix representation
     *                  of the class-private matrix.
     * @return the reference latitude.
     */
    private double getRasterReferencePointLatitude(int aRowIndex) {
        return (rasterCellHeight * aRowIndex) + latShift;
    }

    /**
     * Private helper.
     * Returns the index of the raster's tile with respect to the real-world longitude.
     *
     * @param aLongitude the longitude for which we need the index
     *                   regarding the class-private matrix.
     * @return the tile index.
     */
    private int getReferenceTileColumn(double aLongitude) {
        double dRes = (aLongitude - lonShift) / rasterCellWidth;
        int iRes = (int) dRes;
        // Longitude 180 gives index 180, which wraps to column 0.
        iRes = iRes < queryDates[0].length ? iRes : iRes - queryDates[0].length;
        return iRes;
    }

    /**
     * Private helper.
     * Determines the longitude of the upper right corner of the tile, which is related to the
     * matrix position of the class-private matrix.
     *
     * @param aColumnIndex the column index regarding the matrix representation
     *                     of the class-private matrix.
     * @return the upper right longitude.
     */
    private double getRasterURPointLongitude(int aColumnIndex) {
        double d = (rasterCellWidth * (aColumnIndex + 1)) + lonShift;
        // wrap around: the last column ends at 180, which is -180
        d = d >= 180.0 ? d - 360.0 : d;
        return d;
    }

    /**
     * Private helper.
     * Determines the latitude of the upper right corner of the tile, which is related to the
     * matrix position of the class-private matrix.
     *
     * @param aRowIndex the row index regarding the matrix representation
     *                  of the class-private matrix.
     * @return the upper right latitude.
     */
    private double getRasterURPointLatitude(int aRowIndex) {
        return (rasterCellHeight * (aRowIndex + 1)) + latShift;
    }

    
    /**
     * Private helper.
     * Returns the index of the raster's tile with respect to the real-world latitude.
     *
     * @param aLatitude the latitude for which we need the index
     *                   regarding the class-private matrix.
     * @return the tile index.
     */
    private int getReferenceTileRow(double aLatitude) {
        double dRes = (aLatitude - latShift) / rasterCellHeight;
        // Latitude is not wrapped; 90 gives row 90, which getData and setData fold back into the
        // matrix.
        int iRes = (int) dRes;
        return iRes;
    }

}
