package com.luciad.model;

import com.luciad.internal.util.TextUtil;

import java.util.Enumeration;
import java.util.EventObject;
import java.util.Map;

/**
 * Class that can be used to collect multiple changes in a model and report them in a single event.
 */
public class ModelChangeEvent extends EventObject {

  /**
   * A bit set of the ELEMENTS_* and ALL_ELEMENTS_* flags. For example, added plus removed gives 2
   * | 4 = 6.
   */
  private int code;

  /**
   * A mapping from changed object to <code>ModelChangeEvent.ELEMENT_CHANGED</code>,
   * <code>ModelChangeEvent.ELEMENT_ADDED</code>, or <code>ModelChangeEvent.ELEMENT_REMOVED</code>.
   */
  Map changes;

  /**
   * Constant indicating that there was at least one changed element.
   */
  public static final int ELEMENTS_CHANGED = 1;

  /**
   * Constant indicating that there was at least one added element.
   */
  public static final int ELEMENTS_ADDED = 2;

  /**
   * Constant indicating that there was at least one removed element.
   */
  public static final int ELEMENTS_REMOVED = 4;

  /**
   * All elements were removed.
   */
  public static final int ALL_ELEMENTS_REMOVED = 8;

  /**
   * All elements were changed.
   */
  public static final int ALL_ELEMENTS_CHANGED = 16;

  /**
   * The change type of a changed element, as returned by <code>getChangeType</code>.
   */
  public static final int ELEMENT_CHANGED = 1;

  /**
   * The change type of an added element, as returned by <code>getChangeType</code>.
   */
  public static final int ELEMENT_ADDED = 2;

  /**
   * The change type of a removed element, as returned by <code>getChangeType</code>.
   */
  public static final int ELEMENT_REMOVED = 3;

  /**
   * Create a new ModelChangeEvent for a given model. The <b>aCode</b>
   * indicates the kind of change that the event describes. The
   * <b>aChanges</b> specify a mapping from changed objects to their
   * corresponding type of change, which is either
   * <code>ModelChangeEvent.ELEMENT_CHANGED</code>,
   * <code>ModelChangeEvent.ELEMENT_ADDED</code>, or
   * <code>ModelChangeEvent.ELEMENT_REMOVED</code>.
   *
   * @param aModel   the model to which the changes applied.
   * @param aCode    a combination of the general change types
   *                 <code>ModelChangeEvent.ELEMENTS_CHANGED</code>,
   *                 <code>ModelChangeEvent.ELEMENTS_ADDED</code>,
   *                 <code>ModelChangeEvent.ELEMENTS_REMOVED</code>,
   *                 <code>ModelChangeEvent.ALL_ELEMENTS_CHANGED</code> and
   *                 <code>ModelChangeEvent.ALL_ELEMENTS_REMOVED</code>.
   * @param aChanges a mapping from changed objects to their corresponding
   *                 type of change.
   */
  public ModelChangeEvent(ILcdModel aModel, int aCode, Map aChanges) {
    super(aModel);
    code = aCode;
    // The map is kept by reference, not copied, and must be non-null for the count, lookup and
    // enumeration methods. Its values are the per-element types 1, 2 or 3, which are plain values,
    // not bits.
    changes = aChanges;
  }

  /**
   * Return the model to which the changes applied.
   */
  public ILcdModel getModel() {
    return (ILcdModel) getSource();
  }

  /**
   * Return the general change types for this event, a combination of
   * <code>ModelChangeEvent.ELEMENTS_CHANGED</code>,
   * <code>ModelChangeEvent.ELEMENTS_ADDED</code>,
   * <code>ModelChangeEvent.ELEMENTS_REMOVED</code>,
   * <code>ModelChangeEvent.ALL_ELEMENTS_CHANGED</code> and
   * <code>ModelChangeEvent.ALL_ELEMENTS_REMOVED</code>.
   */
  public int getCode() {
    return code;
  }

  /**
   * Return an enumeration of model elements that have been changed. For each
   * changed element, you can determine its type of change using the
   * <code>getChangeType(Object)</code> method.
   */
  public Enumeration elements() {
    // Enumerates the map's keys directly, in the map's own iteration order.
    return new ChangeEnumeration(this);
  }

  /**
   * Return the number of element changes
   */
  public int getChangeCount() {
    return changes.size();
  }

  /**
   * Return whether there is information about how <b>aObject</b> has changed.
   */
  public boolean hasChangeFor(Object aObject) {
    return changes.containsKey(aObject);
  }

  /**
   * Return one of the change types for the given model element.
   * @param aObject a changed/added/removed object to query for
   * @return one of the change types for the given model element, which is one of
   * <code>ModelChangeEvent.ELEMENT_CHANGED</code>,
   * <code>ModelChangeEvent.ELEMENT_ADDED</code>,
   * <code>ModelChangeEvent.ELEMENT_REMOVED</code>, or 0.
   * 0 if the given object has not been changed/added/removed.
   */
  public int getChangeType(Object aObject) {
    if (aObject == null) {
      return 0;
    }
    // Values must be Integers. An object without an entry yields 0, a value no change type uses.
    Integer code = (Integer) changes.get(aObject);
    return (code == null) ? 0 : code.intValue();
  }

  /**
   * Return a textual representation of this event.
   */
  @Override
  public String toString() {
    // Reports the combined code and the number of per-element entries, not the entries themselves.
    return (this.getClass().getName() +
            ": model changed: " + TextUtil.describeChanges(this.getCode()) +
            " (" + this.changes.size() + " specific changes)");
  }
}
