/*
 * Keeps its own ordered list of models and notifies registered listeners when a model is inserted
 * or successfully removed. The events name the container passed to the constructor as their
 * source, not this object. addModel appends through insertModel, and modelProduced feeds models
 * from producer events with ID 33 into addModel. Listeners sit in a copy-on-write list, so
 * dispatch iterates a snapshot.
 */
package com.luciad.internal.model;

import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelContainer;
import com.luciad.model.ILcdModelContainerListener;
import com.luciad.model.TLcdModelContainerEvent;
import com.luciad.model.TLcdModelProducerEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.concurrent.CopyOnWriteArrayList;

public class ModelListContainer implements ILcdModelContainer {

  private ILcdModelContainer container;
  private CopyOnWriteArrayList<ILcdModelContainerListener> listeners = new CopyOnWriteArrayList<>();
  private ArrayList<ILcdModel> models = new ArrayList<>();

  public ModelListContainer(ILcdModelContainer aContainerToSupport) {
    container = aContainerToSupport;
  }

  @Override
  public int modelCount() {
    return models.size();
  }

  @Override
  public boolean addModel(ILcdModel aModel) {
    return insertModel(aModel, modelCount());
  }

  public boolean insertModel(ILcdModel aModel, int aIndex) throws IndexOutOfBoundsException {
    models.add(aIndex, aModel);
    // ArrayList.add throws IndexOutOfBoundsException for an index below 0 or above the current
    // size, before any event fires. Duplicates are accepted, and the method always returns true.
    fireModelEvent(17, aModel);
    return true;
  }

  @Override
  public boolean removeModel(ILcdModel aModel) {
    // Removes only the first equal occurrence, and no event fires when the model was absent.
    boolean result = models.remove(aModel);
    if (result) {
      fireModelEvent(33, aModel);
    }
    return result;
  }

  @Override
  public ILcdModel getModel(int aIndex) {
    return models.get(aIndex);
  }

  @Override
  public Enumeration models() {
    return Collections.enumeration(models);
  }

  @Override
  public void addModelContainerListener(ILcdModelContainerListener aModelContainerListener) {
    listeners.add(aModelContainerListener);
  }

  @Override
  public void removeModelContainerListener(ILcdModelContainerListener aModelContainerListener) {
    listeners.remove(aModelContainerListener);
  }

  @Override
  public void modelProduced(TLcdModelProducerEvent aModelProducerEvent) {
    // Only producer events with ID 33 lead to an add; every other ID is ignored.
    if (aModelProducerEvent.getID() == 33) {
      addModel(aModelProducerEvent.getModel());
    }
  }

  private void fireModelEvent(int aID, ILcdModel aModel) {
    // The event source is the wrapped container, so listeners see that container rather than this
    // object.
    TLcdModelContainerEvent event = new TLcdModelContainerEvent(container, aID, aModel);
    //with a COWArrayList this call does not throw a concurrent mod
    //exception, also allowing the listeners to alter the list
    //themselves during the event dispatching.
    for (ILcdModelContainerListener containerListener : listeners) {
      event.dispatch(containerListener);
    }
  }
}
