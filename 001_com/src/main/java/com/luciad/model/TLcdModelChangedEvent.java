package com.luciad.model;

import com.luciad.internal.util.TLinStringUtil;

import java.util.Enumeration;
import java.util.EventObject;
import java.util.Iterator;
import java.util.Map;

/**
 * Class used to encapsulate a java.util.Map of changed objects, with a change code for
 * single or grouped changed elements.
 */
public class TLcdModelChangedEvent extends EventObject {

  private int code;
  private Map modelChanges;

  public TLcdModelChangedEvent(ILcdModel aModel, int aCode, Map aModelChanges) {
    super(aModel);
    code = aCode;
    modelChanges = aModelChanges;
  }

  /**
   * Returns the changed model.
   */
  public ILcdModel getModel() {
    return (ILcdModel) getSource();
  }

  public int getCode() {
    return code;
  }
  /**
   * Returns an Enumeration of all the changed objects which are stored in the
   * java.util.Map.
   */
  public Enumeration elements() {
    return new Enumeration() {
      // The key iterator is created with the enumeration, so changing the map while enumerating
      // follows that map's iterator rules.
      private final Iterator keyIterator = modelChanges.keySet().iterator();

      public boolean hasMoreElements() {
        return keyIterator.hasNext();
      }

      public Object nextElement() {
        return keyIterator.next();
      }
    };
  }

  /**
   * Returns the number of changed objects.
   */
  public int elementCount() {
    return modelChanges.size();
  }

  /**
   * Checks if the specified object has changed.
   */
  public boolean containsElement(Object aObject) {
    return modelChanges.containsKey(aObject);
  }

  /**
   * Returns the change code for a given changed object, or 0 if there is none.
   */
  public int retrieveChange(Object aObject) {
    // Null returns 0 directly, so maps that reject null keys are never queried with one.
    if (aObject == null) {
      return 0;
    }
    // Values must be Integer change codes; any other type gives a ClassCastException.
    Integer change = (Integer) modelChanges.get(aObject);
    return change == null ? 0 : change.intValue();
  }

  public String toString() {
    return getClass().getName() + ": model changed: " + TLinStringUtil.modelChangeEventCodeToString(getCode()) + " (" + modelChanges.size() + " specific changes)";
  }
}
