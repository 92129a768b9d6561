package com.luciad.model;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This interface is implemented by an ILcdModel that can also be a part of a model tree.
 * Typically, such a model contains multiple submodels; ILcdModels implementing this
 * interface can contain any object that implements ILcdModel.
 *
 */
public interface ILcdModelTreeNode
    extends ILcdModel, ILcdModelContainer {

  /**
   * Adds the specified model container listener to register for events concerning
   * models in the model hierarchy under this model.
   * @param aModelContainerListener the model container listener that must be added.
   */
  public void addHierarchyModelContainerListener(ILcdModelContainerListener aModelContainerListener);

  /**
   * Removes the specified model container listener from this model container.
   * @param aModelContainerListener the model container listener that must be removed.
   */
  public void removeHierarchyModelContainerListener(ILcdModelContainerListener aModelContainerListener);

  /**
   * Adds the specified model listener to register for events concerning
   * property changes of models in the model hierarchy under this model.
   * @param aModelListener the model listener that must be added.
   */
  public void addHierarchyModelListener(ILcdModelListener aModelListener);

  /**
   * Removes the specified model listener from this model container.
   * @param aModelListener the model listener that must be removed.
   */
  public void removeHierarchyModelListener(ILcdModelListener aModelListener);

  //ModelReference and ModelDescriptor

  /**
   * This method returns the ModelReference object, associated with this
   * model.
   * @return the ILcdModelReference associated with this model.
   */
  @Override
  public ILcdModelReference getModelReference();

  /**
   * This method returns the ModelDescriptor object, associated with this
   * model.
   * @return the ILcdModelDescriptor associated with this model.
   */
  @Override
  public ILcdModelDescriptor getModelDescriptor();

  //Structure

  /**
   * This method returns an enumeration of the objects in this model.
   * @return an Enumeration object on the objects present in this model.
   */
  @Override
  public Enumeration elements();

  /**
   * Adds <code>aElement</code>to this model.
   * <P>
   * An ILcdModelTreeNode is also enumerable: to retrieve an enumeration of
   * the models contained in this ModelTreeNode, use the method
   * <code>models</code>.
   *
   * @param aElement  the element to be added to this model.
   * @param aEventMode the event mode to use.
   * @see #canAddElement
   */
  @Override
  public void addElement(Object aElement, int aEventMode);

  /**
   * Checks whether <code>aElement</code> can be added to this model
   * using the <code>addElement</code> method.
   * @param aElement an Object.
   * @return <code>true</code> if <code>aElement</code> can be added to this
   *         model, <code>false</code> otherwise.
   * @see #addElement(Object, int)
   */
  @Override
  public boolean canAddElement(Object aElement);

  /**
   * Add the specified <code>aElements</code> to this model.
   * @param aElements a vector of objects to add to this model.
   * @param aEventMode the event mode to use.
   * @see #addElement(Object, int)
   */
  @Override
  public void addElements(Vector aElements, int aEventMode);

  /**
   * This method removes the specified <code>aElement</code> from this model.
   * If <code>aElement</code> is part of multiple models, only its
   * occurrence in this model is removed.
   * <P>
   * An ILcdModelTreeNode is also enumerable: to retrieve an enumeration of
   * the models contained in this ModelTreeNode, use the method
   * <code>models</code>.
   *
   * @param aElement the element to be removed.
   * @param aEventMode the event mode to use.
   * @see #canRemoveElement
   */
  @Override
  public void removeElement(Object aElement, int aEventMode);

  /**
   * This method returns true if <code>aElement</code> can be removed using
   * the <code>removeElement</code> method.
   * @param aElement an Object.
   * @return <code>true</code> if <code>aElement</code> can be removed from this
   *         model, <code>false</code> otherwise.
   * @see #removeElement(Object, int)
   */
  @Override
  public boolean canRemoveElement(Object aElement);

  /**
   * Removes the specified <code>aElements</code> from this model, using the
   * specified <code>aEventMode</code>.
   * @param aElements a vector of objects to remove from this model.
   * @param aEventMode the event mode to use.
   * @see #removeElement(Object, int)
   */
  @Override
  public void removeElements(Vector aElements, int aEventMode);

  /**
   * Removed all elements from this model.
   * @param aEventMode the event mode to use.
   */
  @Override
  public void removeAllElements(int aEventMode);

  //Element changes.

  /**
   * This method is used to signal that this model element has been modified
   * to all registered ModelListeners.
   *
   * @param aElement the element that has been modified
   * @param aEventMode the event mode to use.
   *
   * @see #addModelListener
   * @see #removeModelListener
   *
   */
  @Override
  public void elementChanged(Object aElement, int aEventMode);

  /**
   * This method is used to signal that the specified <code>aElements</code> in this
   * model have been modified.
   * @param aElements a vector of the elements that have changed.
   * @param aEventMode the event mode to use.
   * @see #elementChanged(Object, int)
   */
  @Override
  public void elementsChanged(Vector aElements, int aEventMode);

  /**
   * This method fires all collected model changes.
   */
  @Override
  public void fireCollectedModelChanges();

  /**
   * This method allows listeners to be added to this model.
   *
   * @param aModelListener the model listener to be added.
   * @see #removeModelListener
   *
   */
  @Override
  public void addModelListener(ILcdModelListener aModelListener);

  /**
   * This method allows listeners to be removed from this model.
   *
   * @param aModelListener the model listener to be removed.
   * @see #addModelListener
   *
   */
  @Override
  public void removeModelListener(ILcdModelListener aModelListener);

  /**
   * This method returns an ModelEncoder that is able to encode the structure
   * of this model element to disk.
   * @return the ILcdModelEncoder that is to be used with this model.
   * @see ILcdModelEncoder
   */
  @Override
  public ILcdModelEncoder getModelEncoder();

  /**
   * Retrieves the number of models within this container.
   * @return the number of models within this container
   */
  @Override
  public int modelCount();

  /**
   * Adds the specified model to this container.
   * @param aModel the model to add to this container
   * @return <code>true</code> if the model could be added, <code>false</code> otherwise.
   */
  @Override
  public boolean addModel(ILcdModel aModel);

  /**
   * Removes the specified model from this container.
   * @param aModel the model to remove
   * @return <code>true</code> if the model could be removed, <code>false</code> otherwise.
   */
  @Override
  public boolean removeModel(ILcdModel aModel);

  /**
   * Retrieves the model located at the specified <code>aIndex</code> within this container.
   * @param aIndex the index of the requested model
   * @return the <code>ILcdModel</code> located at <code>aIndex</code>
   */
  @Override
  public ILcdModel getModel(int aIndex);

  /**
   * Returns an enumeration of submodels within this container.
   * @return an enumeration of submodels within this container.
   */
  @Override
  public Enumeration models();

  /**
   * Adds the specified model container listener to this model container.
   * @param aModelContainerListener the model container listener that must be added.
   */
  @Override
  public void addModelContainerListener(ILcdModelContainerListener aModelContainerListener);

  /**
   * Removes the specified model container listener from this model container.
   * @param aModelContainerListener the model container listener that must be removed.
   */
  @Override
  public void removeModelContainerListener(ILcdModelContainerListener aModelContainerListener);

  /**
   * This method disposes all resources used by this model.
   */
  @Override
  public void dispose();

  /**
   * Returns whether this model tree node is empty.
   * @return <code>true</code> when this model tree node is empty.
   */
  public boolean isEmpty();
}
