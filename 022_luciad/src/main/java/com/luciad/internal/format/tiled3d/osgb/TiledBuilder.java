package com.luciad.internal.format.tiled3d.osgb;

import com.luciad.format.object3d.Mesh;
import com.luciad.internal.format.tiled3d.core.TiledItem;
import com.luciad.internal.format.tiled3d.core.TiledObject;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.model.ILcdModelReference;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects one tile per group. A group gathers the items built from states that closed while it
 * was open.
 */
public final class TiledBuilder {

  final String name;
  private final ILcdModelReference modelReference;
  private final double[] origin;
  private final ILcdInputStreamFactory streamFactory;
  private final OsgbTile options;
  private final List<TiledObject<Mesh>> objects = new ArrayList<>();
  private OsgbTileBuilder currentGroup;
  private final List<TiledItem<Mesh>> pendingItems = new ArrayList<>();
  private OsgbItemBuilder currentState;

  TiledBuilder(String name, ILcdModelReference modelReference, double[] origin, ILcdInputStreamFactory streamFactory, OsgbTile options) {
    this.name = name;
    this.modelReference = modelReference;
    this.origin = origin;
    this.streamFactory = streamFactory;
    this.options = options;
  }

  /**
   * Closes any open group (and its state) first, so groups never nest.
   */
  public OsgbTileBuilder beginGroup() {
    endGroup();
    currentGroup = createGroup();
    return currentGroup;
  }

  public OsgbTileBuilder getCurrentGroup() {
    return currentGroup;
  }

  final void endGroup() {
    // Closes the open state first, then hands all collected items to the group being finished.
    endState();
    // endState has already run, so a stray open state becomes a pending item even with no group
    // open.
    if (this.currentGroup == null) {
      return;
    }
    OsgbTileBuilder group = this.currentGroup;
    // Pending items are moved into this group and cleared, so each item belongs to exactly one
    // tile.
    pendingItems.forEach(group::addItem);
    pendingItems.clear();
    objects.add(group.build());
    this.currentGroup = null;
  }

  public OsgbItemBuilder beginState() {
    // Closes the previous state, so only one item is under construction at a time.
    endState();
    currentState = createState();
    return currentState;
  }

  public OsgbItemBuilder getCurrentState() {
    return currentState;
  }

  final void endState() {
    if (currentState == null) {
      return;
    }
    pendingItems.add(currentState.build());
    currentState = null;
  }

  private OsgbTileBuilder createGroup() {
    return OsgbTile.builder()
        .name(name)
        .index(objects.size())
        .modelReference(modelReference)
        .origin(origin)
        .options(options)
        .inputStreamFactory(streamFactory);
  }

  private OsgbItemBuilder createState() {
    return OsgbItem.builder()
        .origin(origin);
  }

  public List<TiledObject<Mesh>> getObjects() {
    // Flushes any open group and state, so the result is complete. It returns the live list, not a
    // copy.
    endGroup();
    return objects;
  }
}
