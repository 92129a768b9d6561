/*
 * Computes a visibility matrix over the cells of a target altitude matrix. First the observer
 * cells with a known altitude are converted into the target reference; then each target cell is
 * classified by asking the propagation function per observer, and the stored value is the
 * descriptor's special value for that class. Progress goes to the registered status listeners row
 * by row and is ended even when an exception escapes. The returned matrix shares the target
 * matrix's cells, points and reference.
 */
package com.luciad.tea;

import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.TLcdStatusEventSupport;

/**
 * The terrain-analysis module's factory of visibility matrix views, written from what the Lucy
 * visibility add-on calls. For every cell of the 'to' altitude matrix it tells whether the cell can
 * be seen from one of the cells of the 'from' altitude matrix, as the propagation function decides:
 * visible when one 'from' cell sees it, else uncertain when one may, else invisible. Cells outside
 * the 'to' shape are outside the shape, cells with an unknown altitude uncertain; when the 'from'
 * matrix has no cell with a known altitude, the cells are not computed.
 */
public class TLcdVisibilityMatrixViewFactory {

  /**
   * Holds the status listeners; every computation reports its progress through them.
   */
  private final TLcdStatusEventSupport statusEventSupport = new TLcdStatusEventSupport();

  public TLcdVisibilityMatrixViewFactory() {
  }

  public void addStatusListener(ILcdStatusListener aStatusListener) {
    statusEventSupport.addStatusListener(aStatusListener);
  }

  public void removeStatusListener(ILcdStatusListener aStatusListener) {
    statusEventSupport.removeStatusListener(aStatusListener);
  }

  /**
   * Computes the visibility of the cells of the 'to' matrix from the 'from' matrix.
   *
   * @param aFromMatrixView       the observers
   * @param aToMatrixView         the targets; the result has its cells, points and reference
   * @param aStepSize             the distance in meters between the samples of the terrain between an observer and a target
   * @param aPropagationFunction  decides whether one target is visible from one observer
   * @param aVisibilityDescriptor gives the values of the result
   * @return the visibility matrix
   */
  public ILcdVisibilityMatrixView createVisibilityMatrixView(ILcdAltitudeMatrixView aFromMatrixView, ILcdAltitudeMatrixView aToMatrixView, double aStepSize,
                                                             ILcdP2PPropagationFunction aPropagationFunction, TLcdVisibilityDescriptor aVisibilityDescriptor) {
    ILcdGeoReference reference = aToMatrixView.getReference();
    // The observers that have a known altitude, expressed in the reference of the targets.
    int from_count = aFromMatrixView.getColumnCount() * aFromMatrixView.getRowCount();
    // Sized for every observer cell, but only the first observer_count entries are filled, since
    // cells with special altitudes or outside the transformation's domain are skipped.
    TLcdXYZPoint[] observers = new TLcdXYZPoint[from_count];
    double[] observer_altitudes = new double[from_count];
    int observer_count = 0;
    TLcdGeoReference2GeoReference transformation = new TLcdGeoReference2GeoReference(aFromMatrixView.getReference(), reference);
    for (int column = 0; column < aFromMatrixView.getColumnCount(); column++) {
      for (int row = 0; row < aFromMatrixView.getRowCount(); row++) {
        double altitude = aFromMatrixView.getValue(column, row);
        if (aFromMatrixView.getAltitudeDescriptor().isSpecialValue(altitude)) {
          continue;
        }
        TLcdXYZPoint observer = new TLcdXYZPoint();
        try {
          // Observer positions are converted at zero height; their altitudes are kept apart and
          // passed to the propagation function with the observer matrix's altitude mode.
          transformation.sourcePoint2destinationSFCT(new TLcdXYZPoint(aFromMatrixView.retrieveAssociatedPointX(column, row),
                                                                      aFromMatrixView.retrieveAssociatedPointY(column, row), 0), observer);
        } catch (TLcdOutOfBoundsException e) {
          continue;
        }
        observers[observer_count] = observer;
        observer_altitudes[observer_count++] = altitude;
      }
    }

    int columns = aToMatrixView.getColumnCount();
    int rows = aToMatrixView.getRowCount();
    VisibilityMatrix result = new VisibilityMatrix(aToMatrixView, aVisibilityDescriptor);
    TLcdAltitudeDescriptor to_descriptor = aToMatrixView.getAltitudeDescriptor();
    TLcdStatusEvent.Progress progress = TLcdStatusEvent.startProgress(statusEventSupport.asListener(), this, "Computing visibility");
    try {
      TLcdXYZPoint target = new TLcdXYZPoint();
      // An interrupted thread stops the computation after the current row, and the matrix is still
      // returned.
      for (int row = 0; row < rows && !Thread.currentThread().isInterrupted(); row++) {
        for (int column = 0; column < columns; column++) {
          double altitude = aToMatrixView.getValue(column, row);
          TLcdVisibilityInterpretation visibility;
          // Order matters: an outside-shape altitude is a special value too, so it must be tested
          // before the general special-value case that gives UNCERTAIN.
          if (TLcdAltitudeInterpretation.OUTSIDE_SHAPE.equals(to_descriptor.getSpecialValueInterpretation(altitude))) {
            visibility = TLcdVisibilityInterpretation.OUTSIDE_SHAPE;
          } else if (to_descriptor.isSpecialValue(altitude)) {
            visibility = TLcdVisibilityInterpretation.UNCERTAIN;
          } else if (observer_count == 0) {
            visibility = TLcdVisibilityInterpretation.NOT_COMPUTED;
          } else {
            // The target is also placed at zero height, its altitude passed separately as for the
            // observers.
            target.move3D(aToMatrixView.retrieveAssociatedPointX(column, row), aToMatrixView.retrieveAssociatedPointY(column, row), 0);
            visibility = TLcdVisibilityInterpretation.INVISIBLE;
            // The loop stops at the first observer that sees the target. UNCERTAIN replaces
            // INVISIBLE, but a later INVISIBLE never replaces it, so one uncertain observer and no
            // seeing one gives UNCERTAIN.
            for (int i = 0; i < observer_count && visibility != TLcdVisibilityInterpretation.VISIBLE; i++) {
              TLcdVisibilityInterpretation seen = aPropagationFunction.computeVisibility(observers[i], observer_altitudes[i], aFromMatrixView.getAltitudeMode(),
                                                                                         target, altitude, aToMatrixView.getAltitudeMode(), reference, aStepSize);
              if (seen == TLcdVisibilityInterpretation.VISIBLE || seen == TLcdVisibilityInterpretation.UNCERTAIN) {
                visibility = seen;
              }
            }
          }
          // Values are stored row by row: column 2 of row 1 in a 10-column matrix is index 12. An
          // interpretation the descriptor has no value for is stored as NaN.
          result.values[row * columns + column] = aVisibilityDescriptor.getSpecialValue(visibility);
        }
        // Progress is the fraction of rows done, 0.5 after 50 of 100 rows.
        progress.progress((row + 1) / (double) rows);
      }
    } finally {
      progress.end();
    }
    return result;
  }

  /**
   * The visibility values on the cells and points of an altitude matrix.
   */
  private static class VisibilityMatrix implements ILcdVisibilityMatrixView {

    private final ILcdReferencedMatrixView cells;
    private final TLcdVisibilityDescriptor visibilityDescriptor;
    /**
     * One value per target cell, in the row-major layout the factory writes.
     */
    private final double[] values;

    VisibilityMatrix(ILcdReferencedMatrixView aCells, TLcdVisibilityDescriptor aVisibilityDescriptor) {
      cells = aCells;
      visibilityDescriptor = aVisibilityDescriptor;
      // The size comes from the cell counts at construction, while getValue reads the column count
      // live, so the wrapped matrix must keep its dimensions.
      values = new double[aCells.getColumnCount() * aCells.getRowCount()];
    }

    public TLcdVisibilityDescriptor getVisibilityDescriptor() {
      return visibilityDescriptor;
    }

    public ILcdGeoReference getReference() {
      return cells.getReference();
    }

    public double getValue(int aColumn, int aRow) {
      // Reads the layout written by the factory; column and row are checked only by the array
      // bounds.
      return values[aRow * cells.getColumnCount() + aColumn];
    }

    public double retrieveAssociatedPointX(int aColumn, int aRow) {
      return cells.retrieveAssociatedPointX(aColumn, aRow);
    }

    public double retrieveAssociatedPointY(int aColumn, int aRow) {
      return cells.retrieveAssociatedPointY(aColumn, aRow);
    }

    public int getColumnCount() {
      return cells.getColumnCount();
    }

    public int getRowCount() {
      return cells.getRowCount();
    }
  }
}
