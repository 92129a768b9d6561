/*
 * Implements a model container by handing storage and container-event firing to an internal
 * ModelContainerImpl, while spreading registered listeners through nested containers. Listeners
 * given to addNestedContainerListener and addNestedModelListener are kept in copy-on-write lists
 * and attached to the current children. addModel and removeModel attach or detach them as children
 * join or leave. Child containers get listeners through their structure and collection methods;
 * plain models get model listeners directly. The owning container passed in also receives the
 * model listeners itself.
 */
package com.luciad.model;

import com.luciad.internal.model.ModelContainerImpl;

import java.util.Enumeration;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Utility class to support {@link ModelContainer}s. This class makes the implementation of a ModelContainer easier and more uniform.
 */
public class ModelContainerSupport implements ModelContainer3 {

  //List of all model container listeners, in order of adding.
  private CopyOnWriteArrayList<ModelContainerListener> containerListeners = new CopyOnWriteArrayList<ModelContainerListener>();

  //List of all model listeners, in order of adding.
  private CopyOnWriteArrayList<ILcdModelListener> modelListeners = new CopyOnWriteArrayList<ILcdModelListener>();

  //The containing element.
  private ModelContainer container;

  /**
   * Holds the child models and fires container events; every query method below reads from it.
   */
  private ModelContainerImpl modelContainerDelegate;

  public ModelContainerSupport(ModelContainer aContainer) {
    container = aContainer;
    modelContainerDelegate = new ModelContainerImpl(container);
  }

  @Override
  public boolean addModel(ILcdModel aModel) {
    // Listeners are attached only when the delegate reports the model as added; on false nothing
    // else changes.
    boolean isAdded = modelContainerDelegate.addModel(aModel);
    if (isAdded) {
      // A child container receives both listener kinds through its structure and collection
      // methods. A plain model receives only the model listeners.
      if (aModel instanceof ModelContainer) {
        ModelContainer aContainer = (ModelContainer) aModel;
        for (ModelContainerListener listener : containerListeners) {
          aContainer.addStructureListener(listener);
        }

        for (ILcdModelListener modelListener : modelListeners) {
          aContainer.addCollectionListener(modelListener);
        }
      } else {
        for (ILcdModelListener modelListener : modelListeners) {
          aModel.addModelListener(modelListener);
        }
      }
    }
    return isAdded;
  }

  @Override
  public boolean removeModel(ILcdModel aModel) {
    // Mirrors addModel: the same listeners are detached only when the delegate confirms the
    // removal.
    boolean isRemoved = modelContainerDelegate.removeModel(aModel);
    if (isRemoved) {
      if (aModel instanceof ModelContainer) {
        ModelContainer aContainer = (ModelContainer) aModel;
        for (ModelContainerListener listener : containerListeners) {
          aContainer.removeStructureListener(listener);
        }

        for (ILcdModelListener modelListener : modelListeners) {
          aContainer.removeCollectionListener(modelListener);
        }
      } else {
        for (ILcdModelListener modelListener : modelListeners) {
          aModel.removeModelListener(modelListener);
        }
      }
    }
    return isRemoved;
  }

  public void addNestedContainerListener(ModelContainerListener aListener) {
    if (aListener == null) {
      throw new NullPointerException("A null listener cannot be added");
    }

    // CopyOnWriteArrayList.add always returns true, so a listener added twice is stored twice and
    // attached again to each child container.
    if (containerListeners.add(aListener)) {
      //Add the container listener to all contained containers.
      Enumeration modelEnum = models();
      while (modelEnum.hasMoreElements()) {
        ILcdModel current = (ILcdModel) modelEnum.nextElement();
        if (current instanceof ModelContainer) {
          ModelContainer current2 = (ModelContainer) current;
          current2.addStructureListener(aListener);
        }
      }

      // Besides the child containers, the delegate also gets the listener, so it hears this
      // container's own structure events.
      modelContainerDelegate.addModelContainerListener(aListener);
    }
  }

  public void removeNestedContainerListener(ModelContainerListener aListener) {
    if (aListener == null) {
      throw new NullPointerException("A null listener cannot be removed");
    }

    // Removes one occurrence; if the listener was not registered, children and delegate are left
    // untouched.
    if (containerListeners.remove(aListener)) {
      //Remove the container listener from all contained containers.
      Enumeration modelEnum = models();
      while (modelEnum.hasMoreElements()) {
        ILcdModel current = (ILcdModel) modelEnum.nextElement();
        if (current instanceof ModelContainer) {
          ModelContainer current2 = (ModelContainer) current;
          current2.removeStructureListener(aListener);
        }
      }

      modelContainerDelegate.removeModelContainerListener(aListener);
    }
  }

  public void addNestedModelListener(ILcdModelListener aListener) {
    if (aListener == null) {
      throw new NullPointerException("A null listener cannot be added");
    }

    // This add also always returns true. The listener goes on the owning container first and then
    // on each child, so it sees element changes at every level.
    if (modelListeners.add(aListener)) {
      container.addModelListener(aListener);

      //Add the model change listener to all contained models.
      Enumeration modelEnum = models();
      while (modelEnum.hasMoreElements()) {
        ILcdModel current = (ILcdModel) modelEnum.nextElement();
        if (current instanceof ModelContainer) {
          ModelContainer current2 = (ModelContainer) current;
          current2.addCollectionListener(aListener);
        } else {
          current.addModelListener(aListener);
        }
      }
    }
  }

  public void removeNestedModelListener(ILcdModelListener aListener) {
    if (aListener == null) {
      throw new NullPointerException("A null listener cannot be removed");
    }

    // remove returns false for an unknown listener, and then nothing is detached anywhere.
    if (modelListeners.remove(aListener)) {
      container.removeModelListener(aListener);

      //Remove the model change listener from all contained models.
      Enumeration modelEnum = models();
      while (modelEnum.hasMoreElements()) {
        ILcdModel current = (ILcdModel) modelEnum.nextElement();
        if (current instanceof ModelContainer) {
          ModelContainer current2 = (ModelContainer) current;
          current2.removeCollectionListener(aListener);
        } else {
          current.removeModelListener(aListener);
        }
      }
    }
  }

  /**
   * Unlike addNestedContainerListener, this registers only on the delegate. Child containers do
   * not get the listener, and it is not kept for models added later.
   */
  @Override
  public void addModelContainerListener(ModelContainerListener aModelContainerListener) {
    if (aModelContainerListener == null) {
      throw new NullPointerException("A null listener cannot be added");
    }

    modelContainerDelegate.addModelContainerListener(aModelContainerListener);
  }

  @Override
  public void removeModelContainerListener(ModelContainerListener aModelContainerListener) {
    if (aModelContainerListener == null) {
      throw new NullPointerException("A null listener cannot be removed");
    }

    modelContainerDelegate.removeModelContainerListener(aModelContainerListener);
  }

  /**
   * The queries and the produced-model event go straight to the delegate.
   */
  @Override
  public int modelCount() {
    return modelContainerDelegate.modelCount();
  }

  @Override
  public ILcdModel getModel(int aNum) {
    return modelContainerDelegate.getModel(aNum);
  }

  @Override
  public Enumeration models() {
    return modelContainerDelegate.models();
  }

  @Override
  public void modelProduced(ModelProducedEvent aEvent) {
    modelContainerDelegate.modelProduced(aEvent);
  }
}
