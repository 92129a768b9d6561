package com.luciad.internal.lucy.addons.aixm51.simulation;

import com.luciad.util.concurrent.TLcdLockUtil;

import com.luciad.datamodel.ILcdAnnotatedElement;
import com.luciad.format.aixm51.model.AixmMessageModel;
import com.luciad.format.aixm51.model.temporal.AixmChronologicalModel;
import com.luciad.format.aixm51.model.temporal.AixmMessage;
import com.luciad.format.aixm51.model.temporal.TemporalFeature;
import com.luciad.internal.format.aixm51.AixmAnnotation;
import com.luciad.internal.format.aixm51.timeline.ChronologicalMessageModel;
import com.luciad.internal.format.aixm51.util.TimeSliceUtil;
import com.luciad.internal.lucy.addons.aixm51.AixmSimulationAnnotation;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.simulation.AbstractSimulatorModel;

import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.xml.datatype.DatatypeConstants;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Simulator model that can be used in simulator and player of Lucy.
 * Adds the AIXM messages of the original AIXM model to a chronological message model.
 */
public class AixmSimulatorModel extends AbstractSimulatorModel {

  private ILcdModel originalModel;

  private XMLGregorianCalendar beginDate = null;
  private XMLGregorianCalendar endDate = null;
  private Object aixmModel;
  private boolean active = false;

  public AixmSimulatorModel(ILcdModel aOriginalModel) {
    originalModel = aOriginalModel;

    aixmModel = new ChronologicalMessageModel();

    // The time range is computed before the messages are added, and it must be set before any
    // simulation time is applied.
    computeTimeRange();
    // This model exposes no track models of its own; changes reach the original model through
    // element change notifications.
    setTrackModels(new ILcdModel[0]);

    //add all AIXM messages to the aixm chronological model
    Enumeration time = originalModel.elements();
    while (time.hasMoreElements()) {
      Object aixmMessage = time.nextElement();
      // Elements that are not AIXM messages are skipped here, but the time range computation casts
      // every element to TemporalFeature.
      if (aixmMessage instanceof AixmMessage) {
        ((AixmMessage) aixmMessage).addTo((AixmMessageModel) aixmModel);
      }
    }
  }

  /**
   * Checks for AixmAnnotation but adds an AixmSimulationAnnotation, so an existing AIXM annotation
   * suppresses the addition.
   */
  private void addMissingAnnotation() {
    //Check if it has an AIXM annotation, if missing add one to the original model.
    ILcdModelDescriptor descriptor = originalModel.getModelDescriptor();
    if (descriptor instanceof ILcdAnnotatedElement && ((ILcdAnnotatedElement) descriptor).getAnnotation(AixmAnnotation.class) == null) {
      ((ILcdAnnotatedElement) originalModel.getModelDescriptor()).addAnnotation(new AixmSimulationAnnotation());
    }
  }

  /**
   * Widens the begin and end dates over the begin and end times of every time slice of every
   * element, then publishes them as Dates.
   */
  private void computeTimeRange() {
    XMLGregorianCalendar tempBegin;
    XMLGregorianCalendar tempEnd;
    //Calculate the time range of all AIXM messages
    Enumeration time = originalModel.elements();
    while (time.hasMoreElements()) {
      Object aixmMessage = time.nextElement();
      for (int i = 0; i < ((TemporalFeature) aixmMessage).getTimeSlices().size(); i++) {
        tempBegin = TimeSliceUtil.getBeginTime(((TemporalFeature) aixmMessage).getTimeSlices().get(i));
        if (tempBegin != null) {
          extendTimeRange(tempBegin);
        }
        tempEnd = TimeSliceUtil.getEndTime(((TemporalFeature) aixmMessage).getTimeSlices().get(i));
        if (tempEnd != null) {
          extendTimeRange(tempEnd);
        }
      }
    }
    // Throws if no time slice had a begin or end time; the factory only accepts models with at
    // least one begin time.
    beginDate = normalizeTimezone(beginDate);
    endDate = normalizeTimezone(endDate);
    setBeginDate(beginDate.toGregorianCalendar().getTime());
    setEndDate(endDate.toGregorianCalendar().getTime());
  }

  /**
   * An undefined timezone (Integer.MIN_VALUE) is set to UTC on a clone, so the shared calendar
   * from the time slice is not changed.
   */
  private XMLGregorianCalendar normalizeTimezone(XMLGregorianCalendar aDate) {
    if (aDate.getTimezone() == Integer.MIN_VALUE) {
      aDate = (XMLGregorianCalendar) aDate.clone();
      aDate.setTimezone(0);
    }
    return aDate;
  }

  /**
   * Keeps the earliest value in beginDate and the latest in endDate; INDETERMINATE comparisons
   * leave both bounds unchanged.
   */
  private void extendTimeRange(XMLGregorianCalendar aTempDate) {
    if (beginDate == null || aTempDate.compare(beginDate) == DatatypeConstants.LESSER) {
      beginDate = aTempDate;
    }
    if (endDate == null || aTempDate.compare(endDate) == DatatypeConstants.GREATER) {
      endDate = aTempDate;
    }
  }

  /**
   * Activates the aixm model.
   * <p>
   * Adds the AIXM annotation to the original model if it is missing, activates the chronological
   * message model and fires a change for all elements of the original model.
   *
   * @see #deactivate()
   */
  public void activate() {
    // The active flag makes repeated activation a no-op, so the annotation is added and the change
    // is fired only once.
    if (!active) {
      active = true;

      addMissingAnnotation();

      ((ChronologicalMessageModel) aixmModel).setActive(active);
      // The change is fired under the model lock so listeners see a consistent model.
      try (TLcdLockUtil.Lock lock = TLcdLockUtil.writeLock(originalModel)) {
        notifyElementsChanged(originalModel);
      }
    }
  }

  /**
   * Deactivates the AIXM model.
   *
   * @see #activate()
   */
  public void deactivate() {
    // Deactivating an inactive model does nothing; this keeps activate and deactivate calls
    // paired.
    if (active) {
      active = false;
      if (originalModel.getModelDescriptor() instanceof ILcdAnnotatedElement) {
        ((ILcdAnnotatedElement) originalModel.getModelDescriptor()).removeAnnotation(AixmSimulationAnnotation.class);
      }

      ((ChronologicalMessageModel) aixmModel).setActive(active);

      try (TLcdLockUtil.Lock lock = TLcdLockUtil.writeLock(originalModel)) {
        notifyElementsChanged(originalModel);
      }
    }
  }

  /**
   * Notifies the given model that all elements of the model have changed.
   *
   * @param aModel the model to notify the elements of
   */
  private void notifyElementsChanged(ILcdModel aModel) {
    // Uses the bulk notification when available, instead of building a vector of every element.
    if (aModel instanceof AixmChronologicalModel) {
      //chronological models report a change of all their elements at once
      ((AixmChronologicalModel) aModel).allElementsChanged(0);
    } else {
      //The fallback solution for non chronological models
      aModel.elementsChanged(new Vector<>(Collections.list(aModel.elements())), 0);
    }
  }

  /**
   * Moves the chronological message model to the end date and, if that changed it,
   * notifies the original model that all its elements have changed.
   *
   * @param aStartDate the new startDate of the date interval
   * @param aEndDate   the new endDate of the date interval
   */
  protected void updateTrackModels(Date aStartDate, Date aEndDate) {
    ((ChronologicalMessageModel) aixmModel).setTime(aEndDate);
    // Listeners are only notified when moving the time actually changed the chronological model's
    // state.
    if (((ChronologicalMessageModel) aixmModel).hasChanged()) {
      try (TLcdLockUtil.Lock lock = TLcdLockUtil.writeLock(originalModel)) {
        notifyElementsChanged(originalModel);
      }
    }
  }

  /**
   * Returns the original AIXM model.
   *
   * @return the original model
   */
  public ILcdModel getOriginalModel() {
    return originalModel;
  }
}
