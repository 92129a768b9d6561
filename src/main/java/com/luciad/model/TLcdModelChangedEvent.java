package com.luciad.model;

import com.luciad.internal.util.TLinStringUtil;

import java.util.Enumeration;
import java.util.EventObject;
import java.util.Iterator;
import java.util.Map;

/**
 * <p>An event that is sent by the model to all listeners upon a notification of which elements have
 * changed (<code>ModelChangedEvent</code> can have different <em>codes</em>).</p>
 * <p>The type of the code is determined by the parameter <code>aCode</code> of the constructor.</p>
 * <p>The possible values for <code>aCode</code> are the integer constants defined below:</p>
 * <p>Model changes (model changed event codes) example<code>aCode</code> values:</p>
 * <ul>
 * <li> OBJECTS_CHANGED: means that a set of objects might have been changed in the model. The
 * objects that which are guaranteed to be changed are listed in the Map <code>aModelChanges</code>
 * above.</li> <li> OBJECTS_ADDED: means that a set of objects has been added to the model. This
 * list can be consulted in the Map <code>aModelChanges</code> above.</li> <li> SOME_OBJECTS_REMOVED:
 * means that a set of objects has been removed from the model. This list can also be consulted in
 * the Map <code>aModelChanges</code> above.</li> <li> ALL_OBJECTS_REMOVED: means that no data is
 * part of the model anymore. If this event is sent, it does not make sense to check the map, since
 * no objects will be in it.</li> <li> ALL_OBJECTS_CHANGED: means that all objects might have
 * changed. If this event is sent, it does not make sense to check the map, since the objects of
 * which it is guaranteed that they did not change, will not be in it.</li>
 * </ul>
 * <p>The possible <code>aModelChanges</code> values are:</p> <ul> <li> OBJECT_CHANGED: means that
 * the corresponding object probably changed. </li> <li> OBJECT_ADDED: means that the corresponding
 * object was added to the model. </li> <li> OBJECT_REMOVED: means that the corresponding object
 * was removed from the model. </li>
 * </ul>
 *
 */
@SuppressWarnings("serial")
public class TLcdModelChangedEvent extends EventObject {

  /**
   * Event codes are distinct powers of two, while per-object change codes run from 1 to 3.
   * OBJECTS_CHANGED and OBJECT_CHANGED share the value 1 but belong to different sets.
   */
  private int code;
  /**
   * Keys are the changed objects and values are Integer change codes. The map is kept by
   * reference, not copied, and must be non-null because elements, elementCount and toString use it
   * directly.
   */
  private Map/*<Object,Integer>*/ modelChanges;

  /**
   * <code>ModelChangedEvent</code> can have different <em>codes</em> summarized in the following
   * table.
   *
   * <table border="1">
   * <tr bgcolor="#ccccff"><th>code</th><th>meaning</th></tr> <tr><td>OBJECTS_CHANGED</td> <td>A set
   * of objects might have been changed in the model.</td></tr> <tr><td>OBJECTS_ADDED</td> <td>A
   * set of objects was added to the model.</td></tr>
   * <tr><td>SOME_OBJECTS_REMOVED</td><td>A set of objects in the model was removed.</td></tr>
   * <tr><td>ALL_OBJECTS_REMOVED</td><td>All objects in the model were removed.</td></tr> <tr>
   * <td>ALL_OBJECTS_CHANGED</td> <td>All objects in the model were changed.</td></tr>
   * </table>
   *
   */
  public static final int OBJECTS_CHANGED = 1;
  /**
   * <code>ModelChangedEvent</code> can have different <em>codes</em> summarized in the following
   * table.
   *
   * <table border="1">
   * <tr bgcolor="#ccccff"><th>code</th><th>meaning</th></tr> <tr><td>OBJECTS_CHANGED</td> <td>A set
   * of objects might have been changed in the model.</td></tr> <tr><td>OBJECTS_ADDED</td> <td>A
   * set of objects was added to the model.</td></tr>
   * <tr><td>SOME_OBJECTS_REMOVED</td><td>A set of objects in the model was removed.</td></tr>
   * <tr><td>ALL_OBJECTS_REMOVED</td><td>All objects in the model were removed.</td></tr> <tr>
   * <td>ALL_OBJECTS_CHANGED</td> <td>All objects in the model were changed.</td></tr>
   * </table>
   *
   */
  public static final int OBJECTS_ADDED = 2;
  /**
   * <code>ModelChangedEvent</code> can have different <em>codes</em> summarized in the following
   * table.
   *
   * <table border="1">
   * <tr bgcolor="#ccccff"><th>code</th><th>meaning</th></tr> <tr><td>OBJECTS_CHANGED</td> <td>A set
   * of objects might have been changed in the model.</td></tr> <tr><td>OBJECTS_ADDED</td> <td>A
   * set of objects was added to the model.</td></tr>
   * <tr><td>SOME_OBJECTS_REMOVED</td><td>A set of objects in the model was removed.</td></tr>
   * <tr><td>ALL_OBJECTS_REMOVED</td><td>All objects in the model were removed.</td></tr> <tr>
   * <td>ALL_OBJECTS_CHANGED</td> <td>All objects in the model were changed.</td></tr>
   * </table>
   *
   */
  public static final int SOME_OBJECTS_REMOVED = 4;
  /**
   * <code>ModelChangedEvent</code> can have different <em>codes</em> summarized in the following
   * table.
   *
   * <table border="1">
   * <tr bgcolor="#ccccff"><th>code</th><th>meaning</th></tr> <tr><td>OBJECTS_CHANGED</td> <td>A set
   * of objects might have been changed in the model.</td></tr> <tr><td>OBJECTS_ADDED</td> <td>A
   * set of objects was added to the model.</td></tr>
   * <tr><td>SOME_OBJECTS_REMOVED</td><td>A set of objects in the model was removed.</td></tr>
   * <tr><td>ALL_OBJECTS_REMOVED</td><td>All objects in the model were removed.</td></tr> <tr>
   * <td>ALL_OBJECTS_CHANGED</td> <td>All objects in the model were changed.</td></tr>
   * </table>
   *
   */
  public static final int ALL_OBJECTS_REMOVED = 8;
  /**
   * <code>ModelChangedEvent</code> can have different <em>codes</em> summarized in the following
   * table.
   *
   * <table border="1">
   * <tr bgcolor="#ccccff"><th>code</th><th>meaning</th></tr> <tr><td>OBJECTS_CHANGED</td> <td>A set
   * of objects might have been changed in the model.</td></tr> <tr><td>OBJECTS_ADDED</td> <td>A
   * set of objects was added to the model.</td></tr>
   * <tr><td>SOME_OBJECTS_REMOVED</td><td>A set of objects in the model was removed.</td></tr>
   * <tr><td>ALL_OBJECTS_REMOVED</td><td>All objects in the model were removed.</td></tr> <tr>
   * <td>ALL_OBJECTS_CHANGED</td> <td>All objects in the model were changed.</td></tr>
   * </table>
   *
   */
  public static final int ALL_OBJECTS_CHANGED = 16;

  /**
   * The code used to mark an object as changed in the <code>ModelChangedEvent</code>.
   */
  public static final int OBJECT_CHANGED = 1;

  /**
   * The code used to mark an object as added in the <code>ModelChangedEvent</code>.
   */
  public static final int OBJECT_ADDED = 2;

  /**
   * The code used to mark an object as removed in the <code>ModelChangedEvent</code>.
   */
  public static final int OBJECT_REMOVED = 3;


  /**
   * Creates a new <code>ModelChangedEvent</code>.
   *
   * @param aModel the model that changed
   * @param aModelChanges a Map containing references of the changed objects. Each key is the
   * changed object and the <code>Integer</code> value can be one of {@link #OBJECT_ADDED}, {@link
   * #OBJECT_CHANGED} or {@link #OBJECT_REMOVED} to indicate the change. Note that the Map should
   * not be modified any further by the creator!
   * @param aCode the <code>ModelChangedEvent</code> code that describes the main change that
   * occurred (OBJECTS_CHANGED, OBJECTS_ADDED, SOME_OBJECTS_REMOVED, ALL_OBJECTS_REMOVED, ...)
   */
  public TLcdModelChangedEvent(ILcdModel aModel, int aCode, Map aModelChanges) {
    // EventObject rejects a null source with IllegalArgumentException, so aModel must be non-null.
    super(aModel);

    // The code is stored without being checked against the constants.
    code = aCode;
    modelChanges = aModelChanges;
  }

  /**
   * Returns the model in which the objects have changed.
   */
  public ILcdModel getModel() {
    // This cast cannot fail, because the only constructor takes an ILcdModel.
    return (ILcdModel) getSource();
  }

  /**
   * Gets the code for this event.
   *
   * @return the code for this event. This code is one of the codes defined in this class.
   */
  public int getCode() {
    return code;
  }

  /**
   * Gets the "objects that have changed" for this event as returned by a <code>ILcdModel</code>.
   * The precise meaning of this enumeration is discussed in more detail in the documentation of the
   * class <code>ModelChangedEvent</code> above. The nature of the objects can again be influenced
   * by the code.
   *
   * @return an enumeration of changed objects
   */
  public Enumeration elements() {
    // This wraps the map's key iterator without copying. Elements come in the map's iteration
    // order and reflect the map's current contents.
    return new Enumeration() {
      private final Iterator keyIterator = modelChanges.keySet().iterator();

      @Override
      public boolean hasMoreElements() {
        return keyIterator.hasNext();
      }

      @Override
      public Object nextElement() {
        // Past the end, the iterator throws NoSuchElementException.
        return keyIterator.next();
      }
    };
  }

  /**
   * Returns the number of objects that are the source of changes.
   */
  public int elementCount() {
    return modelChanges.size();
  }

  /**
   * Returns whether or not the given object is the source of a change.
   */
  public boolean containsElement(Object aObject) {
    // Uses the map's own key equality, not identity, unless the map itself compares by identity.
    return modelChanges.containsKey(aObject);
  }

  /**
   * Retrieves the specific change for the given object.
   *
   * @param aObject the object for which to retrieve the specific change.
   *
   * @return one of {@link #OBJECT_ADDED}, {@link #OBJECT_CHANGED} or {@link #OBJECT_REMOVED}. This
   * will return 0 when this event does not contain detailed information for the given object.
   */
  public int retrieveChange(Object aObject) {
    // A null object returns early, so maps that reject null keys are never queried with one. The
    // result 0 lies outside the per-object codes and means no detail is recorded.
    if (aObject == null) {
      return 0;
    }
    // Every value must be an Integer, or this cast throws ClassCastException.
    Integer change = (Integer) modelChanges.get(aObject);
    return change == null ? 0 : change.intValue();
  }

  @Override
  public String toString() {
    // The count covers only the entries in the map. The ALL_OBJECTS codes can come with few or
    // none.
    return getClass().getName() +
           ": model changed: " + TLinStringUtil.modelChangeEventCodeToString(getCode()) + " (" + modelChanges.size() + " specific changes)";
  }
}
