/*
 * Tracks the models decoded from repository nodes, keyed by node and decoder, and which map
 * components show them. Item handlers are registered to hear about buffer changes.
 */
package com.luciad.lucy.addons.datarepository;

import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;

interface ModelBuffer {

  void addModel(DataRepositoryNode aNode, ILcdModel aModel, ILcdModelDecoder aModelDecoder, ILcyMapComponent aMapComponent);

  void addModelToMap(ILcdModel aModel, ILcyMapComponent aMapComponent);

  boolean hasModel(DataRepositoryNode aNode, ILcdModelDecoder aModelDecoder);

  boolean hasModelInMap(DataRepositoryNode aNode, ILcdModelDecoder aModelDecoder, ILcyMapComponent aMapComponent);

  boolean isRepositoryModel(ILcdModel aModel);

  ILcdModel createModel(DataRepositoryNode aNode, ILcdModelDecoder aModelDecoder);

  void removeModelFromMap(ILcdModel aModel, ILcyMapComponent aMapComponent);

  void removeMapComponent(ILcyMapComponent aMapComponent);

  void addItemHandler(ItemHandler aItemHandler);

  void removeItemHandler(ItemHandler aItemHandler);

}
