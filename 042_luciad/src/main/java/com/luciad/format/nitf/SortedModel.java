/*
 * Presents a wrapped model whose area queries and element enumeration yield elements sorted by a
 * fixed comparator. Every editing, listener, metadata and lifecycle call passes straight through
 * to the wrapped model. The two area queries first let the wrapped model collect every match into
 * a list, then applyInOrder sorts that list and feeds it to the caller's callback, and elements()
 * sorts a full snapshot. No state is kept besides the two final references, so each sorted result
 * reflects the wrapped model at the moment of the call.
 */
package com.luciad.format.nitf;

import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ad;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelListener;
import com.luciad.shape.i;
import com.luciad.util.J;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/**
 * Wrapper around a model, handing out its elements in the order of a comparator.
 */
class SortedModel implements com.luciad.model.c {
  private final com.luciad.model.c model;
  /**
   * Collections.sort runs this over whole element lists, so it must accept every element type the
   * wrapped model can return; a null comparator makes the sort use natural ordering.
   */
  private final Comparator<Object> comparator;

  public SortedModel(com.luciad.model.c aModel, Comparator<Object> aComparator) {
    this.model = aModel;
    this.comparator = aComparator;
  }

  public int applyOnInteract2DBounds(i aBounds, boolean isEveryPointNeeded, J aApply, double aRadius, double aPercentageTolerance) {
    ArrayList list = new ArrayList();
    // The collecting callback always returns true, so the wrapped model is never stopped early;
    // every match has to be gathered before the sorted order can be known.
    model.applyOnInteract2DBounds(aBounds, isEveryPointNeeded, new J() {
      @Override
      public boolean applyOn(Object aObject) {
        list.add(aObject);
        return true;
      }
    }, aRadius, aPercentageTolerance);
    return applyInOrder(aApply, list);
  }

  /**
   * Same collect-then-sort flow as the shorter overload; all extra arguments are handed to the
   * wrapped model unchanged.
   */
  public int applyOnInteract2DBounds(i aBounds, boolean isEveryPointNeeded, J aApply, double absBounds, double aPercentageTolerance, double alphaAngle, double isEveryPointNeeded2, boolean aFlag) {
    ArrayList list = new ArrayList();
    model.applyOnInteract2DBounds(aBounds, isEveryPointNeeded, new J() {
      @Override
      public boolean applyOn(Object aObject) {
        list.add(aObject);
        return true;
      }
    }, absBounds, aPercentageTolerance, alphaAngle, isEveryPointNeeded2, aFlag);
    return applyInOrder(aApply, list);
  }

  public Enumeration elements() {
    ArrayList list = new ArrayList();
    for (Enumeration e = model.elements(); e.hasMoreElements();) {
      list.add(e.nextElement());
    }
    // The sort is stable, so elements the comparator ranks equal keep the wrapped model's
    // enumeration order; the enumeration walks this copy, so later model edits do not show in it.
    Collections.sort(list, comparator);
    return Collections.enumeration(list);
  }

  public ILcdModelReference getModelReference() {
    return model.getModelReference();
  }

  public ILcdModelDescriptor getModelDescriptor() {
    return model.getModelDescriptor();
  }

  public ILcdModelEncoder getModelEncoder() {
    return model.getModelEncoder();
  }

  public void addElement(Object aObject, int aEventMode) {
    model.addElement(aObject, aEventMode);
  }

  public boolean canAddElement(Object aObject) {
    return model.canAddElement(aObject);
  }

  public void addElements(Vector anObjectList, int aEventMode) {
    model.addElements(anObjectList, aEventMode);
  }

  public void removeElement(Object aObject, int aEventMode) {
    model.removeElement(aObject, aEventMode);
  }

  public boolean canRemoveElement(Object aObject) {
    return model.canRemoveElement(aObject);
  }

  public void removeElements(Vector anObjectList, int aEventMode) {
    model.removeElements(anObjectList, aEventMode);
  }

  public void removeAllElements(int aEventMode) {
    model.removeAllElements(aEventMode);
  }

  public void elementChanged(Object aObject, int aEventMode) {
    model.elementChanged(aObject, aEventMode);
  }

  public void elementsChanged(Vector anObjectList, int aEventMode) {
    model.elementsChanged(anObjectList, aEventMode);
  }

  public void fireCollectedModelChanges() {
    model.fireCollectedModelChanges();
  }

  public void addModelListener(ILcdModelListener aModelListener) {
    model.addModelListener(aModelListener);
  }

  public void removeModelListener(ILcdModelListener aModelListener) {
    model.removeModelListener(aModelListener);
  }

  public void dispose() {
    model.dispose();
  }

  public i getBounds() {
    return model.getBounds();
  }

  /**
   * Sorts aList in place, then calls aApply per element until it returns false. The count includes
   * the element that returned false: with five elements and false on the third, the result is 3.
   * An empty list gives 0.
   */
  private int applyInOrder(J aApply, ArrayList aList) {
    Collections.sort(aList, comparator);
    int count = 0;
    for (Iterator iterator = aList.iterator(); iterator.hasNext();) {
      ++count;
      Object o = (Object)iterator.next();
      if (!aApply.applyOn(o)) {
        return count;
      }
    }
    return count;
  }

  public ad getModelMetadata() {
    return model.getModelMetadata();
  }

  public void close() throws Exception {
    model.close();
  }
}
