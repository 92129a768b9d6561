/*
 * Turns a visited node tree into tiled objects through two scopes: a group, which becomes one tile
 * object, and a state, which becomes one mesh item. Closing a state queues its mesh in
 * pendingItems; closing a group first closes any open state, then moves all queued meshes into the
 * group and builds it. getObjects flushes the last open group, so call it after the tree has been
 * visited.
 */
package com.luciad.internal.format.tiled3d.osgb;

import com.luciad.format.object3d.ILcd3DMesh;
import com.luciad.internal.format.tiled3d.tile.TiledItem;
import com.luciad.internal.format.tiled3d.tile.TiledObject;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.model.ILcdModelReference;

import java.util.ArrayList;
import java.util.List;

public final class TiledBuilder {

  /**
   * Package-visible so nodes can resolve relative texture paths against it.
   */
  final String name;
  private final ILcdModelReference modelReference;
  private final double[] origin;
  private final ILcdInputStreamFactory streamFactory;
  private final TileNode parent;
  private final List<TiledObject<ILcd3DMesh>> objects = new ArrayList<>();
  private TileNodeBuilder currentGroup;
  /**
   * Meshes from closed states waiting for the next group to close; cleared each time a group is
   * built.
   */
  private final List<TiledItem<ILcd3DMesh>> pendingItems = new ArrayList<>();
  private MeshBuilder currentState;

  TiledBuilder(String name, ILcdModelReference modelReference, double[] origin, ILcdInputStreamFactory streamFactory, TileNode parent) {
    this.name = name;
    this.modelReference = modelReference;
    this.origin = origin;
    this.streamFactory = streamFactory;
    this.parent = parent;
  }

  public TileNodeBuilder beginGroup() {
    // Starting a group always finishes the previous one, so groups never nest.
    endGroup();
    currentGroup = createGroup();
    return currentGroup;
  }

  public TileNodeBuilder getCurrentGroup() {
    return currentGroup;
  }

  final void endGroup() {
    // Closes the open state first, then hands all collected items to the group being finished.
    endState();
    // With no open group, queued meshes stay pending for a later group.
    if (this.currentGroup == null) {
      return;
    }
    TileNodeBuilder group = this.currentGroup;
    pendingItems.forEach(group::addMesh);
    pendingItems.clear();
    objects.add(group.build());
    this.currentGroup = null;
  }

  public MeshBuilder beginState() {
    // Starting a state always finishes the previous one, so states never nest.
    endState();
    currentState = createState();
    return currentState;
  }

  public MeshBuilder getCurrentState() {
    return currentState;
  }

  final void endState() {
    if (currentState == null) {
      return;
    }
    pendingItems.add(currentState.build());
    currentState = null;
  }

  /**
   * Each group's index is the number of objects built before it, so the first gets 0, the next 1,
   * and so on.
   */
  private TileNodeBuilder createGroup() {
    return TileNode.newBuilder()
        .setUrl(name)
        .setIndex(objects.size())
        .setModelReference(modelReference)
        .setOffset(origin)
        .setParent(parent)
        .setStreamFactory(streamFactory);
  }

  private MeshBuilder createState() {
    return MeshGeometry.builder()
        .setOffset(origin);
  }

  public List<TiledObject<ILcd3DMesh>> getObjects() {
    // Closes any open group first; calling it again returns the same list.
    endGroup();
    return objects;
  }
}
