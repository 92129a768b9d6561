package com.luciad.view.lightspeed.editor.operation;

import com.luciad.view.lightspeed.layer.ILspLayer;

import java.util.Collection;
import java.util.Collections;
import java.util.EventObject;

/**
 * Whenever the editing state of a layer changes due to a change in the edit
 * objects registered for a layer, an instance of this class provides information
 * about the edited object and the actual state.
 * <p/>
 */
public class TLspEditingStateEvent extends EventObject {
  /**
   * The change type.
   */
  public enum ChangeType {
    /**
     * The given object(s) are being edited.
     */
    BEGIN_EDITING,
    /**
     * The editing of the given object(s) has ended.
     */
    END_EDITING,
    /**
     * The data of the edited object(s) has changed.
     */
    EDITING_CHANGE,
  }

  /**
   * Never null: a null collection passed to the constructor is replaced by an empty list.
   */
  private final Collection<Object> objects;
  private final ChangeType changeType;

  /**
   * Creates an event related to the given edit object, of the given change type and from the given source.
   *
   * @param aChangeType the type of change
   * @param aOriginalObject the original object being edited.
   * @param aSource the source of the event.
   */
  public TLspEditingStateEvent(ChangeType aChangeType, Object aOriginalObject, ILspLayer aSource) {
    // A null object gives a one-element list holding null, not an empty list.
    this(aChangeType, Collections.singletonList(aOriginalObject), aSource);
  }

  /**
   * Creates an event related to the given edit objects, of the given change type and from the given source.
   *
   * @param aChangeType the type of change
   * @param aOriginalObjects the original objects being edited.
   * @param aSource the source of the event.
   */
  public TLspEditingStateEvent(ChangeType aChangeType, Collection<Object> aOriginalObjects, ILspLayer aSource) {
    // EventObject rejects a null source by throwing IllegalArgumentException, so the layer must be
    // given.
    super(aSource);
    changeType = aChangeType;
    // The collection is not copied; changes the caller makes to it afterwards show up in
    // getObjects.
    objects = aOriginalObjects == null ? Collections.<Object>emptyList() : aOriginalObjects;
  }

  /**
   * @return the type of change of this event.
   */
  public ChangeType getChangeType() {
    return changeType;
  }

  /**
   * @return the objects for which the edit state has changed.
   */
  public Collection<Object> getObjects() {
    return objects;
  }
}
