/*
 * Stores the latest sweep of radar video as records of cell values, one per azimuth sector. Each
 * new record first evicts every stored record whose sector overlaps its own, so stored sectors
 * never overlap. Reads and writes are synchronized on the radar, and getRecords hands out a
 * snapshot, so callers can iterate while records keep arriving.
 */
package com.luciad.internal.realtime.radar;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.model.ILcdModelReference;
import com.luciad.projection.TLcdAzimuthalEquidistant;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.ILcdPoint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

/**
 * The video a radar has swept: for each azimuth sector, its latest record of range cells. A new
 * record replaces the records of the last sweep that overlap its sector, so the radar holds one
 * full turn of the antenna.
 */
public class TLinRadar {

  /**
   * Keyed by start azimuth, so iteration runs clockwise from north. A record with the same start
   * azimuth as a stored one replaces it either way.
   */
  private final TreeMap<Double, Record> fRecords = new TreeMap<>();

  /**
   * The reference of the positions around a radar: metres east and north of the radar, on an
   * azimuthal equidistant projection centred on it, turned by the orientation of the platform
   * that carries the radar.
   *
   * @param aRadarPosition            the position of the radar, in longitude and latitude
   * @param aRadarPlatformOrientation the orientation of the platform, in degrees
   */
  public static ILcdModelReference createModelReference(ILcdPoint aRadarPosition, double aRadarPlatformOrientation) {
    // The orientation is converted from degrees to the radians that the grid reference's rotation
    // takes.
    return new TLcdGridReference(new TLcdGeodeticDatum(), new TLcdAzimuthalEquidistant(aRadarPosition),
                                 0, 0, 1, 1, Math.toRadians(aRadarPlatformOrientation));
  }

  /**
   * Forgets all video, as when the radar that sends it changes.
   */
  public synchronized void reset() {
    fRecords.clear();
  }

  /**
   * Adds the video of one azimuth sector.
   *
   * @param aIndex         the index of the record in the video (records replace each other by
   *                       their sector, not by their index)
   * @param aTime          the time of the record, in milliseconds
   * @param aStartAzimuth  the start of the sector, in degrees clockwise from north
   * @param aEndAzimuth    the end of the sector, in degrees clockwise from north
   * @param aStartRange    the number of cells before the first cell of the record
   * @param aCellRange     the range of a cell, in metres
   * @param aBitsPerCell   the number of significant bits of a cell value
   * @param aCells         the cell values
   * @param aCellCount     the number of cells of the record
   * @param aCellStep      the step between the values of consecutive cells in aCells
   */
  public synchronized void addRecord(int aIndex, long aTime, double aStartAzimuth, double aEndAzimuth, int aStartRange,
                                     double aCellRange, int aBitsPerCell, int[] aCells, int aCellCount, int aCellStep) {
    // Copies every aCellStep-th value. With count 3 and step 2, cells gets aCells[0], aCells[2]
    // and aCells[4], so aCells needs at least (count - 1) * step + 1 entries.
    int[] cells = new int[aCellCount];
    for (int i = 0; i < aCellCount; i++) {
      cells[i] = aCells[i * aCellStep];
    }
    Record record = new Record(aTime, aStartAzimuth, aEndAzimuth, aStartRange, aCellRange, aBitsPerCell, cells);
    // Evicts before inserting. A new sector from 5 to 15 removes a stored 0 to 10, which contains
    // 5, and a stored 10 to 20, since the new sector contains 10.
    for (Iterator<Record> it = fRecords.values().iterator(); it.hasNext(); ) {
      if (it.next().overlaps(record)) {
        it.remove();
      }
    }
    // aIndex is not stored; only the start azimuth keys the record.
    fRecords.put(aStartAzimuth, record);
  }

  /**
   * @return the records of the last turn, ordered by their start azimuth
   */
  public synchronized List<Record> getRecords() {
    // A copy taken under the lock, so later adds do not change the returned list.
    return new ArrayList<>(fRecords.values());
  }

  /**
   * The video of one azimuth sector.
   */
  public static final class Record {

    private final long fTime;
    private final double fStartAzimuth;
    private final double fEndAzimuth;
    private final int fStartRange;
    private final double fCellRange;
    private final int fBitsPerCell;
    private final int[] fCells;

    Record(long aTime, double aStartAzimuth, double aEndAzimuth, int aStartRange, double aCellRange,
           int aBitsPerCell, int[] aCells) {
      fTime = aTime;
      fStartAzimuth = aStartAzimuth;
      fEndAzimuth = aEndAzimuth;
      fStartRange = aStartRange;
      fCellRange = aCellRange;
      fBitsPerCell = aBitsPerCell;
      fCells = aCells;
    }

    /**
     * @return the time of the record, in milliseconds
     */
    public long getTime() {
      return fTime;
    }

    public double getStartAzimuth() {
      return fStartAzimuth;
    }

    public double getEndAzimuth() {
      return fEndAzimuth;
    }

    /**
     * @return the range of the inner edge of cell aCell, in metres
     */
    public double getCellStart(int aCell) {
      // With a start range of 10 cells and 50 m cells, cell 2 starts at (10 + 2) * 50 = 600 m.
      return (fStartRange + aCell) * fCellRange;
    }

    /**
     * @return the value of each cell, from 0 to 2<sup>bits per cell</sup> - 1
     */
    public int[] getCells() {
      return fCells;
    }

    public int getMaxCellValue() {
      // With 4 bits per cell, 1 << 4 is 16, so values run up to 15.
      return (1 << fBitsPerCell) - 1;
    }

    /**
     * A sector that passes north ends at a smaller azimuth than it starts.
     */
    private boolean overlaps(Record aOther) {
      // Two sectors overlap when either holds the other's start. Checking one direction only would
      // miss a stored sector that starts inside the new one.
      return contains(aOther.fStartAzimuth) || aOther.contains(fStartAzimuth);
    }

    private boolean contains(double aAzimuth) {
      // For a sector from 350 to 10, azimuth 5 passes the second test (5 < 10) and 20 fails both.
      // The end azimuth itself is excluded.
      return fStartAzimuth <= fEndAzimuth ? aAzimuth >= fStartAzimuth && aAzimuth < fEndAzimuth
                                          : aAzimuth >= fStartAzimuth || aAzimuth < fEndAzimuth;
    }
  }
}
