package com.luciad.model;

import com.luciad.util.ILcdDisposable;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * <p/>
 * A model which contains a set of objects and which acts as the master copy of all those objects.
 * A set of user interface components will exist which observe this master copy and display
 * graphical representations of the objects.
 * <p/>
 * Use the constants from ILcdModel:
 * <ul>
 * <li>FIRE_NOW
 * <li>FIRE_LATER
 * <li>NO_EVENT
 * </ul>
 * as an argument for events in for example the addElement method. This int constant
 * indicate that the event should be fired ({@link TLcdModelChangedEvent}) or not.
 * @see ILcdModelListener
 * @see TLcdModelChangedEvent
 */
public interface ILcdModel extends ILcdDisposable, Serializable {

  /**
   * FIRE_NOW - Fire event after every single change.
   */
  public final static int FIRE_NOW = 0;

  /**
   * FIRE_LATER - Do not fire event now but later using the fireCollectedModelChanges method.
   */
  public final static int FIRE_LATER = 1;

  /**
   * NO_EVENT - Do not fire events at all for this model change.
   */
  public final static int NO_EVENT = 2;

  /**
   * Returns all the model elements contained in this model.<br>
   */
  Enumeration elements();

  /**
   * Adds the specified model element to this model.<br>
   *
   * @param aElement   the model element to be added.
   * @param aEventMode the mode for event firing:
   *                   FIRE_NOW    - Fire event after addition of object<br>
   *                   FIRE_LATER  - Do not fire event now but later using the fireCollectedModelChanges method<br>
   *                   NO_EVENT    - Do not fire event at all.<br>
   */
  void addElement( Object aElement, int aEventMode );

  /**
   * Indicates if an element can be added to this model.
   *
   * @param aElement the element that would be added
   *
   * @return whether the element can be added to the model
   */
  boolean canAddElement( Object aElement );

  /**
   * Adds all the model elements contained in the specified Vector into this model.<br>
   *
   * @param aElements  the Vector with model elements to be added.
   * @param aEventMode the mode for event firing:
   *                   FIRE_NOW    - Fire event after addition of all objects<br>
   *                   FIRE_LATER  - Do not fire event now but later using the fireCollectedModelChanges method<br>
   *                   NO_EVENT    - Do not fire event at all.<br>
   */
  void addElements( Vector aElements, int aEventMode );

  /**
   * Removes the specified model element from this model.<br>
   *
   * @param aElement   the model element to be removed.
   * @param aEventMode the mode for event firing:
   *                   FIRE_NOW    - Fire event after removal of object<br>
   *                   FIRE_LATER  - Do not fire event now but later using the fireCollectedModelChanges method<br>
   *                   NO_EVENT    - Do not fire event at all.<br>
   */
  void removeElement( Object aElement, int aEventMode );

  /**
   * Indicates whether the element can be removed from the master copy.
   *
   * @param aElement an element that would be removed
   *
   * @return whether the element can be removed from the model
   */
  boolean canRemoveElement( Object aElement );

  /**
   * Removes all the model elements contained in the specified Vector from this model.<br>
   *
   * @param aElements  the Vector with model elements to be removed.
   * @param aEventMode the mode for event firing:
   *                   FIRE_NOW    - Fire event after removal of all objects<br>
   *                   FIRE_LATER  - Do not fire event now but later using the fireCollectedModelChanges method<br>
   *                   NO_EVENT    - Do not fire event at all.<br>
   */
  void removeElements( Vector aElements, int aEventMode );

  /**
   * Removes all the elements from this model.<br>
   *
   * @param aEventMode the mode for event firing:
   *                   FIRE_NOW    - Fire event after removal of all objects<br>
   *                   FIRE_LATER  - Do not fire event now but later using the fireCollectedModelChanges method<br>
   *                   NO_EVENT    - Do not fire event at all.<br>
   */
  void removeAllElements( int aEventMode );

  /**
   * Fires ModelChanged events for all elements that have been added/changed/removed.<br>
   */
  void fireCollectedModelChanges();

  /**
   * This methods notifies the model that some elements of the model have been changed.
   *
   * @param aElements  the model elements that have been changed
   * @param aEventMode the mode for event firing
   */
  void elementsChanged( Vector aElements, int aEventMode );

  /**
   * This methods notifies the model that an element of the model has been changed.
   *
   * @param aElement   the model element that has been changed.
   * @param aEventMode the mode for event firing:
   *                   FIRE_NOW    - Fire event immediately.
   *                   FIRE_LATER  - Do not fire event now but later using the fireCollectedModelChanges method.
   */
  void elementChanged( Object aElement, int aEventMode );

  /**
   * <p>The reference to this model.</p>
   */
  ILcdModelReference getModelReference();

  /**
   * <p>The descriptor of this model.</p>
   */
  ILcdModelDescriptor getModelDescriptor();

  /**
   * <p>The encoder used to write this model.</p>
   */
  ILcdModelEncoder getModelEncoder();

  /**
   * Adds the specified object to the listeners which
   * can catch ModelChangedEvents.
   */
  void addModelListener( ILcdModelListener aModelListener );

  /**
   * Removes the specified object from the listeners which
   * can catch ModelChangedEvents.
   */
  void removeModelListener( ILcdModelListener aModelListener );

  /**
   * Disposes the model.
   */
  @Override
  void dispose();

}
