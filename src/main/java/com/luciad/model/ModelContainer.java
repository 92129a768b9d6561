package com.luciad.model;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The interface for <code>Model</code>s which contain <code>Model</code>s.
 *
 * @see ModelContainerListener
 */
public interface ModelContainer extends ILcdModel, ModelContainer3 {

  /**
   * Registers a listener to receive notifications about the structure of this container and the
   * contents of its sub models.
   *
   * @param aModelContainerListener the listener to be added.
   */
  public void addStructureListener(ModelContainerListener aModelContainerListener);

  /**
   * Removes a listener that received structure notifications from this container.
   *
   * @param aModelContainerListener the listener to be removed.
   */
  public void removeStructureListener(ModelContainerListener aModelContainerListener);

  /**
   * Adds a listener to receive notifications about the collection properties in this container and
   * its sub models.
   *
   * @param aModelChangeListener the listener to be added.
   */
  public void addCollectionListener(ILcdModelListener aModelChangeListener);

  /**
   * Removes a collection listener from this container.
   *
   * @param aModelChangeListener the listener to be removed.
   */
  public void removeCollectionListener(ILcdModelListener aModelChangeListener);

  /**
   * Returns the model reference describing this model.
   *
   * @return a model reference describing this model
   */
  @Override
  public ILcdModelReference getModelReference();

  /**
   * Returns the descriptor for the domain objects contained in this model.
   *
   * @return the descriptor of the domain object of this model
   */
  @Override
  public ILcdModelDescriptor getModelDescriptor();

  /**
   * Returns an enumeration of all elements in this <code>Model</code>.
   *
   * @return an enumeration of all elements.
   */
  @Override
  public Enumeration elements();

  /**
   * Adds the specified element to this <code>Model</code>. The <code>canAddElement</code> method
   * can be used to check if an element can be added to this <code>Model</code>.
   *
   * @param aElement the element to be added to this <code>Model</code>
   * @param aIndex   the event mode
   * @see #canAddElement
   * @see Model#size
   */
  @Override
  public void addElement(Object aElement, int aIndex);

  /**
   * Checks if the given element can be added to this <code>Model</code>.
   *
   * @param aElement the element to be added to this <code>Model</code>
   */
  @Override
  public boolean canAddElement(Object aElement);

  /**
   * Adds the specified elements to this <code>Model</code>.
   *
   * @param aElements the elements to be added to this <code>Model</code>
   * @see #addElement
   * @see #canAddElement
   */
  @Override
  public void addElements(Vector aElements, int aIndex);

  /**
   * Removes an element from this <code>Model</code>. Call the <code>canRemoveElement</code> method
   * to see if an element can be removed from this <code>Model</code>.
   *
   * @param aElement the element to be removed from this <code>Model</code>
   * @param aIndex   the event mode
   * @see #canRemoveElement
   */
  @Override
  public void removeElement(Object aElement, int aIndex);

  /**
   * Checks if the specified element can be removed from this <code>Model</code>.
   *
   * @param aElement the element to be removed from this <code>Model</code>
   */
  @Override
  public boolean canRemoveElement(Object aElement);

  /**
   * Removes a list of elements from this <code>Model</code>.
   *
   * @param aElements a list of elements to be removed from this <code>Model</code>.
   * @see #removeElement
   * @see #canRemoveElement
   */
  @Override
  public void removeElements(Vector aElements, int aIndex);

  /**
   * Removes all elements from this <code>Model</code>.
   *
   * @see #removeElement
   * @see #canRemoveElement
   */
  @Override
  public void removeAllElements(int aIndex);

  /**
   * Informs the model that one of the contained elements has been changed.
   *
   * @param aElement element that was changed
   */
  @Override
  public void elementChanged(Object aElement, int aIndex);

  /**
   * Informs the model that some of the contained elements have been changed.
   *
   * @param aElements collection of elements that was changed
   */
  @Override
  public void elementsChanged(Vector aElements, int aIndex);

  /**
   * Triggers the delivery of the collected change events to all <code>ModelChangeListener</code>s.
   */
  @Override
  public void fireCollectedModelChanges();

  /**
   * Registers an object to receive events sent by this model.
   *
   * @param aModelChangeListener an object implementing the <code>ModelChangeListener</code>
   *                             interface
   * @see #removeModelListener
   */
  @Override
  public void addModelListener(ILcdModelListener aModelChangeListener);

  /**
   * Removes the specified event listener.
   *
   * @param aModelChangeListener an object implementing the <code>ModelChangeListener</code>
   *                             interface
   * @see #addModelListener
   */
  @Override
  public void removeModelListener(ILcdModelListener aModelChangeListener);

  /**
   * Returns the encoder that is able to store this model.
   *
   * @return the encoder that is able to store this model.
   */
  @Override
  public ILcdModelEncoder getModelEncoder();

  /**
   * Returns the number of models that are contained in this container.
   *
   * @return the number of models that are contained.
   */
  @Override
  public int modelCount();

  /**
   * Adds the given model to this <code>ModelContainer</code>s content, if possible.
   *
   * @param aModel the model to be added to this <code>ModelContainer</code>
   * @return <code>true</code> if the model could be added
   */
  @Override
  public boolean addModel(ILcdModel aModel);

  /**
   * Removes the given model from this <code>ModelContainer</code>s content, if possible.
   *
   * @param aModel the model to be removed from this <code>ModelContainer</code>.
   * @return <code>true</code> if the model could be removed.
   */
  @Override
  public boolean removeModel(ILcdModel aModel);

  /**
   * Retrieves the sub model at the given index within this collection of models.
   *
   * @param aIndex the index of the sub model to retrieve
   * @return the sub model with that index
   */
  @Override
  public ILcdModel getModel(int aIndex);

  /**
   * Obtains an enumeration of the sub models within this collection.
   *
   * @return an enumeration of the sub models
   */
  @Override
  public Enumeration models();

  /**
   * Adds a <code>ModelContainerListener</code> to this <code>ModelContainer</code>.
   *
   * @param aListener a <code>ModelContainerListener</code> implementation that should be added to
   *                  this <code>ModelContainer</code>
   */
  @Override
  public void addModelContainerListener(ModelContainerListener aListener);

  /**
   * Removes a <code>ModelContainerListener</code> from this <code>ModelContainer</code>.
   *
   * @param aListener a <code>ModelContainerListener</code> implementation that should be removed
   *                  from this <code>ModelContainer</code>
   */
  @Override
  public void removeModelContainerListener(ModelContainerListener aListener);

  /**
   * Disposes this <code>Model</code> and frees its resources.
   */
  @Override
  public void dispose();

  /**
   * Returns whether this <code>Model</code> is empty.
   *
   * @return <code>true</code> if this <code>Model</code> contains no elements,
   * <code>false</code> otherwise
   */
  public boolean isEmpty();

}
