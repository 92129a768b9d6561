/*
 * Wraps an AIXM 5.1 model as a simulator model whose clock decides which time slice each feature
 * shows. The constructor scans every time slice to set the simulator's begin and end dates. It
 * also installs one shared TLinAIXM51SnapshotProvider as the default time slice provider of each
 * TLcdAIXM51Feature. On each clock change, updateTrackModels passes the new time to that provider
 * and, when the provider reports invalidated bounds, fires an all-elements change under the
 * model's write lock. enableSnapshots and disableSnapshots toggle the provider and a snapshot
 * annotation on the model descriptor, guarded by the snapshotsActive flag.
 */
package com.luciad.internal.lucy.addons.aixm51.realtime;

import com.luciad.datamodel.ILcdAnnotatedElement;
import com.luciad.format.aixm51.model.ILcdAIXM51TimeSliceProvider;
import com.luciad.format.aixm51.model.abstractfeature.TLcdAIXM51AbstractAIXMFeature;
import com.luciad.format.aixm51.model.abstractfeature.TLcdAIXM51AbstractAIXMMessage;
import com.luciad.format.aixm51.model.abstractfeature.TLcdAIXM51Feature;
import com.luciad.internal.format.aixm51.TLinAIXM5xSnapshotModelAnnotation;
import com.luciad.internal.format.aixm51.model.TLinAIXM51SnapshotProvider;
import com.luciad.internal.format.aixm51.util.TLinAIXM51Util;
import com.luciad.internal.lucy.addons.aixm51.AIXM51SnapshotAnnotation;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.realtime.ALcdSimulatorModel;
import com.luciad.util.concurrent.TLcdLockUtil;

import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.xml.datatype.DatatypeConstants;
import javax.xml.datatype.XMLGregorianCalendar;

public class AIXM51SimulatorModel extends ALcdSimulatorModel {
  /**
   * The AIXM model that is being animated.
   */
  private ILcdModel originalModel;
  /**
   * Held as Object and cast at each use; because the same instance serves every feature, one
   * setTime call moves all of them at once.
   */
  private Object snapshotProvider;

  // date range of the AIXM model
  private XMLGregorianCalendar startDate = null;
  /**
   * Earliest and latest time slice bounds seen so far; both stay null until initDateRange finds a
   * first bound.
   */
  private XMLGregorianCalendar endDate = null;

  /**
   * Lets enableSnapshots and disableSnapshots act only on a real state change, so repeating either
   * call adds no second annotation and fires no extra change event.
   */
  private boolean snapshotsActive = false;

  public AIXM51SimulatorModel(ILcdModel aAIXM5Model) {
    originalModel = aAIXM5Model;
    snapshotProvider = new TLinAIXM51SnapshotProvider();
    // The date range comes from time slices only; the factory builds this model only when at least
    // one slice has a start date.
    initDateRange();
    // No track models are registered; time changes are reported as element changes on the original
    // model itself.
    setTrackModels(new ILcdModel[]{});

    //set custom snapshot provider, to provide time slices corresponding to the simulator model's time
    Enumeration elements = originalModel.elements();
    while (elements.hasMoreElements()) {
      Object object = elements.nextElement();
      // Only TLcdAIXM51Feature elements get the provider; other elements are left untouched.
      if (object instanceof TLcdAIXM51Feature) {
        ((TLcdAIXM51Feature) object).setDefaultTimeSliceProvider((ILcdAIXM51TimeSliceProvider)snapshotProvider);
      }
    }
  }

  private void addSnapshotAnnotation() {
    ILcdModelDescriptor descriptor = originalModel.getModelDescriptor();
    // The annotation is added only when no TLinAIXM5xSnapshotModelAnnotation is present yet, so
    // enabling twice cannot stack annotations.
    if (descriptor instanceof ILcdAnnotatedElement && ((ILcdAnnotatedElement) descriptor).getAnnotation(TLinAIXM5xSnapshotModelAnnotation.class) ==  null ) {
      ((ILcdAnnotatedElement) originalModel.getModelDescriptor()).addAnnotation(new AIXM51SnapshotAnnotation());
    }
  }

  private void initDateRange() {
    Enumeration enumeration = originalModel.elements();
    while (enumeration.hasMoreElements()) {
      Object aFeature = enumeration.nextElement();
      if (!(aFeature instanceof TLcdAIXM51AbstractAIXMFeature)) {
        continue;
      }
      // Both ends of every slice widen the range, so a slice with only an end still moves endDate;
      // for example slices [10:00, 11:00] and [09:30, open] give a range of 09:30 to 11:00.
      for (int i = 0; i < ((TLcdAIXM51AbstractAIXMFeature) aFeature).getTimeSlices().size(); i++){
        // Check the beginning of all time slices
        XMLGregorianCalendar start_time = TLinAIXM51Util.getStartCalendar(((TLcdAIXM51AbstractAIXMFeature) aFeature).getTimeSlices().get(i));
        if ( start_time != null) {
          extendDateRange(start_time);
        }

        // Check the end of all time slices
        XMLGregorianCalendar end_time = TLinAIXM51Util.getEndCalendar(((TLcdAIXM51AbstractAIXMFeature) aFeature).getTimeSlices().get(i));
        if ( end_time != null ) {
          extendDateRange (end_time);
        }
      }
    }

    // Calendars without a timezone are read as UTC so toGregorianCalendar yields a fixed instant;
    // this step needs at least one bound to have been found, since both fields start out null.
    startDate = normalizeTimezone(startDate);
    endDate = normalizeTimezone(endDate);

    setBeginDate(startDate.toGregorianCalendar().getTime());
    setEndDate(endDate.toGregorianCalendar().getTime());
  }

  private XMLGregorianCalendar normalizeTimezone(XMLGregorianCalendar aCalendar) {
    if (aCalendar.getTimezone() == DatatypeConstants.FIELD_UNDEFINED){
      // Cloned so the calendar passed in, which may belong to a time slice, is not altered;
      // calendars that already carry a timezone are returned as they are.
      aCalendar = (XMLGregorianCalendar) aCalendar.clone();
      aCalendar.setTimezone(0);
    }

    return aCalendar;
  }

  private void extendDateRange(XMLGregorianCalendar aDate) {
    // compare returns LESSER or GREATER only for a determinate order; EQUAL and INDETERMINATE
    // results, the latter possible when timezones are missing, leave the range unchanged.
    if (startDate == null || aDate.compare(startDate) == DatatypeConstants.LESSER) {
      startDate = aDate;
    }

    if (endDate == null || aDate.compare(endDate) == DatatypeConstants.GREATER) {
      endDate = aDate;
    }
  }

  public void enableSnapshots() {
    if(!snapshotsActive) {
      snapshotsActive = true;
      // The annotation and the provider switch come before the change event, so listeners reacting
      // to the event already see the new snapshot state.
      addSnapshotAnnotation();
      ((TLinAIXM51SnapshotProvider) snapshotProvider).enableSnapshots(true);
      // Change events are fired while holding the original model's write lock, as in
      // disableSnapshots and updateTrackModels.
      try (TLcdLockUtil.Lock lock = TLcdLockUtil.writeLock(originalModel)) {
        notifyElementsChanged(originalModel);
      }
    }
  }

  public void disableSnapshots() {
    if(snapshotsActive) {
      snapshotsActive = false;
      ILcdModelDescriptor descriptor = originalModel.getModelDescriptor();
      if (descriptor instanceof ILcdAnnotatedElement) {
        ((ILcdAnnotatedElement) originalModel.getModelDescriptor()).removeAnnotation(AIXM51SnapshotAnnotation.class);
      }
      ((TLinAIXM51SnapshotProvider) snapshotProvider).enableSnapshots(false);
      try (TLcdLockUtil.Lock lock = TLcdLockUtil.writeLock(originalModel)) {
        notifyElementsChanged(originalModel);
      }
    }
  }

  private void notifyElementsChanged(ILcdModel aMessage) {
    // AIXM messages offer a single all-elements notification; any other model gets an explicit
    // list of every element, copied from its enumeration into a Vector.
    if (aMessage instanceof TLcdAIXM51AbstractAIXMMessage) {
      ((TLcdAIXM51AbstractAIXMMessage) aMessage).allElementsChanged(0);
    } else {
      aMessage.elementsChanged(new Vector<Object>(Collections.list(aMessage.elements())), 0);
    }
  }

  @Override
  protected void updateTrackModels(Date aOldDate, Date aNewDate) {
    ((TLinAIXM51SnapshotProvider) snapshotProvider).setTime(aNewDate);
    
    // A change event is fired only when the provider reports invalidated bounds after the time
    // move; otherwise a clock tick costs just the setTime call.
    boolean snapshotChanged = ((TLinAIXM51SnapshotProvider) snapshotProvider).boundsInvalidated();
    if (snapshotChanged) {
      try (TLcdLockUtil.Lock lock = TLcdLockUtil.writeLock(originalModel)) {
        notifyElementsChanged(originalModel);
      }

    }
  }

  public ILcdModel getOriginalModel() {
    return originalModel;
  }

}
