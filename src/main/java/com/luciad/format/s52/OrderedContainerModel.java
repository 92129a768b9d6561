/*
 * Exposes the lazily rebuilt ordered model as a model container: every container call resolves the
 * current delegate list through getModelList, which casts it to TLcd2DBoundsIndexedModelList.
 * Container listeners are kept in a local list so they can be moved from the old list to the new
 * one when the delegate is rebuilt after a display-settings change. getDelegate is overridden so
 * that inherited model calls pass through the same migration step.
 */
package com.luciad.format.s52;

import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelContainer;
import com.luciad.model.ILcdModelContainerListener;
import com.luciad.model.TLcd2DBoundsIndexedModelList;
import com.luciad.model.TLcdModelProducerEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

class OrderedContainerModel extends OrderedModel implements ILcdModelContainer {

  private final List<ILcdModelContainerListener> fContainerListeners = new ArrayList<ILcdModelContainerListener>();
  private TLcd2DBoundsIndexedModelList fListenedModelList;

  public OrderedContainerModel(TLcdS52ModelListBuilder aModelListBuilder,
                               ILcdModel aUnOrderedModel,
                               ILcd2DBoundsIndexedModel aOrderedModel,
                               TLcdS52DisplaySettings aDisplaySettings) {
    super(aModelListBuilder, aUnOrderedModel, aOrderedModel, aDisplaySettings);
  }

  /**
   * Compares the resolved delegate by identity with the list that last received listeners. On a
   * change, each recorded listener is removed from the old list, if there is one, and added to the
   * new one. The first call finds fListenedModelList null and only records the list.
   */
  protected TLcd2DBoundsIndexedModelList getModelList() {
    try {
      TLcd2DBoundsIndexedModelList list = (TLcd2DBoundsIndexedModelList) resolveDelegate();
      if (list != fListenedModelList) {
        for (ILcdModelContainerListener listener : fContainerListeners) {
          if (fListenedModelList != null) {
            fListenedModelList.removeModelContainerListener(listener);
          }
          list.addModelContainerListener(listener);
        }
        fListenedModelList = list;
      }
      return list;
    } catch (IOException e) {
      // Wrapped unchecked because the container methods cannot declare IOException.
      throw new RuntimeException(e);
    }
  }

  public boolean addModel(ILcdModel aModel) {
    return getModelList().addModel(aModel);
  }

  public void addModelContainerListener(ILcdModelContainerListener aModelContainerListener) {
    // The list is resolved before the listener is recorded; recording it first would let a pending
    // rebuild migrate it and then add it a second time below.
    TLcd2DBoundsIndexedModelList list = getModelList();
    fContainerListeners.add(aModelContainerListener);
    list.addModelContainerListener(aModelContainerListener);
  }

  public ILcdModel getModel(int aIndex) {
    return getModelList().getModel(aIndex);
  }

  public int modelCount() {
    return getModelList().modelCount();
  }

  public void modelProduced(TLcdModelProducerEvent aModelProducerEvent) {
    getModelList().modelProduced(aModelProducerEvent);
  }

  public Enumeration models() {
    return getModelList().models();
  }

  public boolean removeModel(ILcdModel aModel) {
    return getModelList().removeModel(aModel);
  }

  public void removeModelContainerListener(ILcdModelContainerListener aModelContainerListener) {
    getModelList().removeModelContainerListener(aModelContainerListener);
    fContainerListeners.remove(aModelContainerListener);
  }

  protected ILcd2DBoundsIndexedModel getDelegate() {
    return getModelList();
  }
}
