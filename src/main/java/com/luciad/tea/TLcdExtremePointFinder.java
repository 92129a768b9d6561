/*
 * Finds the most extreme cells of a referenced matrix view in three stages. A flood fill over the
 * whole matrix collects one candidate cell for each local extreme plateau, the candidates are
 * sorted from most to least extreme, and a greedy pass keeps each candidate that is separate from
 * every point kept so far, until the requested count is reached. Highest and lowest searches share
 * one code path by multiplying every value by a sign of +1 or -1. The matrix view must be set
 * before a search, and an interrupted thread ends the greedy pass with the points kept so far.
 */
package com.luciad.tea;

import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.TLcdStatusEventSupport;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The terrain-analysis module's extreme point finder, written from what the Lucy extreme point
 * add-on calls: it finds the highest or lowest points of a referenced matrix view.
 * <p/>
 * Candidates are the local extremes of the matrix: plateaus of cells with one value, up to rounding
 * (a single cell, or connected cells) without a higher (lower) neighbouring value, each given by its cell nearest to
 * its centre, taken from the most extreme on. A candidate is reported when, for
 * every point reported before it, it lies at least the minimum distance separation away, or the
 * terrain on the straight line between the two drops (rises, for the lowest points) at least the
 * minimum value separation below (above) the candidate. Special values of an altitude matrix are
 * skipped. The points are expressed in the reference of the matrix, with the value as Z.
 */
public class TLcdExtremePointFinder {

  /**
   * The kind of extreme points to find.
   */
  public enum Type {
    LOWEST_POINTS("Lowest points"),
    HIGHEST_POINTS("Highest points");

    private final String displayName;

    Type(String aDisplayName) {
      displayName = aDisplayName;
    }

    public String toString() {
      return displayName;
    }
  }

  private final TLcdStatusEventSupport statusEventSupport = new TLcdStatusEventSupport();
  /**
   * The matrix searched, read on every call; findExtremePoints needs it set through
   * setReferencedMatrixView first.
   */
  private ILcdReferencedMatrixView matrixView;

  public TLcdExtremePointFinder() {
  }

  public void addStatusListener(ILcdStatusListener aStatusListener) {
    statusEventSupport.addStatusListener(aStatusListener);
  }

  public void removeStatusListener(ILcdStatusListener aStatusListener) {
    statusEventSupport.removeStatusListener(aStatusListener);
  }

  /**
   * Sets the matrix in which the extreme points are searched.
   */
  public void setReferencedMatrixView(ILcdReferencedMatrixView aMatrixView) {
    matrixView = aMatrixView;
  }

  /**
   * Finds extreme points in the matrix view.
   *
   * @param aExtremePointMode      the highest or the lowest points
   * @param aRequestedPointCount   the maximum number of points
   * @param aMinValueSeparation    the drop (rise) of the terrain, in the unit of the matrix values, that
   *                               separates two points closer than the distance separation
   * @param aMinDistanceSeparation the distance in meters from which two points are always separate
   * @return the points found, the most extreme first; an empty list when the matrix has no values
   */
  public List findExtremePoints(Type aExtremePointMode, int aRequestedPointCount, double aMinValueSeparation, double aMinDistanceSeparation) {
    // With this sign, the lowest points become the highest of the negated values, so every
    // comparison below is written for maxima only.
    final int sign = aExtremePointMode == Type.HIGHEST_POINTS ? 1 : -1;
    List<int[]> candidates = new ArrayList<int[]>();
    int columns = matrixView.getColumnCount();
    int rows = matrixView.getRowCount();
    // One flag per cell, indexed row * columns + column. It is shared with findPlateauExtreme, so
    // each plateau is flood-filled once, whichever of its cells the scan reaches first.
    boolean[] visited = new boolean[columns * rows];
    for (int column = 0; column < columns; column++) {
      for (int row = 0; row < rows; row++) {
        if (!visited[row * columns + column] && isValid(column, row)) {
          int[] extreme = findPlateauExtreme(column, row, sign, visited);
          if (extreme != null) {
            candidates.add(extreme);
          }
        }
      }
    }
    // Sorts from most to least extreme; the sort is stable, so candidates of equal value keep
    // their scan order.
    Collections.sort(candidates, (a, b) -> Double.compare(sign * matrixView.getValue(b[0], b[1]), sign * matrixView.getValue(a[0], a[1])));

    List<int[]> accepted = new ArrayList<int[]>();
    TLcdStatusEvent.Progress progress = TLcdStatusEvent.startProgress(statusEventSupport.asListener(), this, "Finding extreme points");
    try {
      // A candidate only competes with points already kept, and those are at least as extreme. A
      // requested count of zero or less gives an empty list.
      for (int i = 0; i < candidates.size() && accepted.size() < aRequestedPointCount && !Thread.currentThread().isInterrupted(); i++) {
        int[] candidate = candidates.get(i);
        boolean separate = true;
        for (int j = 0; j < accepted.size() && separate; j++) {
          separate = isSeparate(candidate, accepted.get(j), sign, aMinValueSeparation, aMinDistanceSeparation);
        }
        if (separate) {
          accepted.add(candidate);
        }
        // Progress counts the candidates examined, so it can stop below 1 when enough points are
        // found early.
        progress.progress((i + 1) / (double) candidates.size());
      }
    } finally {
      progress.end();
    }

    List result = new ArrayList();
    ILcdGeoReference reference = matrixView.getReference();
    for (int[] cell : accepted) {
      double x = matrixView.retrieveAssociatedPointX(cell[0], cell[1]);
      double y = matrixView.retrieveAssociatedPointY(cell[0], cell[1]);
      double value = matrixView.getValue(cell[0], cell[1]);
      // A geodetic reference gets lon/lat/height points and any other reference gets XYZ points,
      // with the cell value as the height or Z.
      result.add(reference instanceof ILcdGeodeticReference ? new TLcdLonLatHeightPoint(x, y, value) : new TLcdXYZPoint(x, y, value));
    }
    return result;
  }

  /**
   * A cell counts only when its value is not NaN and, for an altitude matrix, not a special value
   * of its descriptor; invalid cells are neither candidates nor neighbours.
   */
  private boolean isValid(int aColumn, int aRow) {
    double value = matrixView.getValue(aColumn, aRow);
    if (Double.isNaN(value)) {
      return false;
    }
    return !(matrixView instanceof ILcdAltitudeMatrixView) ||
           !((ILcdAltitudeMatrixView) matrixView).getAltitudeDescriptor().isSpecialValue(value);
  }

  /**
   * Visits the plateau (the cells connected to the given one with the same value, up to rounding) and returns its
   * cell nearest to its centre when no neighbour of the plateau is more extreme, or null.
   */
  private int[] findPlateauExtreme(int aColumn, int aRow, int aSign, boolean[] aVisited) {
    int columns = matrixView.getColumnCount();
    double value = matrixView.getValue(aColumn, aRow);
    List<int[]> plateau = new ArrayList<int[]>();
    ArrayDeque<int[]> queue = new ArrayDeque<int[]>();
    queue.add(new int[]{aColumn, aRow});
    aVisited[aRow * columns + aColumn] = true;
    // Cleared by any more extreme neighbour, but the fill still runs to the end so that the whole
    // plateau is marked visited and never tried again from another of its cells.
    boolean extreme = true;
    double column_sum = 0;
    double row_sum = 0;
    while (!queue.isEmpty()) {
      int[] cell = queue.poll();
      plateau.add(cell);
      column_sum += cell[0];
      row_sum += cell[1];
      for (int column = Math.max(0, cell[0] - 1); column <= Math.min(columns - 1, cell[0] + 1); column++) {
        for (int row = Math.max(0, cell[1] - 1); row <= Math.min(matrixView.getRowCount() - 1, cell[1] + 1); row++) {
          if (!isValid(column, row)) {
            continue;
          }
          double neighbour = matrixView.getValue(column, row);
          // Flat ground is one plateau, however the matrix rounds its values.
          if (Math.abs(neighbour - value) <= 1e-9 * Math.abs(value)) {
            if (!aVisited[row * columns + column]) {
              aVisited[row * columns + column] = true;
              queue.add(new int[]{column, row});
            }
          } else if (aSign * neighbour > aSign * value) {
            // A valid neighbour outside the tolerance disqualifies the plateau when it is more
            // extreme. Invalid neighbours are skipped, so a plateau next to no-data cells can
            // still qualify.
            extreme = false;
          }
        }
      }
    }
    if (!extreme) {
      return null;
    }
    // The centroid can fall outside a curved or ring-shaped plateau, so the plateau cell closest
    // to it is returned. For cells (0,0), (1,0) and (2,0) the centroid is (1,0); on a tie the
    // strict comparison keeps the cell the fill found first.
    double center_column = column_sum / plateau.size();
    double center_row = row_sum / plateau.size();
    int[] nearest = plateau.get(0);
    for (int[] cell : plateau) {
      if (Math.hypot(cell[0] - center_column, cell[1] - center_row) < Math.hypot(nearest[0] - center_column, nearest[1] - center_row)) {
        nearest = cell;
      }
    }
    return nearest;
  }

  private boolean isSeparate(int[] aCandidate, int[] aAccepted, int aSign, double aMinValueSeparation, double aMinDistanceSeparation) {
    TLcdXYZPoint candidate = new TLcdXYZPoint(matrixView.retrieveAssociatedPointX(aCandidate[0], aCandidate[1]),
                                              matrixView.retrieveAssociatedPointY(aCandidate[0], aCandidate[1]), 0);
    TLcdXYZPoint accepted = new TLcdXYZPoint(matrixView.retrieveAssociatedPointX(aAccepted[0], aAccepted[1]),
                                             matrixView.retrieveAssociatedPointY(aAccepted[0], aAccepted[1]), 0);
    // Points this far apart in the matrix reference are separate without looking at the terrain
    // between them.
    if (TLcdAltitudeMatrixViewFactory.distance(matrixView.getReference(), candidate, accepted) >= aMinDistanceSeparation) {
      return true;
    }
    // The most extreme opposite value on the line between the two cells, the candidate excluded.
    double candidate_value = aSign * matrixView.getValue(aCandidate[0], aCandidate[1]);
    double saddle = candidate_value;
    // Walks the cells on the straight line from the candidate to the kept point, one step per cell
    // along the longer axis, rounding the other coordinate; the last step is the kept point
    // itself.
    int steps = Math.max(Math.abs(aAccepted[0] - aCandidate[0]), Math.abs(aAccepted[1] - aCandidate[1]));
    for (int i = 1; i <= steps; i++) {
      int column = aCandidate[0] + Math.round((aAccepted[0] - aCandidate[0]) * i / (float) steps);
      int row = aCandidate[1] + Math.round((aAccepted[1] - aCandidate[1]) * i / (float) steps);
      if (isValid(column, row)) {
        saddle = Math.min(saddle, aSign * matrixView.getValue(column, row));
      }
    }
    // Example for highest points: a candidate of 500 and a lowest value of 420 on the line give a
    // drop of 80, which is separate for a separation of 50 but not for 100. A separation of zero
    // or less always passes, because the saddle never exceeds the candidate.
    return candidate_value - saddle >= aMinValueSeparation;
  }
}
