/*
 * Keeps one simulated object per static element, created in setStaticModel and reused at every
 * date, and a set of those currently in the track model. setDate walks all elements in order. It
 * adds objects whose span holds the date and whose update succeeds, marks objects already present
 * as changed, and removes the rest. The model events are collected under the write lock and fired
 * after it is released, followed by a date property change. Subclasses supply the descriptor,
 * object creation, span ends and movement. setStaticModel has to run first, since until then there
 * is no track model.
 */
package com.luciad.internal.lucy.addons.asdi;

import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.realtime.ILcdSimulatorModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.util.concurrent.TLcdLockUtil;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A simulator of an ASDI model: for each element of the static model (a trajectory or a flight
 * plan history) an object (a track or a flight plan) that the one track model holds while the
 * simulated date lies within the element's time span, at its place at that date.
 *
 * @param <S> the class of the elements of the static model
 * @param <O> the class of the simulated objects
 */
abstract class ASDISimulatorModel<S, O> implements ILcdSimulatorModel {

  private final PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);
  /**
   * A linked map keeps the static model's enumeration order for the walk in setDate.
   */
  private final Map<S, O> fObjects = new LinkedHashMap<>();
  /**
   * Holds exactly the objects that are elements of the track model now, and decides between add,
   * change and remove.
   */
  private final Set<O> fActive = new HashSet<>();
  private ILcdModel fStaticModel;
  private TLcd2DBoundsIndexedModel fTrackModel;
  private Date fDate = new Date(0);
  private long fBegin;
  private long fEnd;

  /**
   * Sets the static model to simulate, and starts at its begin date.
   */
  @SuppressWarnings("unchecked")
  void setStaticModel(ILcdModel aStaticModel) {
    fStaticModel = aStaticModel;
    // A fresh track model is made every time. Objects of a previous static model are not carried
    // over, and listeners on the old track model do not see the new one.
    fTrackModel = new TLcd2DBoundsIndexedModel(new TLcdGeodeticReference(), createTrackModelDescriptor(aStaticModel));
    fObjects.clear();
    fActive.clear();
    // The extremes make min and max take the first element's times. An empty static model leaves
    // begin at Long.MAX_VALUE and end at Long.MIN_VALUE, so the date becomes new
    // Date(Long.MAX_VALUE) with nothing active.
    fBegin = Long.MAX_VALUE;
    fEnd = Long.MIN_VALUE;
    for (Object element : Collections.list(aStaticModel.elements())) {
      S staticElement = (S) element;
      fObjects.put(staticElement, createObject(staticElement));
      fBegin = Math.min(fBegin, getBeginTime(staticElement));
      fEnd = Math.max(fEnd, getEndTime(staticElement));
    }
    setDate(new Date(fBegin));
  }

  ILcdModel getStaticModel() {
    return fStaticModel;
  }

  protected abstract ILcdModelDescriptor createTrackModelDescriptor(ILcdModel aStaticModel);

  protected abstract O createObject(S aStaticElement);

  protected abstract long getBeginTime(S aStaticElement);

  protected abstract long getEndTime(S aStaticElement);

  /**
   * Moves aObject to its place at aTime.
   *
   * @return whether aObject exists at aTime
   */
  protected abstract boolean update(O aObject, long aTime);

  @Override
  public ILcdModel[] getTrackModels() {
    return new ILcdModel[]{fTrackModel};
  }

  @Override
  public Date getBeginDate() {
    // A new Date is built on each call from the times computed in setStaticModel.
    return new Date(fBegin);
  }

  @Override
  public Date getEndDate() {
    return new Date(fEnd);
  }

  @Override
  public Date getDate() {
    return fDate;
  }

  /**
   * Places the objects at aDate: those of the elements whose time span holds it in the track model,
   * the others out of it.
   */
  @Override
  public void setDate(Date aDate) {
    Date old = fDate;
    fDate = aDate;
    long time = aDate.getTime();
    TLcdLockUtil.writeLock(fTrackModel);
    try {
      for (Map.Entry<S, O> entry : fObjects.entrySet()) {
        O object = entry.getValue();
        boolean contained = fActive.contains(object);
        // The span test includes both ends, and update is never called outside the span because &&
        // short-circuits. For example, with a span from 100 to 200, time 200 keeps the object
        // while 201 removes it.
        boolean active = time >= getBeginTime(entry.getKey()) && time <= getEndTime(entry.getKey()) && update(object, time);
        if (active && !contained) {
          // FIRE_LATER only collects the event while the lock is held. fireCollectedModelChanges
          // sends the whole batch below.
          fTrackModel.addElement(object, ILcdModel.FIRE_LATER);
          fActive.add(object);
        } else if (active) {
          fTrackModel.elementChanged(object, ILcdModel.FIRE_LATER);
        } else if (contained) {
          fTrackModel.removeElement(object, ILcdModel.FIRE_LATER);
          fActive.remove(object);
        }
      }
    } finally {
      TLcdLockUtil.writeUnlock(fTrackModel);
    }
    // Fired after writeUnlock as one batch of the collected add, change and remove events.
    fTrackModel.fireCollectedModelChanges();
    // PropertyChangeSupport sends nothing when the old and new dates are equal and not null.
    fPropertyChangeSupport.firePropertyChange("date", old, aDate);
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    fPropertyChangeSupport.addPropertyChangeListener(aListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    fPropertyChangeSupport.removePropertyChangeListener(aListener);
  }
}
