/*
 * Keeps an ordered, synchronized list of models and notifies listeners after each insert or
 * removal, using events whose source is the parent container passed to the constructor. Additions
 * go through insertModel, which rejects null and fires type 17; removeModel fires type 33 only
 * when something was removed. Listeners sit in a copy-on-write list, so they can be added or
 * removed while an event is being dispatched. modelProduced adds the event's model when the event
 * ID is 33.
 */
package com.luciad.internal.model;

import com.luciad.model.ILcdModel;
import com.luciad.model.ModelContainer3;
import com.luciad.model.ModelContainerEvent;
import com.luciad.model.ModelContainerListener;
import com.luciad.model.ModelProducedEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

public class DefaultModelContainer implements ModelContainer3 {
  private ModelContainer3 parent;
  private CopyOnWriteArrayList<ModelContainerListener> listeners = new CopyOnWriteArrayList<>();
  private final List<ILcdModel> models = Collections.synchronizedList(new ArrayList<ILcdModel>());

  public DefaultModelContainer(ModelContainer3 modelContainer) {
    this.parent = modelContainer;
  }

  @Override
  public int modelCount() {
    return this.models.size();
  }

  @Override
  public boolean addModel(ILcdModel model) {
    return insertModel(model, this.modelCount());
  }

  /**
   * Inserts a model in this model container
   *
   * @param model the model to add
   * @param index the index inside the model container
   */
  public boolean insertModel(ILcdModel model, int index) throws IndexOutOfBoundsException {
    Objects.requireNonNull(model, "Cannot add a null model to a model container");
    this.models.add(index, model);
    // The event is fired after the list has changed, outside any lock on the list.
    fireEvent(17, model);
    return true;
  }

  @Override
  public boolean removeModel(ILcdModel model) {
    // Removes only the first equal occurrence; a model added twice stays in the list once.
    boolean removed = this.models.remove(model);
    if (removed) {
      fireEvent(33, model);
    }
    return removed;
  }

  @Override
  public ILcdModel getModel(int index) {
    return models.get(index);
  }

  @Override
  public Enumeration models() {
    return Collections.enumeration(asList());
  }

  @Override
  public List<? extends ILcdModel> asList() {
    synchronized (models) {
      // Copying under the list's own monitor keeps concurrent adds and removes out of the copy;
      // callers get a snapshot that later changes do not touch.
      return new ArrayList<>(models);
    }
  }

  @Override
  public void addModelContainerListener(ModelContainerListener modelContainerListener) {
    this.listeners.add(modelContainerListener);
  }

  @Override
  public void removeModelContainerListener(ModelContainerListener modelContainerListener) {
    this.listeners.remove(modelContainerListener);
  }

  @Override
  public void modelProduced(ModelProducedEvent event) {
    if (event.getID() == 33) {
      this.addModel(event.getModel());
    }
  }

  private void fireEvent(int type, ILcdModel model) {
    ModelContainerEvent event = new ModelContainerEvent(this.parent, type, model);
    for (ModelContainerListener listener : this.listeners) {
      event.dispatch(listener);
    }
  }
}
