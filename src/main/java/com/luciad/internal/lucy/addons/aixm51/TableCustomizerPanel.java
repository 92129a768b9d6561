/*
 * Computes the earliest and latest time slice instant in the model of the model context, in
 * milliseconds. It pushes both to the time slice cell renderer, clears the renderer cache and
 * repaints the table. Each of the three setters stores its value and reruns update, so they may be
 * called in any order. Nothing happens until a model context with a model is set. computeTimeUnit
 * turns a time range and the width of the time slice column into pixels per millisecond.
 */
package com.luciad.internal.lucy.addons.aixm51;

import com.luciad.format.aixm51.model.abstractfeature.TLcdAIXM51AbstractAIXMFeature;
import com.luciad.format.aixm51.model.abstractfeature.TLcdAIXM51AbstractAIXMMessage;
import com.luciad.internal.format.aixm51.util.TLinAIXM51TimesliceUtil;
import com.luciad.internal.format.aixm51.util.TLinAIXM51Util;
import com.luciad.lucy.util.context.TLcyModelContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Objects;

import javax.swing.JTable;
import javax.xml.datatype.DatatypeConstants;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Keeps the time range covered by the time slices of a model and passes it on to the time slice cell renderer.
 */
public class TableCustomizerPanel {

  /**
   * Localized header text; computeTimeUnit looks the column up by this value, so the time slice
   * column must be identified by it.
   */
  public static final String timeSliceHeader = TLcyLang.getString("TimeSlice");

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TableCustomizerPanel.class.getName());

  /**
   * Bounds in milliseconds since the epoch, as returned by Date.getTime.
   */
  private double minTime;
  private double maxTime;
  private TimeSliceTableCellRenderer cellRenderer;
  private JTable table;
  private TLcyModelContext modelContext;

  public TableCustomizerPanel() {
  }

  /**
   * Recomputes the range, then drops the renderer's cached state so cells are redrawn with the new
   * bounds.
   */
  public void update() {
    if (modelContext != null && modelContext.getModel() != null) {
      updateTimeRange(modelContext.getModel());
      if (cellRenderer != null) {
        cellRenderer.clearCache();
      }
      if (table != null) {
        table.repaint();
      }
    }
  }

  /**
   * Keeps the renderer in step with the stored bound; when no renderer is set yet, setCellRenderer
   * catches up later through update.
   */
  private void setMinTime(double aMinTime) {
    minTime = aMinTime;
    if (cellRenderer != null) {
      cellRenderer.setMinTime(minTime);
    }
  }

  private void setMaxTime(double aMaxTime) {
    maxTime = aMaxTime;
    if (cellRenderer != null) {
      cellRenderer.setMaxTime(aMaxTime);
    }
  }

  public void setTable(JTable aTable) {
    table = aTable;
    update();
  }

  public JTable getTable() {
    return table;
  }

  public double getMinTime() {
    return minTime;
  }

  public double getMaxTime() {
    return maxTime;
  }

  public void setModelContext(TLcyModelContext aModelContext) {
    modelContext = aModelContext;
    update();
  }

  public void setCellRenderer(TimeSliceTableCellRenderer aTimeSliceTableCellRenderer) {
    cellRenderer = aTimeSliceTableCellRenderer;
    update();
  }

  private void updateTimeRange(ILcdModel aModel) {
    // Reset to an empty range; the calendars start inverted, at the utility's maximum and minimum,
    // so the first time slice found replaces both.
    setMinTime(Double.MAX_VALUE);
    setMaxTime(-Double.MAX_VALUE);
    XMLGregorianCalendar min_cal = TLinAIXM51TimesliceUtil.getMaxCalendar();
    XMLGregorianCalendar max_cal = TLinAIXM51TimesliceUtil.getMinCalendar();
    if (aModel instanceof TLcdAIXM51AbstractAIXMMessage) {
      Enumeration elements = aModel.elements();
      while (elements.hasMoreElements()) {
        Object feature = elements.nextElement();
        // Every element of an AIXM message is cast to a feature; any other element would throw a
        // ClassCastException.
        List timeslices = ((TLcdAIXM51AbstractAIXMFeature) feature).getTimeSlices();
        for (Object time_slice : timeslices) {
          XMLGregorianCalendar start_time = TLinAIXM51Util.getStartCalendar(time_slice);
          XMLGregorianCalendar end_time = TLinAIXM51Util.getEndCalendar(time_slice);
          if (start_time != null) {
            if (min_cal.compare(start_time) == DatatypeConstants.GREATER) {
              min_cal = start_time;
            }
            if (max_cal.compare(start_time) == DatatypeConstants.LESSER) {
              max_cal = start_time;
            }
          }
          if (end_time != null) {
            if (min_cal.compare(end_time) == DatatypeConstants.GREATER) {
              min_cal = end_time;
            }
            if (max_cal.compare(end_time) == DatatypeConstants.LESSER) {
              max_cal = end_time;
            }
          }
        }
      }
    }
    // A calendar without a time zone is taken as UTC before conversion, so the result does not
    // depend on the default time zone.
    if (min_cal.getTimezone() == DatatypeConstants.FIELD_UNDEFINED) {
      min_cal.setTimezone(0);
    }
    if (max_cal.getTimezone() == DatatypeConstants.FIELD_UNDEFINED) {
      max_cal.setTimezone(0);
    }
    Date start_time = min_cal.toGregorianCalendar().getTime();
    Date end_time = max_cal.toGregorianCalendar().getTime();
    // Both bounds start at the earliest instant; the branches below widen the maximum.
    setMinTime(start_time.getTime());
    setMaxTime(start_time.getTime());
    if (Objects.equals(max_cal, min_cal)) {
      //avoid an empty time range when all time slices share the same time
      setMaxTime(minTime + 2.592E11);
    } else if (!Objects.equals(max_cal, TLinAIXM51TimesliceUtil.getMaxCalendar())) {
      // When the latest instant is not the initial sentinel, the range spans earliest to latest;
      // for example, slices from 1000 to 5000 ms give minTime 1000 and maxTime 5000.
      setMinTime(Math.min(end_time.getTime(), minTime));
      setMaxTime(Math.max(end_time.getTime(), maxTime));
    }
  }

  /**
   * Returns pixels per millisecond: a 300 pixel wide column over a 1000 ms range gives 0.3, and an
   * empty range returns the whole width instead of dividing by zero.
   */
  static public double computeTimeUnit(JTable aTable, double aMinimumTime, double aMaximumTime) {
    double time_view_width = aTable.getColumn(timeSliceHeader).getWidth();
    double time_unit;
    if (aMaximumTime == aMinimumTime) {
      time_unit = time_view_width;
    } else {
      time_unit = time_view_width / (aMaximumTime - aMinimumTime);
    }
    return time_unit;
  }

}
