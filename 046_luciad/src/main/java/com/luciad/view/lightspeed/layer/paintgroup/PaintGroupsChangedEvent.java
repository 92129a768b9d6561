package com.luciad.view.lightspeed.layer.paintgroup;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.util.Collection;
import java.util.Collections;
import java.util.EventObject;

/**
 * Event sent when there were changes to the layer that affect its paint groups.
 *
 * @see PaintGroupUpdater
 */
public final class PaintGroupsChangedEvent extends EventObject {

  private final ILspLayer layer;
  private final ILspView view;
  private final ChangeType type;
  private final PaintGroupSet paintGroupSet;
  private final Collection<PaintGroupChange> paintGroupChanges;

  /**
   * Creates a new event that indicates the whole layer has changed in some way.
   * @param aLayer the {@code ILspLayer} that changed.
   * @param aView the {@code ILspView} that the layer belongs to.
   * @param aType the type of change.
   *              Allowed types are
   *              {@code ChangeType.ALL_OBJECTS_CHANGED} and
   *              {@code ChangeType.ALL_OBJECTS_REMOVED}.
   */
  public PaintGroupsChangedEvent( ILspLayer aLayer, ILspView aView,
                                  ChangeType aType, PaintGroupSet aPaintGroupSet ) {
    // The layer is the event source and is also kept in its own typed field.
    super( aLayer );
    view = aView;
    // This constructor is only for whole-layer changes. Passing CHANGED, or null, throws, because
    // per-object changes must use the constructor that takes a change collection.
    if ( !( aType == ChangeType.ALL_OBJECTS_CHANGED || aType == ChangeType.ALL_OBJECTS_REMOVED ) ) {
      throw new IllegalArgumentException( "Invalid type: " + aType );
    }
    layer = aLayer;
    type = aType;
    paintGroupSet = aPaintGroupSet;
    // Whole-layer events never carry individual changes, so callers get an empty, immutable set
    // rather than null.
    paintGroupChanges = Collections.emptySet();
  }

  /**
   * Creates a new event of type {@code ChangeType.CHANGED} that indicates changes to one or more objects on the layer.
   * @param aLayer the {@code ILspLayer} that changed.
   * @param aView the {@code ILspView} that the layer belongs to.
   * @param aPaintGroupChanges the changes that need to be applied to the PaintGroupSet.
   */
  public PaintGroupsChangedEvent( ILspLayer aLayer, ILspView aView, PaintGroupSet aPaintGroupSet,
                                  Collection<PaintGroupChange> aPaintGroupChanges ) {
    super( aLayer );
    layer = aLayer;
    view = aView;
    // The type is fixed to CHANGED. The given collection is stored as-is, without a copy or a null
    // check.
    type = ChangeType.CHANGED;
    paintGroupSet = aPaintGroupSet;
    paintGroupChanges = aPaintGroupChanges;
  }

  /**
   * @return the {@code ILspLayer} that changed.
   */
  public ILspLayer getLayer() {
    return layer;
  }

  /**
   * @return the {@code ILspView} that this layer belongs to.
   */
  public ILspView getView() {
    return view;
  }

  /**
   * @return the PaintGroupSet passed to this event.
   */
  public PaintGroupSet getPaintGroupSet() {
    return paintGroupSet;
  }

  /**
   * @return the paint group changes. Empty for the types {@code ChangeType.ALL_OBJECTS_CHANGED}
   *          and {@code ChangeType.ALL_OBJECTS_REMOVED}.
   */
  public Collection<PaintGroupChange> getPaintGroupChanges() {
    return paintGroupChanges;
  }

  public ChangeType getType() {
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
}
