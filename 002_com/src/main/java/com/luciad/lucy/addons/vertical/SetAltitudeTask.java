/*
 * Raises a profile polyline to a fixed height above the profile values sampled along it, then
 * commits the result as an undoable edit. run copies the shape on the event thread and sets each
 * vertex altitude with applyAltitude. When the panel is active, insertIntermediatePoints adds
 * vertices wherever the sampled profile plus the height rises above the line. A model listener can
 * interrupt this thread; both passes then stop early and no commit is made. The commit copies the
 * working points back into the original shape under the model's write lock on the event thread.
 */
package com.luciad.lucy.addons.vertical;

import com.luciad.util.concurrent.TLcdLockUtil;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.undo.CommandFactory;
import com.luciad.internal.samples.common.undo.UndoableCreationException;
import com.luciad.internal.samples.common.undo.UndoableEdit;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModel;
import com.luciad.util.StatusEvent;
import com.luciad.util.StatusEventSupport;
import com.luciad.util.TaskContext;
import com.luciad.util.concurrent.AutoLock;

import javax.swing.SwingUtilities;

class SetAltitudeTask implements Runnable {

  private final Object element;

  private final com.luciad.shape.editable.EditablePointList shape;

  private final ILcyLucyEnv application;

  private final VerticalProfileLayer editor;

  private final StatusEventSupport<VerticalViewPanel> statusBus;

  private final VerticalViewPanel settings;

  /**
   * The copy that both passes modify; the original shape is changed only in the commit step.
   */
  private com.luciad.shape.editable.EditablePointList workingShape;

  public SetAltitudeTask(final com.luciad.shape.editable.EditablePointList aShape,
                         final Object aElement,
                         final ILcyLucyEnv aApplication,
                         final VerticalProfileLayer aEditor,
                         final StatusEventSupport<VerticalViewPanel> aStatusBus,
                         final VerticalViewPanel aSettings) {
    shape = aShape;
    element = aElement;
    application = aApplication;
    editor = aEditor;
    statusBus = aStatusBus;
    settings = aSettings;
  }

  public void run() {
    // Captures the worker thread so that model changes during the work can interrupt it.
    InterruptOnModelChangeListener listener = new InterruptOnModelChangeListener(Thread
            .currentThread(),
            element);
    ILcdModel model = editor.getModel();
    try (TaskContext taskContext = StatusEvent.startTask(statusBus.asListener(),
            settings,
            Language.getString("Setting altitude..."))) {
      model.addModelListener(listener);
      // The copy is made on the event thread and waited for, so later steps see a complete working
      // shape.
      TLcdAWTUtil.invokeAndWait(() -> workingShape = toEditableShape(shape));
      final double height = settings.getHeight();
      applyAltitude(workingShape, height, taskContext);
      if (settings.isActive()) {
        insertIntermediatePoints(workingShape, height, taskContext);
      }
      // An interrupt from either pass or from the model listener drops the whole result and
      // nothing is committed.
      if (!Thread.currentThread().isInterrupted()) {
        SwingUtilities.invokeLater(() -> {
          boolean copied = false;
          Object object = editor.getObject();
          // The write lock covers command creation, copy-back and commit, so no reader sees a
          // half-copied shape.
          try (AutoLock scope = TLcdLockUtil.writeLock(model)) {
            UndoableEdit command = CommandFactory
                    .createCommand(Language.getString("Edit shape"),
                            new PointListWrapper(editor.retrievePointList(element)),
                            element,
                            model,
                            null,
                            true);
            copyShape(workingShape, shape);
            copied = true;
            command.commit();
            // Only commands that can be undone are registered with the application's undo manager.
            if (command.canUndo()) {
              application.getUndoManager().addUndoable(command);
            }
            model.elementChanged(object, 1);
          } catch (UndoableCreationException e) {
            VerticalViewPanel.sLogger.error("Creating undoable for changed element "
                    + element + " in vertical view has failed");
          }
          // Selection and repaint happen only after a successful copy-back; a failed command
          // creation leaves the shape unchanged and only logs an error.
          if (copied) {
            editor.setSelection(new com.luciad.view.TLcdDomainObjectContext(object,
                    model,
                    editor.getLayer(),
                    editor.getView()));
            editor.update();
            model.fireCollectedModelChanges();
          }
        });
      }
    } finally {
      // Runs even after an exception or an interrupt, so the listener never outlives the task.
      model.removeModelListener(listener);
    }
  }

  private void applyAltitude(com.luciad.shape.editable.EditablePointList aPolyline,
                             final double aHeight,
                             TaskContext<VerticalViewPanel> aMonitor) {
    // And set min or max altitude at all points of polyline
    int pointCount = aPolyline.getPointCount();
    // Highest index of a segment start; a 4-point shape gives 2, so points 0 to 2 read segments 0
    // to 2.
    int delta = pointCount - 2;
    boolean last = false;
    for (int i = 0; i < pointCount; i++) {
      int pointIndex = i;
      // The final vertex has no segment of its own, so it reads the last segment's final sample;
      // last is set only on this final iteration.
      if ( pointIndex > delta ) {
        pointIndex = delta;
        last = true;
      }
      // Both start at 0 and only move outward, so max never drops below 0 and min never rises
      // above 0.
      double max = 0.0;
      double min = 0.0;
      int profileCount = editor.getSubProfileCount();
      for (int j = 0; j < profileCount; j++) {
        int intervalCount = editor.subProfilePointCount(pointIndex, j);
        int k = 0;
        if ( last ) {
          k = Math.max(intervalCount-1, 0);
        }
        if (k < intervalCount) {
          // A sample that throws IndexOutOfBoundsException adds nothing to max or min.
          try {
            double val = editor.maxZ(k, pointIndex, j);
            if (!Double.isNaN(val) && val > max) {
              max = val;
            }
            val = editor.minZ(k, pointIndex, j);
            if (!Double.isNaN(val) && val < min) {
              min = val;
            }
          } catch (IndexOutOfBoundsException e) {
          }
        }
      }
      // The highest sample wins when it is above 0; otherwise the lowest is used. Samples of 120
      // and -5 with a height of 50 give 170, and samples of -30 and -80 give -80 + 50 = -30.
      double value = max == 0.0 ? min : max;
      value += aHeight;
      com.luciad.shape.editable.EditablePoint point = (com.luciad.shape.editable.EditablePoint) aPolyline.getPoint(i);
      point.move3D(point.getX(), point.getY(), value);
      // Progress is i over pointCount, so it reports 0 at the first point and stays short of 1.
      aMonitor.progress((double) i / pointCount,
                            Language.getString("Setting altitude..."));
      if (Thread.currentThread().isInterrupted()) {
        return;
      }
    }
  }

  private void insertIntermediatePoints(com.luciad.shape.editable.EditablePointList aPolyline,
                                        final double aHeight,
                                        TaskContext<VerticalViewPanel> aMonitor) {
    // Update polyline to provide a best fit for min/max profile
    double progress = 0.0;
    // Counts one step per sample gap in every sub-profile of every original segment; this total is
    // the denominator for progress.
    long totalDelta = 0;
    // Number of original segments; this bound stays fixed while inserts lengthen the polyline.
    int shapeCount = aPolyline.getPointCount() - 1;
    for (int i = 0; i < shapeCount; i++) {
      int profileCount = editor.getSubProfileCount();
      for (int j = 0; j < profileCount; j++) {
        totalDelta += editor.subProfilePointCount(i, j) - 1;
      }
    }
    int endPoint;
    com.luciad.shape.ILcdPoint startP;
    com.luciad.shape.ILcdPoint endP;
    int pointsAdded = 0;
    for (int i = 0; i < shapeCount; i++) {
      // Earlier inserts shift the indices, so original vertex i now sits at i plus pointsAdded.
      final int segmentStart = i + pointsAdded;
      final com.luciad.shape.ILcdPoint segmentStartP = aPolyline.getPoint(segmentStart);
      // The segment end likewise lies at i + pointsAdded + 1, and that index moves forward with
      // every insertion inside this segment.
      endP = aPolyline.getPoint(i + pointsAdded + 1);
      int profileCount = editor.getSubProfileCount();
      for (int j = 0; j < profileCount; j++) {
        // Every sub-profile covers the whole segment, so it restarts from the segment start.
        int insertAt = segmentStart + 1;
        // endPoint is the last sample index; only samples 0 to endPoint-1 are tested by the loop
        // below.
        endPoint = editor.subProfilePointCount(i, j) - 1;
        int point = 0;
        while (point < endPoint) {
          // The sample is compared with the polyline as it stands, between the points before and
          // after it, which earlier sub-profiles may have inserted. For example, between points at
          // 0.4 and 1 of the segment, point 7 of endPoint 10 gives (0.7-0.4)/(1-0.4) = 0.5.
          double f = (double) point / endPoint;
          while (insertAt < i + pointsAdded + 1
                  && fractionAlong(aPolyline.getPoint(insertAt), segmentStartP, endP) <= f) {
            insertAt++;
          }
          startP = aPolyline.getPoint(insertAt - 1);
          com.luciad.shape.ILcdPoint nextP = aPolyline.getPoint(insertAt);
          double startF = fractionAlong(startP, segmentStartP, endP);
          double r = (f - startF) / (fractionAlong(nextP, segmentStartP, endP) - startF);
          double z1 = startP.getZ();
          double z2 = nextP.getZ();
          double z = z1 + r * (z2 - z1); // polyline
          double max = editor.maxZ(point, i, j);
          if (!Double.isNaN(max)) {
            double min = editor.minZ(point, i, j);
            if (!Double.isNaN(min)) {
              // Same choice as in applyAltitude: the maximum unless it is exactly 0, otherwise the
              // minimum.
              double val = max == 0.0 ? min : max;
              val += aHeight;
              // A vertex is inserted only where the profile plus the height lies above the line;
              // for z of 100 and val of 130, a point at altitude 130 goes in.
              if (val > z) {
                if (VerticalViewPanel.sLogger.isTraceEnabled()) {
                  VerticalViewPanel.sLogger.trace("maxZ/minZ(" + point + "," + i + "," + j + ") = "
                          + max + "," + min);
                  VerticalViewPanel.sLogger.trace("polyline height at " + point + " = "
                          + z);
                }
                double x = startP.getX() + r
                        * (nextP.getX() - startP.getX());
                double y = startP.getY() + r
                        * (nextP.getY() - startP.getY());
                aPolyline.insert3DPoint(insertAt,
                        x,
                        y,
                        val);
                if (VerticalViewPanel.sLogger.isTraceEnabled()) {
                  VerticalViewPanel.sLogger.trace("point added at " + x + "," + y + "," + val);
                }
                // Stepping past the new vertex keeps insertion order for later samples, and
                // pointsAdded keeps the segment's end index correct.
                insertAt++;
                pointsAdded++;
              }
              aMonitor.progress(progress / totalDelta,
                                    Language.getString("Updating polyline..."));
              if (Thread.currentThread().isInterrupted()) {
                return;
              }
            }
          }
          progress++;
          point++;
        }
      }
    }
  }

  private static double fractionAlong(com.luciad.shape.ILcdPoint aPoint,
                                      com.luciad.shape.ILcdPoint aStart,
                                      com.luciad.shape.ILcdPoint aEnd) {
    double dx = aEnd.getX() - aStart.getX();
    double dy = aEnd.getY() - aStart.getY();
    double length2 = dx * dx + dy * dy;
    // Projects aPoint onto the start-to-end direction in x and y, giving 0 at the start and 1 at
    // the end. Start (0,0), end (10,0) and point (4,3) give 40 / 100 = 0.4, and a zero-length
    // segment returns 0.
    return length2 == 0.0 ? 0.0
            : ((aPoint.getX() - aStart.getX()) * dx + (aPoint.getY() - aStart.getY()) * dy) / length2;
  }

  private static com.luciad.shape.editable.EditablePointList toEditableShape(com.luciad.shape.ILcdPointList shape) {
    // Without a shape, the task works on an empty polyline.
    if (shape == null) {
      return new com.luciad.shape.editable.EditablePolyline();
    }
    com.luciad.shape.editable.EditablePoint[] points = new com.luciad.shape.editable.EditablePoint[shape.getPointCount()];
    for (int i = 0; i < points.length; ++i) {
      points[i] = shape.getPoint(i).cloneAs3DEditablePoint();
    }
    return new com.luciad.shape.editable.EditablePolyline(points, false);
  }

  private static void copyShape(com.luciad.shape.ILcdPointList shape, com.luciad.shape.editable.EditablePointList shape2) {
    if ( shape == null || shape2 == null ) {
      return;
    }
    // Trims surplus points from the end, moves the remaining points onto the source coordinates,
    // then appends the missing ones; a 5-point source onto a 3-point target moves 3 points and
    // appends 2.
    while ( shape.getPointCount() < shape2.getPointCount() ) {
      shape2.removePointAt(shape2.getPointCount()-1);
    }
    for ( int i = 0; i < shape2.getPointCount(); ++i ) {
      com.luciad.shape.ILcdPoint p = shape.getPoint(i);
      shape2.move3DPoint(i, p.getX(), p.getY(), p.getZ());
    }
    while ( shape.getPointCount() > shape2.getPointCount() ) {
      com.luciad.shape.ILcdPoint p = shape.getPoint(shape2.getPointCount());
      shape2.insert3DPoint(shape2.getPointCount(), p.getX(), p.getY(), p.getZ());
    }
  }
}
