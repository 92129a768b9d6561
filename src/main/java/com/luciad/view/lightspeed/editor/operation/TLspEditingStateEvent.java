package com.luciad.view.lightspeed.editor.operation;

import com.luciad.view.lightspeed.layer.ILspLayer;

import java.util.Collection;
import java.util.Collections;
import java.util.EventObject;

/**
 * Represents the state of the edit objects, so either prior or after editing.
 */
public class TLspEditingStateEvent extends EventObject {
  private final Collection<Object> originalObjects;
  private final ChangeType changeType;

  public enum ChangeType {
    BEGIN_EDITING,
    END_EDITING,
    EDITING_CHANGE;
  }

  /**
   * Construct a new editing state event.
   *
   * @param aChangeType      the {@link ChangeType change type} that initially triggered this event.
   * @param aOriginalObjects all of the original object with a geometry that is (about to) be edited.
   * @param aSource          the layer that is the source of the change.
   */
  public TLspEditingStateEvent(ChangeType aChangeType, Collection<Object> aOriginalObjects, ILspLayer aSource) {
    // EventObject rejects a null source with IllegalArgumentException, so a layer is required.
    super(aSource);
    changeType = aChangeType;
    // A null collection becomes an immutable empty list. A non-null one is kept as given, not
    // copied, so the caller's later changes show through getObjects.
    originalObjects = aOriginalObjects == null ? Collections.emptyList() : aOriginalObjects;
  }

  /**
   * Returns the {@link ChangeType change type} that initially triggered this event.
   *
   * @return the {@link ChangeType change type} that initially triggered this event.
   */
  public ChangeType getChangeType() {
    return changeType;
  }

  /**
   * Returns all of the original object with a geometry that is (about to) be edited.
   *
   * @return all of the original object with a geometry that is (about to) be edited.
   */
  public Collection<Object> getObjects() {
    return originalObjects;
  }
}
