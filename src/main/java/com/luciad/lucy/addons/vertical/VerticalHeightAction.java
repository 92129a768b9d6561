package com.luciad.lucy.addons.vertical;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.swing.TLcdSWAction;
import com.luciad.internal.lucy.undo.UndoUtil;
import com.luciad.internal.samples.common.undo.UndoStateException;
import com.luciad.internal.samples.common.undo.ModelStateEdit;
import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.ILcyCustomizableRepresentationAction;
import com.luciad.lucy.gui.TLcyAlwaysFitJToolBar;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePointList;
import com.luciad.shape.shape3D.TLcd3DEditablePointList;
import com.luciad.text.TLcdAltitudeFormat;
import com.luciad.util.TLcdAltitudeUnit;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.TLcdStatusEventSupport;
import com.luciad.view.TLcdDomainObjectContext;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.Format;
import java.util.Enumeration;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Action that sets every point of the selected 3D point list to the terrain profile height plus a
 * height above terrain, and can insert extra points where the terrain rises above the polyline.
 * The work runs on a background thread.
 */
class VerticalHeightAction extends ALcdAction implements ILcyCustomizableRepresentationAction {

  private double fHeight;
  private Format altitudeFormat;

  private final ILcyLucyEnv fLucyEnv;
  private final TLcdStatusEventSupport fStatusEventSupport;
  private final VerticalControlBar controlBar;

  VerticalHeightAction(ILcyLucyEnv aLucyEnv, VerticalControlBar aControlBar) {
    fLucyEnv = aLucyEnv;
    fStatusEventSupport = new TLcdStatusEventSupport();
    fStatusEventSupport.addStatusListener(aLucyEnv);
    this.controlBar = aControlBar;

    putValue("LuciadMapActionID", "TLcyVerticalViewAddOn.setHeightAction");
  }

  public void actionPerformed(final ActionEvent e) {
    VerticalViewModel model = controlBar.getVerticalViewModel();
    Object domainObject = model.getObject();
    ILcdPointList pointListObject = model.retrievePointList(domainObject);
    // Only editable 3D point lists can be changed; for any other shape the action does nothing.
    if (pointListObject instanceof ILcd3DEditablePointList) {
      Thread thread = new Thread(new AltitudeSetTask((ILcd3DEditablePointList) pointListObject, domainObject, fLucyEnv, model, fStatusEventSupport, controlBar), "VerticalViewSetAltitudeThread");
      // Each click starts a new thread.
      thread.setPriority(Thread.MIN_PRIORITY);
      thread.start();
    }
  }

  @Override
  public Component customizeRepresentation(Component aDefaultComponent, final ILcdAction aWrapperAction, ILcyActionBar aActionBar) {
    final FormattedValueField textField = new FormattedValueField(new TLcdAltitudeFormat(TLcdAltitudeUnit.METRE), fLucyEnv);
    final JLabel label = new JLabel(TLcyLang.getString("Height above terrain:"));
    final JButton button = new JButton(new TLcdSWAction(aWrapperAction));

    textField.setValue(0.0);
    textField.setColumns(6);

    // This action's property changes are forwarded to the widgets: "enabled" toggles them,
    // "height" sets the field, and "format" swaps the format while keeping the current value.
    addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        if ("enabled".equals(evt.getPropertyName())) {
          textField.setEnabled((Boolean) evt.getNewValue());
          label.setEnabled((Boolean) evt.getNewValue());
        } else if ("height".equals(evt.getPropertyName())) {
          textField.setValue(evt.getNewValue());
        } else if ("format".equals(evt.getPropertyName())) {
          textField.setFormat((Format) evt.getNewValue(), textField.getValue());
        }
      }
    });

    textField.addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        if ("value".equals(evt.getPropertyName())) {
          // Writes the field directly rather than through setHeight, so no "height" event is fired
          // back into the field.
          fHeight = ((Double) textField.getValue()).doubleValue();
        }
      }
    });


    JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));

    panel.add(label);
    panel.add(textField);
    panel.add(VerticalControlBar.wrapInToolBar(button));
    panel.setOpaque(false);

    return TLcyAlwaysFitJToolBar.createToolBarPanel(panel);
  }

  public double getHeight() {
    return fHeight;
  }

  public void setHeight(double aHeight) {
    double old = fHeight;
    fHeight = aHeight;
    firePropertyChange("height", old, aHeight);
  }

  public void setFormat(Format aAltitudeFormat) {
    altitudeFormat = aAltitudeFormat;
    // The old value is null so the event always fires, even when the same format is set again.
    firePropertyChange("format", null, aAltitudeFormat);
  }


  /**
   * Background task that edits a private copy of the point list and applies the result on the
   * event dispatch thread only if no relevant model change interrupted it.
   */
  private static class AltitudeSetTask implements Runnable {
    private final Object fDomainObject;
    private final ILcd3DEditablePointList sourcePointList;
    private final ILcyLucyEnv fLucyEnv;
    private final VerticalViewModel viewModel;
    private final TLcdStatusEventSupport fStatusEventSupport;
    private final VerticalControlBar controlBar;
    // working copy of the point list
    private ILcd3DEditablePointList workingPointList;


    /**
     * Creates a new AltitudeSetTask that sets the altitude of the points in the given point list.
     *
     * @param aPointListObject    the 3D editable point list that is to be changed
     * @param aDomainObject       the domain object of the to be changed point list
     * @param aLucyEnv            the Lucy environment
     * @param aVVModel            the view vertical model
     * @param aStatusEventSupport the support used to report progress
     * @param aControlBar         the control bar that provides the height above ground
     */
    public AltitudeSetTask(ILcd3DEditablePointList aPointListObject, Object aDomainObject, ILcyLucyEnv aLucyEnv,
                           VerticalViewModel aVVModel, TLcdStatusEventSupport aStatusEventSupport,
                           VerticalControlBar aControlBar) {
      sourcePointList = aPointListObject;
      fDomainObject = aDomainObject;
      fLucyEnv = aLucyEnv;
      viewModel = aVVModel;
      fStatusEventSupport = aStatusEventSupport;
      controlBar = aControlBar;
    }

    public void run() {
      // Any model change that affects the domain object interrupts this thread, so stale results
      // are dropped.
      ILcdModelListener model_listener = new InterruptOnModelChangeListener(Thread.currentThread(), fDomainObject);
      TLcdStatusEvent.Progress progress = TLcdStatusEvent.startProgress(fStatusEventSupport.asListener(), controlBar, TLcyLang.getString("Setting altitude..."));
      try {
        viewModel.getModel().addModelListener(model_listener);
        // clone the point list on the event dispatch thread
        TLcdAWTUtil.invokeAndWait(new Runnable() {
          public void run() {
            workingPointList = clonePointList(sourcePointList);
          }
        });

        double height = controlBar.getHeightAboveGround();
        applyAltitude(workingPointList, height, progress);


        if (controlBar.isPolylineActive()) {
          insertProfilePoints(workingPointList, height, progress);
        }

        // only apply the result when this thread was not interrupted
        if (!Thread.currentThread().isInterrupted()) {
          //have the point list in the model updated on the AWT thread
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              boolean pointListChanged = false;
              try {
                // The undoable captures the state before syncPointList so that the edit can be
                // undone.
                ModelStateEdit undoable = UndoUtil.createUndoable(TLcyLang.getString("Edit shape"), new PointListUndoWrapper(viewModel.retrievePointList(fDomainObject)), fDomainObject, viewModel.getModel(), null, true);
                syncPointList(workingPointList, sourcePointList);
                pointListChanged = true;
                undoable.captureNewState();
                if (undoable.canUndo()) {
                  fLucyEnv.getUndoManager().addUndoable(undoable);
                }
              } catch (UndoStateException e) {
                VerticalControlBar.sLogger.error("Creating undoable for changed element " + fDomainObject + " in vertical view has failed");
              }
              // The view is refreshed only after the sync succeeded; if creating the undoable
              // failed, the model is left untouched.
              if (pointListChanged) {
                viewModel.setDomainContext(new TLcdDomainObjectContext(viewModel.getObject(), viewModel.getModel(), viewModel.getLayer(), viewModel.getView()));
                viewModel.update();
                viewModel.getModel().elementChanged(viewModel.getObject(), 0);
              }
            }
          });
        }

      } finally {
        viewModel.getModel().removeModelListener(model_listener);

        progress.end(TLcyLang.getString("Done setting altitude."));
      }
    }

    /**
     * Sets the altitude of every point to the profile height at that point plus the given altitude.
     * The last point uses the last sample of the last segment.
     *
     * @param aPointList the point list to change
     * @param aAltitude  the altitude to add to the profile height
     * @param aProgress  the progress to report to
     */
    private void applyAltitude(ILcd3DEditablePointList aPointList, double aAltitude, TLcdStatusEvent.Progress aProgress) {
      int point_count = aPointList.getPointCount();
      // With n points there are n-1 segments; for example, 4 points give segment indices 0 to 2,
      // and point 3 reuses segment 2.
      int max_segment_index = point_count - 2;
      boolean lastSegmentProcessing = false;
      for (int point_index = 0; point_index < point_count; point_index++) {
        // last point is processed as the last segment, but it's point coordinate coincides with
        // the last but one segment's second point
        int segmentIndex = point_index;
        if (segmentIndex > max_segment_index) {
          segmentIndex = max_segment_index;
          lastSegmentProcessing = true;
        }

        // Both extremes start at 0, so a negative maximum or a positive minimum is never picked
        // up; 0 acts as the default when there is no data.
        double maxZ = 0;
        double minZ = 0;
        int sub_profile_count = viewModel.getSubProfileCount();
        for (int sub_profile_index = 0; sub_profile_index < sub_profile_count; sub_profile_index++) {
          int sub_profile_point_index;
          int sub_profile_point_count = viewModel.subProfilePointCount(segmentIndex, sub_profile_index);
          if (lastSegmentProcessing) {
            // The last point takes the final sample of the last segment; Math.max keeps the index
            // at 0 when a sub-profile is empty.
            sub_profile_point_index = Math.max(sub_profile_point_count - 1, 0);
          } else {
            sub_profile_point_index = 0;
          }

          if (sub_profile_point_index < sub_profile_point_count) {
            try {
              double subprofile_max = viewModel.maxZ(sub_profile_point_index, segmentIndex, sub_profile_index);
              if (!Double.isNaN(subprofile_max) && subprofile_max > maxZ) {
                maxZ = subprofile_max;
              }

              double subprofile_min = viewModel.minZ(sub_profile_point_index, segmentIndex, sub_profile_index);
              if (!Double.isNaN(subprofile_min) && subprofile_min < minZ) {
                minZ = subprofile_min;
              }
            } catch (IndexOutOfBoundsException ex) {
              // skip missing profile data
            }
          }
        }

        // The maximum is preferred; the minimum is used only when the maximum stayed 0, for
        // example for terrain lying entirely below zero.
        double new_height = (maxZ == 0.0 ? minZ : maxZ) + aAltitude;

        ILcd3DEditablePoint point = (ILcd3DEditablePoint) aPointList.getPoint(point_index);
        point.move3D(point.getX(), point.getY(), new_height);

        aProgress.progress(point_index / (double) point_count, TLcyLang.getString("Setting altitude..."));

        // An interrupted run stops early with the list partly updated; run then skips applying the
        // result.
        if (Thread.currentThread().isInterrupted()) {
          return;
        }
      }
    }

    /**
     * Walks each segment's profile samples and inserts a point wherever terrain plus altitude
     * rises above the polyline, so that each inserted point only raises it.
     */
    private void insertProfilePoints(ILcd3DEditablePointList aPointList, double aAltitude, TLcdStatusEvent.Progress aProgress) {
      double progress_count = 0;
      long progress_index = 0;
      int segment_count = aPointList.getPointCount() - 1;
      for (int segment_index = 0; segment_index < segment_count; segment_index++) {
        int sub_profile_count = viewModel.getSubProfileCount();
        for (int sub_profile_index = 0; sub_profile_index < sub_profile_count; sub_profile_index++) {
          // The final sample of each sub-profile is excluded, because it coincides with the
          // segment end point.
          progress_count += viewModel.subProfilePointCount(segment_index, sub_profile_index) - 1;
        }
      }

      int new_point_count = 0;
      for (int segment_index = 0; segment_index < segment_count; segment_index++) {
        // Points already inserted shift the original indices, so new_point_count is added to reach
        // the original segment endpoints.
        int segment_start_index = segment_index + new_point_count;
        ILcdPoint segment_start = aPointList.getPoint(segment_start_index);
        ILcdPoint pt2 = aPointList.getPoint(segment_index + new_point_count + 1);

        int sub_profile_count = viewModel.getSubProfileCount();
        for (int sub_profile_index = 0; sub_profile_index < sub_profile_count; sub_profile_index++) {
          // Every sub-profile spans the whole segment, so it starts again from the segment start.
          int insert_index = segment_start_index + 1;
          int sub_profile_point_count = viewModel.subProfilePointCount(segment_index, sub_profile_index) - 1;
          for (int sub_profile_point_index = 0; sub_profile_point_index < sub_profile_point_count; sub_profile_point_index++, progress_index++) {
            // The sample is compared with the polyline as it stands, between the points before and
            // after it, which earlier sub-profiles may have inserted. For example, between points at
            // 0.3 and 1 of the segment, sample 5 out of 10 gives (0.5-0.3)/(1-0.3), about 0.29.
            double sample_fraction = sub_profile_point_index / (double) sub_profile_point_count;
            while (insert_index < segment_index + new_point_count + 1 &&
                   fractionAlong(aPointList.getPoint(insert_index), segment_start, pt2) <= sample_fraction) {
              insert_index++;
            }
            ILcdPoint pt1 = aPointList.getPoint(insert_index - 1);
            ILcdPoint next = aPointList.getPoint(insert_index);
            double pt1_fraction = fractionAlong(pt1, segment_start, pt2);
            double fraction_of_segment = (sample_fraction - pt1_fraction) / (fractionAlong(next, segment_start, pt2) - pt1_fraction);
            double difference_z = (next.getZ() - pt1.getZ());
            double fraction_z = pt1.getZ() + fraction_of_segment * difference_z;

            double maxZ = viewModel.maxZ(sub_profile_point_index, segment_index, sub_profile_index);

            // Samples without data are skipped, and no point is inserted for them.
            if(Double.isNaN(maxZ)) { continue; }

            double minZ = viewModel.minZ(sub_profile_point_index, segment_index, sub_profile_index);

            if(Double.isNaN(minZ)) { continue; }

            double new_height = (maxZ == 0.0 ? minZ : maxZ) + aAltitude;

            if (new_height > fraction_z) {
              if (VerticalControlBar.sLogger.isTraceEnabled()) {
                VerticalControlBar.sLogger.trace("maxZ/minZ(" + sub_profile_point_index + "," + segment_index + "," + sub_profile_index + ") = " + maxZ + "," + minZ);
                VerticalControlBar.sLogger.trace("polyline height at " + sub_profile_point_index + " = " + fraction_z);
              }

              // new point
              double new_x = pt1.getX() + fraction_of_segment * (next.getX() - pt1.getX());
              double new_y = pt1.getY() + fraction_of_segment * (next.getY() - pt1.getY());
              aPointList.insert3DPoint(insert_index, new_x, new_y, new_height);
              if (VerticalControlBar.sLogger.isTraceEnabled()) {
                VerticalControlBar.sLogger.trace("point added at " + new_x + "," + new_y + "," + new_height);
              }
              insert_index++;
              new_point_count++;
            }

            aProgress.progress(progress_index / progress_count, TLcyLang.getString("Updating polyline..."));

            if (Thread.currentThread().isInterrupted()) {
              return;
            }
          }
        }
      }
    }

    private static double fractionAlong(ILcdPoint aPoint, ILcdPoint aStart, ILcdPoint aEnd) {
      double dx = aEnd.getX() - aStart.getX();
      double dy = aEnd.getY() - aStart.getY();
      double length2 = dx * dx + dy * dy;
      return length2 == 0.0 ? 0.0 : ((aPoint.getX() - aStart.getX()) * dx + (aPoint.getY() - aStart.getY()) * dy) / length2;
    }

    /**
     * Returns a clone of the specified point list that's protected against changes to the
     * original point list.
     * This can be used to create a local copy which can then be used without having to
     * synchronize with the AWT thread.
     *
     * @param aPointList point list to be cloned
     * @return a clone of the specified point list
     */
    private static ILcd3DEditablePointList clonePointList(ILcdPointList aPointList) {
      if (aPointList == null) {
        return new TLcd3DEditablePointList();
      }

      ILcd3DEditablePoint[] point_array = new ILcd3DEditablePoint[aPointList.getPointCount()];
      for (int index = 0; index < point_array.length; index++) {
        point_array[index] = aPointList.getPoint(index).cloneAs3DEditablePoint();
      }
      return new TLcd3DEditablePointList(point_array, false);
    }

    /**
     * Copies the points of one point list into another point list, removing or inserting
     * points so that both lists have the same number of points.
     *
     * @param aPointList     the point list to copy the points from
     * @param aPointListSFCT the point list whose points need to be set
     */
    private static void syncPointList(ILcdPointList aPointList, ILcd3DEditablePointList aPointListSFCT) {
      // Points are first trimmed from the end, then moved in place, then appended, so the target
      // matches the source in length and content.
      if (aPointList == null || aPointListSFCT == null) {
        return;
      }

      while (aPointList.getPointCount() < aPointListSFCT.getPointCount()) {
        aPointListSFCT.removePointAt(aPointListSFCT.getPointCount() - 1);
      }
      for (int index = 0; index < aPointListSFCT.getPointCount(); index++) {
        ILcdPoint point = aPointList.getPoint(index);
        aPointListSFCT.move3DPoint(index, point.getX(), point.getY(), point.getZ());
      }
      while (aPointList.getPointCount() > aPointListSFCT.getPointCount()) {
        ILcdPoint point = aPointList.getPoint(aPointListSFCT.getPointCount());
        aPointListSFCT.insert3DPoint(aPointListSFCT.getPointCount(), point.getX(), point.getY(), point.getZ());
      }
    }
  }

  /**
   * Interrupts the given thread on model changes that touch the watched object, or on changes
   * flagged for the model as a whole.
   */
  private static class InterruptOnModelChangeListener implements ILcdModelListener {
    private Thread thread;
    private Object domainObject;

    public InterruptOnModelChangeListener(Thread aThread, Object aObject) {
      thread = aThread;
      domainObject = aObject;
    }

    public void modelChanged(TLcdModelChangedEvent aModelChangedEvent) {
      if ((aModelChangedEvent.getCode() & 0x10) != 0) {
        thread.interrupt();
      } else if ((aModelChangedEvent.getCode() & 1) != 0) {
        for (Enumeration elements = aModelChangedEvent.elements(); elements.hasMoreElements();) {
          Object object = elements.nextElement();
          // Identity comparison is used: only this exact object instance counts as changed.
          if (domainObject == object &&
              aModelChangedEvent.retrieveChange(object) == 1) {
            thread.interrupt();
          }
        }
      }

      if ((aModelChangedEvent.getCode() & 8) != 0) {
        thread.interrupt();
      } else if ((aModelChangedEvent.getCode() & 4) != 0) {
        for (Enumeration elements = aModelChangedEvent.elements(); elements.hasMoreElements();) {
          Object object = elements.nextElement();
          if (domainObject == object &&
              aModelChangedEvent.retrieveChange(object) == 3) {
            thread.interrupt();
          }
        }
      }
    }
  }
}
