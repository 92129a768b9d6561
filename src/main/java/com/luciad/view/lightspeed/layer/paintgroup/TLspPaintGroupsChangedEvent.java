package com.luciad.view.lightspeed.layer.paintgroup;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintState;

import java.util.Collection;
import java.util.Collections;
import java.util.EventObject;

/**
 * Implements the event object that contains detailed information about the changes of an {@link ILspPaintGroupSet}.
 * <p/>
 * The listener interface to receive these events is {@link ILspPaintGroupsChangeListener}.
 */
public final class TLspPaintGroupsChangedEvent extends EventObject {

  private final ILspLayer layer;

  private final ILspView view;
  private final Type type;
  private final ILspPaintGroupSet paintGroupSet;
  private final Collection<Change> paintGroupChanges;

  /**
   * Indicates the type of change of these {@link TLspPaintGroupsChangedEvent}s.
   */
  public enum Type {
    /**
     * Indicates that the paint groups changed as described by the paint group changes of the event.
     */
    CHANGED,
    /**
     * indicates that all objects were removed from the painting.
     */
    ALL_OBJECTS_REMOVED,
    /**
     * indicates that all objects changed.
     */
    ALL_OBJECTS_CHANGED
  }

  /**
   * Create a new TLspPaintGroupsChangedEvent for a <code>aType</code> that is different from {@link Type#CHANGED}.
   *
   * @param aLayer         the layer where the paint groups changed event took place.
   * @param aView          the view for which the paint groups have changed.
   * @param aType          can be {@link Type#ALL_OBJECTS_CHANGED} or {@link Type#ALL_OBJECTS_REMOVED}.
   * @param aPaintGroupSet the changed set of paint groups.
   */
  public TLspPaintGroupsChangedEvent(ILspLayer aLayer, ILspView aView, Type aType, ILspPaintGroupSet aPaintGroupSet) {
    // The layer serves as the event source. Passing a null layer makes the EventObject constructor
    // throw IllegalArgumentException.
    super(aLayer);
    view = aView;
    // This constructor is only for the two bulk types. CHANGED has to go through the constructor
    // that takes a change collection.
    if (aType != Type.ALL_OBJECTS_CHANGED && aType != Type.ALL_OBJECTS_REMOVED) {
      throw new IllegalArgumentException("Invalid type: " + aType);
    }
    this.layer = aLayer;
    this.type = aType;
    this.paintGroupSet = aPaintGroupSet;
    // Bulk events carry no individual changes, so callers always get an empty collection here and
    // never null.
    this.paintGroupChanges = Collections.emptySet();
  }

  /**
   * Create a new TLspPaintGroupsChangedEvent of type {@link Type#CHANGED}.
   *
   * @param aLayer              the layer where the paint groups changed event took place.
   * @param aView               the view for which the paint groups have changed.
   * @param aPaintGroupSet      the changed set of paint groups.
   * @param aPaintGroupChanges  a collection of changes performed to the paint group set.
   */
  public TLspPaintGroupsChangedEvent(ILspLayer aLayer, ILspView aView, ILspPaintGroupSet aPaintGroupSet, Collection<Change> aPaintGroupChanges) {
    super(aLayer);
    this.layer = aLayer;
    this.view = aView;
    this.type = Type.CHANGED;
    this.paintGroupSet = aPaintGroupSet;
    // The change collection is stored as given, without a copy or a null check.
    this.paintGroupChanges = aPaintGroupChanges;
  }

  /**
   * Returns the {@link ILspLayer layer} where the painting event took place.
   *
   * @return the {@link ILspLayer layer} where the painting event took place.
   */
  public ILspLayer getLayer() {
    return layer;
  }

  /**
   * Returns the view for which the paint groups have changed.
   *
   * @return the view for which the paint groups have changed.
   */
  public ILspView getView() {
    return view;
  }

  /**
   * Returns the changed set of paint groups.
   *
   * @return the changed set of paint groups.
   */
  public ILspPaintGroupSet getPaintGroupSet() {
    return paintGroupSet;
  }

  /**
   * Returns a collection of changes performed to the paint group set.
   *
   * @return a collection of changes performed to a paint group set.
   */
  public Collection<Change> getPaintGroupChanges() {
    return paintGroupChanges;
  }

  /**
   * Returns the type of this event. For more information, see {@link Type}.
   *
   * @return the type of this event.
   */
  public Type getType() {
    return type;
  }

  @Override
  public String toString() {
    return "TLspPaintGroupsChangedEvent{" +
           "Layer=" + layer +
           ", View=" + view +
           ", Type=" + type +
           ", PaintGroupSet=" + paintGroupSet +
           ", PaintGroupChanges=" + paintGroupChanges +
           '}';
  }

  /**
   * Represents an abstract change to a paint group set.
   * A subclass for each specific type of change is implemented in this class.
   *
   * @see com.luciad.view.lightspeed.layer.paintgroup.TLspPaintGroupsChangedEvent.Change.ObjectsAdded
   * @see com.luciad.view.lightspeed.layer.paintgroup.TLspPaintGroupsChangedEvent.Change.Removed
   * @see com.luciad.view.lightspeed.layer.paintgroup.TLspPaintGroupsChangedEvent.Change.ObjectsChanged
   * @see com.luciad.view.lightspeed.layer.paintgroup.TLspPaintGroupsChangedEvent.Change.ObjectsRemoved
   * @see com.luciad.view.lightspeed.layer.paintgroup.TLspPaintGroupsChangedEvent.Change.ObjectsReplaced
   * @see com.luciad.view.lightspeed.layer.paintgroup.TLspPaintGroupsChangedEvent.Change.ObjectsMoved
   */
  public static abstract class Change {
    private final Object paintGroupIdentifier;
    private final TLspPaintState paintState;
    private final Collection objects;

    Change(Object aPaintGroupId, TLspPaintState aPaintState, Collection aObjects) {
      // Every change must name a paint group. Objects and paint state may be null here, but a null
      // objects collection later breaks equals and hashCode.
      if (aPaintGroupId == null) {
        throw new NullPointerException("Trying to create Change without id.");
      }
      this.paintGroupIdentifier = aPaintGroupId;
      this.objects = aObjects;
      this.paintState = aPaintState;
    }

    Collection getObjects() {
      return objects;
    }

    Object getPaintGroupIdentifier() {
      return paintGroupIdentifier;
    }

    TLspPaintState getPaintState() {
      return paintState;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      // Comparing exact classes keeps, for example, an ObjectsAdded from ever equalling an
      // ObjectsRemoved that has the same fields.
      if (o == null || getClass() != o.getClass()) {
        return false;
      }

      Change that = (Change) o;

      if (!objects.equals(that.objects)) {
        return false;
      }
      if (!paintGroupIdentifier.equals(that.paintGroupIdentifier)) {
        return false;
      }
      // Paint states are compared by identity, which is consistent with the use of
      // paintState.hashCode below.
      if (paintState != that.paintState) {
        return false;
      }

      return true;
    }

    @Override
    public int hashCode() {
      // Uses the same fields as equals, so equal changes always produce equal hash codes.
      int result = paintGroupIdentifier.hashCode();
      result = 31 * result + (paintState != null ? paintState.hashCode() : 0);
      result = 31 * result + objects.hashCode();
      return result;
    }

    /**
     * Represents a change to a paint group set indicating one or more {@link Object objects} was added
     * to an existing paint group.
     */
    public static final class ObjectsAdded extends Change {
      /**
       * Create a new instance of this change.
       *
       * @param aPaintGroupId  the paint group identifier to which <code>aAddedObjects</code> were added.
       * @param aPaintState    the {@link com.luciad.view.lightspeed.layer.TLspPaintState} to set on all objects of the paint group.
       * @param aAddedObjects  the objects that were added to the paint group.
       */
      public ObjectsAdded(Object aPaintGroupId, TLspPaintState aPaintState, Collection aAddedObjects) {
        super(aPaintGroupId, aPaintState, aAddedObjects);
      }

      @Override
      public Object getPaintGroupIdentifier() {
        return super.getPaintGroupIdentifier();
      }

      @Override
      public Collection getObjects() {
        return super.getObjects();
      }

      @Override
      public TLspPaintState getPaintState() {
        return super.getPaintState();
      }

      @Override
      public String toString() {
        return "ObjectsAdded{" +
               "PaintGroupId=" + getPaintGroupIdentifier() +
               ", PaintState=" + getPaintState() +
               ", Objects=" + getObjects() +
               '}';
      }

    }

    /**
     * Represents a change to a paint group set indicating one or more {@link Object objects} were removed
     * from an existing paint group.
     */
    public static final class ObjectsRemoved extends Change {
      /**
       * Create a new instance of this change.
       *
       * @param aPaintGroupId     the paint group identifier from which <code>aRemovedObjects</code> were removed.
       * @param aPaintState       the {@link com.luciad.view.lightspeed.layer.TLspPaintState} that was set on all objects in
       *                          the paint group.
       * @param aRemovedObjects   the objects that were removed from the paint group.
       */
      public ObjectsRemoved(Object aPaintGroupId, TLspPaintState aPaintState, Collection aRemovedObjects) {
        super(aPaintGroupId, aPaintState, aRemovedObjects);
      }

      public Collection getObjects() {
        return super.getObjects();
      }

      public Object getPaintGroupIdentifier() {
        return super.getPaintGroupIdentifier();
      }

      public TLspPaintState getPaintState() {
        return super.getPaintState();
      }

      @Override
      public String toString() {
        return "ObjectsRemoved{" +
               "PaintGroupId=" + getPaintGroupIdentifier() +
               ", PaintState=" + getPaintState() +
               ", Objects=" + getObjects() +
               '}';
      }
    }

    /**
     * Represents a change to a paint group set indicating one or more {@link Object objects} changed.
     */
    public static final class ObjectsChanged extends Change {
      /**
       * Create a new instance of this change.
       *
       * @param aPaintGroupId the paint group identifier of an existing paint group.
       * @param aPaintState   the {@link com.luciad.view.lightspeed.layer.TLspPaintState} that is set on all objects of the group.
       * @param aObjects      the objects that were changed.
       */
      public ObjectsChanged(Object aPaintGroupId, TLspPaintState aPaintState, Collection aObjects) {
        super(aPaintGroupId, aPaintState, aObjects);
      }

      public Collection getObjects() {
        return super.getObjects();
      }

      public Object getPaintGroupIdentifier() {
        return super.getPaintGroupIdentifier();
      }

      public TLspPaintState getPaintState() {
        return super.getPaintState();
      }

      @Override
      public String toString() {
        return "ObjectsChanged{" +
               "PaintGroupId=" + getPaintGroupIdentifier() +
               ", PaintState=" + getPaintState() +
               ", Objects=" + getObjects() +
               '}';
      }
    }

    /**
     * Represents a change to a paint group set indicating a paint group has been removed.
     */
    public static final class Removed extends Change {
      /**
       * Create a new instance of this change.
       *
       * @param aPaintGroupId the paint group identifier of the removed paint group.
       * @param aPaintState   the {@link com.luciad.view.lightspeed.layer.TLspPaintState} that was set on all objects of the paint group.
       * @param aObjects      the objects that were in the group.
       */
      public Removed(Object aPaintGroupId, TLspPaintState aPaintState, Collection aObjects) {
        super(aPaintGroupId, aPaintState, aObjects);
      }

      public Collection getObjects() {
        return super.getObjects();
      }

      public Object getPaintGroupIdentifier() {
        return super.getPaintGroupIdentifier();
      }

      public TLspPaintState getPaintState() {
        return super.getPaintState();
      }

      @Override
      public String toString() {
        return "Removed{" +
               "PaintGroupId=" + getPaintGroupIdentifier() +
               ", PaintState=" + getPaintState() +
               ", Objects=" + getObjects() +
               '}';
      }
    }

    /**
     * Represents a change to a paint group set indicating objects have been moved to another paint group.
     */
    public final static class ObjectsMoved extends Change {
      private final Object newPaintGroupIdentifier;
      private final TLspPaintState newPaintState;

      /**
       * Create a new instance of this change.
       *
       * @param aOldPaintGroupId the paint group identifier before moving occurred.
       * @param aOldPaintState   the old paint state
       * @param aNewPaintGroupId the paint group identifier after moving occurred.
       * @param aNewPaintState   the new paint state for the objects.
       * @param aMovedObjects    the objects that were moved.
       */
      public ObjectsMoved(Object aOldPaintGroupId, TLspPaintState aOldPaintState, Object aNewPaintGroupId, TLspPaintState aNewPaintState, Collection aMovedObjects) {
        // The superclass fields hold the old group and old state; only the destination group and
        // state are kept in this subclass.
        super(aOldPaintGroupId, aOldPaintState, aMovedObjects);
        // The destination group id must be non-null, just like the source id checked in the
        // superclass.
        if (aNewPaintGroupId == null) {
          throw new NullPointerException("Null paint group id for ObjectsMoved.");
        }
        this.newPaintGroupIdentifier = aNewPaintGroupId;
        this.newPaintState = aNewPaintState;
      }

      public Collection getObjects() {
        return super.getObjects();
      }

      public Object getOldPaintGroupIdentifier() {
        return super.getPaintGroupIdentifier();
      }

      public TLspPaintState getOldPaintState() {
        return super.getPaintState();
      }

      public Object getNewPaintGroupIdentifier() {
        return newPaintGroupIdentifier;
      }

      public TLspPaintState getNewPaintState() {
        return newPaintState;
      }

      @Override
      public boolean equals(Object o) {
        if (this == o) {
          return true;
        }
        if (o == null || getClass() != o.getClass()) {
          return false;
        }
        // The superclass compares the source group, old state and moved objects, and this method
        // then adds the destination fields.
        if (!super.equals(o)) {
          return false;
        }

        ObjectsMoved that = (ObjectsMoved) o;

        if (!newPaintGroupIdentifier.equals(that.newPaintGroupIdentifier)) {
          return false;
        }
        if (newPaintState != that.newPaintState) {
          return false;
        }

        return true;
      }

      @Override
      public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + newPaintGroupIdentifier.hashCode();
        result = 31 * result + (newPaintState != null ? newPaintState.hashCode() : 0);
        return result;
      }

      @Override
      public String toString() {
        return "ObjectsMoved{" +
               "OldPaintGroupId=" + getOldPaintGroupIdentifier() +
               ", OldPaintState=" + getOldPaintState() +
               ", NewPaintGroupId=" + newPaintGroupIdentifier +
               ", NewPaintState=" + newPaintState +
               ", Objects=" + getObjects() +
               '}';
      }
    }

    /**
     * Represents a change to a paint group set indicating objects have been replaced by new objects.
     */
    public final static class ObjectsReplaced extends Change {
      private final Collection newObjects;

      /**
       * Create a new instance of this change.
       *
       * @param aPaintGroupId   the paint group identifier in which the objects were replaced.
       * @param aPaintState     the paint state to set
       * @param aOldObjects the old objects.
       * @param aNewObjects the new objects
       */
      public ObjectsReplaced(Object aPaintGroupId, TLspPaintState aPaintState, Collection aOldObjects, Collection aNewObjects) {
        // The superclass objects field holds the old objects; the replacements are kept separately
        // and must not be null.
        super(aPaintGroupId, aPaintState, aOldObjects);
        if (aNewObjects == null) {
          throw new NullPointerException("New objects can not be null in ObjectsReplaced.");
        }
        this.newObjects = aNewObjects;
      }

      public Object getPaintGroupIdentifier() {
        return super.getPaintGroupIdentifier();
      }

      public TLspPaintState getPaintState() {
        return super.getPaintState();
      }

      public Collection getOldObjects() {
        return super.getObjects();
      }

      public Collection getNewObjects() {
        return newObjects;
      }

      @Override
      public String toString() {
        return "ObjectsReplaced{" +
               ", PaintGroupId=" + getPaintGroupIdentifier() +
               ", PaintState=" + getPaintState() +
               ", OldObjects=" + getOldObjects() +
               ", NewObjects=" + newObjects +
               '}';
      }

      @Override
      public boolean equals(Object o) {
        if (this == o) {
          return true;
        }
        if (o == null || getClass() != o.getClass()) {
          return false;
        }
        if (!super.equals(o)) {
          return false;
        }

        ObjectsReplaced that = (ObjectsReplaced) o;

        if (!newObjects.equals(that.newObjects)) {
          return false;
        }

        return true;
      }

      @Override
      public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + newObjects.hashCode();
        return result;
      }
    }
  }
}
