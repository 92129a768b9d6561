/*
 * Describes one change in a model buffer: which node, model, model decoder and map component it
 * concerns, and whether a model was added or removed for that map component. The buffer that made
 * the change is the event source, and all values are fixed when the event is built.
 */
package com.luciad.lucy.addons.datarepository;

import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;

import java.util.EventObject;

class DataRepositoryModelBufferChangedEvent extends EventObject {

  /**
   * Values for the type field; getType returns whichever was passed to the constructor, and the
   * constructor does not check it.
   */
  public static final int MODEL_ADDED   = 0;
  public static final int MODEL_REMOVED = 1;

  private DataRepositoryNode node;
  private ILcdModel model;
  private ILcdModelDecoder modelDecoder;
  private ILcyMapComponent mapComponent;
  private int fType;

  public DataRepositoryModelBufferChangedEvent(ModelBuffer aBuffer, 
                                               DataRepositoryNode aDataRepositoryNode, 
                                               ILcdModel aModel, 
                                               ILcdModelDecoder aModelDecoder,
                                               ILcyMapComponent aMapComponent,
                                               int aType) {
    super(aBuffer);
    node           = aDataRepositoryNode;
    mapComponent   = aMapComponent;
    modelDecoder   = aModelDecoder;
    model          = aModel;
    fType          = aType;
  }

  public DataRepositoryNode getNode() {
    return node;
  }

  public ILcyMapComponent getMapComponent() {
    return mapComponent;
  }

  public ILcdModelDecoder getModelDecoder() {
    return modelDecoder;
  }

  public ILcdModel getModel() {
    return model;
  }

  public int getType() {
    return fType;
  }

}
