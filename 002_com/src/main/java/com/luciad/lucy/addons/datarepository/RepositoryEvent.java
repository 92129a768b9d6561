/*
 * Read-only event that a DataModelRegistry passes to its listeners, naming the node, model,
 * decoder and map component a change concerns, plus a type code. RepositoryNodeItem checks node,
 * decoder and map component by identity to decide whether an event is its own. It treats
 * DEACTIVATED as off and any other type as on.
 */
package com.luciad.lucy.addons.datarepository;

import com.luciad.model.ILcdModelDecoder;

import java.util.EventObject;

class RepositoryEvent extends EventObject {
  public final static int ACTIVATED = 0;
  public final static int DEACTIVATED = 1;
  private RepositoryNode node;
  private com.luciad.model.ILcdModel model;
  private ILcdModelDecoder decoder;
  private com.luciad.lucy.map.ILcyMapComponent mapComponent;
  private int type;

  public RepositoryEvent(DataModelRegistry source, RepositoryNode node, com.luciad.model.ILcdModel model, ILcdModelDecoder decoder, com.luciad.lucy.map.ILcyMapComponent mapComponent, int type) {
    super(source);
    this.node = node;
    this.mapComponent = mapComponent;
    this.decoder = decoder;
    this.model = model;
    this.type = type;
  }

  public RepositoryNode getNode() {
    return node;
  }

  public com.luciad.lucy.map.ILcyMapComponent getMapComponent() {
    return mapComponent;
  }

  public ILcdModelDecoder getModelDecoder() {
    return decoder;
  }

  public com.luciad.model.ILcdModel getModel() {
    return model;
  }

  public int getType() {
    return type;
  }
}
