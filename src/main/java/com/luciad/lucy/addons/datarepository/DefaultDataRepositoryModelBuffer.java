/*
 * Keeps track of which decoded models are shown in which map components. Each model maps to an
 * entry holding its node, its decoder and the map components that show it. Lookups by node and
 * decoder scan all entries and compare both by reference. Adding or removing a model for a map
 * component notifies every listener at once on the calling thread. A model is forgotten once no
 * map component is left for it.
 */
package com.luciad.lucy.addons.datarepository;

import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

class DefaultDataRepositoryModelBuffer implements ModelBuffer {

  private Vector listeners = new Vector();
  private Hashtable bufferedModels = new Hashtable(); /* with Key = ILcdModel and Value = BufferedModel instances */

  @Override
  public void addModel(DataRepositoryNode aDataRepositoryNode, 
                       ILcdModel aModel, 
                       ILcdModelDecoder aModelDecoder, 
                       ILcyMapComponent aMapComponent) {
    // For a model that is already buffered, the stored node and decoder are kept and only the map
    // component is added, yet the event reports the arguments passed in, which may differ from the
    // stored ones.
    BufferedModel buf_model = (BufferedModel)bufferedModels.get(aModel);
    if (buf_model == null) {
      buf_model = new BufferedModel();
      buf_model.setNode(aDataRepositoryNode);
      buf_model.setModel(aModel);
      buf_model.setModelDecoder(aModelDecoder);
    }
    // Store node, model, model decoder and map component
    buf_model.addMapComponent(aMapComponent);
    bufferedModels.put(aModel, buf_model);
    // Fires even when the map component was already registered for this model, because
    // addMapComponent ignores duplicates silently.
    fireBufferChanged(new DataRepositoryModelBufferChangedEvent(this, 
                                                               aDataRepositoryNode, 
                                                               aModel,
                                                               aModelDecoder, 
                                                               aMapComponent,
                                                               DataRepositoryModelBufferChangedEvent.MODEL_ADDED));
  }

  @Override
  public void addModelToMap(ILcdModel aModel, ILcyMapComponent aMapComponent) {
    // Model is already known, so only add the map component for it
    BufferedModel buf_model = (BufferedModel)bufferedModels.get(aModel);
    // An unknown model is ignored and no event is fired; use addModel to register it first.
    if (buf_model != null) {
      buf_model.addMapComponent(aMapComponent);
      fireBufferChanged(new DataRepositoryModelBufferChangedEvent(this, 
                                                                 buf_model.getNode(),
                                                                 aModel,
                                                                 buf_model.getModelDecoder(), 
                                                                 aMapComponent,
                                                                 DataRepositoryModelBufferChangedEvent.MODEL_ADDED));
    }
  }

  @Override
  public boolean hasModel(DataRepositoryNode aDataRepositoryNode, ILcdModelDecoder aModelDecoder) {
    Enumeration enumeration = bufferedModels.elements();
    while (enumeration.hasMoreElements()) {
      BufferedModel buf_model = (BufferedModel)enumeration.nextElement();
      // Reference comparison, so only the same node and decoder objects match, not equal copies.
      if (buf_model.getNode() == aDataRepositoryNode && buf_model.getModelDecoder() == aModelDecoder) {
        return true;
      }
    }

    return false;
  }

  @Override
  public boolean hasModelInMap(DataRepositoryNode aDataRepositoryNode, 
                               ILcdModelDecoder aModelDecoder, 
                               ILcyMapComponent aMapComponent) {
    Enumeration enumeration = bufferedModels.elements();
    while (enumeration.hasMoreElements()) {
      BufferedModel buf_model = (BufferedModel)enumeration.nextElement();
      if (buf_model.getNode() == aDataRepositoryNode && 
          buf_model.getModelDecoder() == aModelDecoder && 
          buf_model.containsMapComponent(aMapComponent)) {
        return true;
      }
    }

    return false;
  }

	@Override
	public boolean isRepositoryModel( ILcdModel aModel )
	{
		return bufferedModels.get( aModel ) != null;
	}

  @Override
  public ILcdModel createModel( DataRepositoryNode aDataRepositoryNode, ILcdModelDecoder aModelDecoder )
  {
    Enumeration enumeration = bufferedModels.elements();

    while ( enumeration.hasMoreElements() )
    {
      BufferedModel buf_model = (BufferedModel)enumeration.nextElement();
      // Returns the first buffered model found for this node and decoder instead of decoding
      // anything, or null when there is none; Hashtable order is unspecified, so if several models
      // share a node and decoder, which one is returned is not fixed.
      if ( buf_model.getNode() == aDataRepositoryNode && buf_model.getModelDecoder() == aModelDecoder )
      {
        return buf_model.getModel();
      }
    }

    return null;
	}

  @Override
  public void removeModelFromMap(ILcdModel aModel, ILcyMapComponent aMapComponent) {
    // Remove the map component only
    BufferedModel buf_model = (BufferedModel)bufferedModels.get(aModel);
    if (buf_model != null) {
      // Fires only when the component was actually registered, so calling this twice for the same
      // pair gives one event.
      if (buf_model.containsMapComponent(aMapComponent)) {
        buf_model.removeMapComponent(aMapComponent);
        // Example: a model shown in two maps stays buffered after one removal and is dropped after
        // the second; the event still carries its node and decoder because buf_model is kept
        // locally.
        if (buf_model.getMapComponentCount() <= 0) {
          // Remove model from buffered models
          bufferedModels.remove(aModel);
        }
      
        fireBufferChanged(new DataRepositoryModelBufferChangedEvent(this, 
                                                                   buf_model.getNode(), 
                                                                   aModel, 
                                                                   buf_model.getModelDecoder(),
                                                                   aMapComponent,
                                                                   DataRepositoryModelBufferChangedEvent.MODEL_REMOVED));
      }
    }
  }

  @Override
  public void removeMapComponent(ILcyMapComponent aMapComponent) {
    // Yields one MODEL_REMOVED event for each model that was shown in this map component; models
    // without it are left unchanged.
    Enumeration enumeration = bufferedModels.keys();
    while (enumeration.hasMoreElements()) {
      ILcdModel model = (ILcdModel)enumeration.nextElement();
      removeModelFromMap(model, aMapComponent);
    }
  }

  @Override
  public void removeItemHandler(ItemHandler aDataRepositoryModelBufferListener) {
    listeners.remove(aDataRepositoryModelBufferListener);
  }
  
  @Override
  public void addItemHandler(ItemHandler aDataRepositoryModelBufferListener) {
    // No duplicate check, so a listener added twice is called twice per event, and
    // removeItemHandler drops one occurrence.
    listeners.add(aDataRepositoryModelBufferListener);
  }

  private void fireBufferChanged(DataRepositoryModelBufferChangedEvent aDataRepositoryModelBufferChangedEvent) {
    // Create copy to prevent others from concurrent edit.
    Vector listeners = (Vector)this.listeners.clone();
    
    // Listeners run in registration order on the calling thread; one that throws stops delivery to
    // the rest and the exception reaches the caller of the add or remove method.
    for (int i = 0; i < listeners.size(); i++) {
      ItemHandler listener = (ItemHandler)listeners.elementAt(i);
      listener.handle(aDataRepositoryModelBufferChangedEvent);
    }
  }

  /**
   * Internal class for buffering.
   */
  private static class BufferedModel {
    /**
     * Stored node, model and decoder are set once by addModel and never replaced afterwards.
     */
    private DataRepositoryNode node;
    private ILcdModel model;
    /**
     * Contains no duplicates, because addMapComponent checks before adding; its size decides when
     * the model is dropped from the buffer.
     */
    private Vector mapComponents = new Vector();
    private ILcdModelDecoder modelDecoder;

    public DataRepositoryNode getNode() {
      return node;
    }

    public void setNode(DataRepositoryNode aDataRepositoryNode) {
      node = aDataRepositoryNode;
    }

    public ILcdModel getModel() {
      return model;
    }

    public void setModel(ILcdModel aModel) {
      model = aModel;
    }

    public int getMapComponentCount() {
      return mapComponents.size();
    }

    public ILcyMapComponent getMapComponent(int aIndex) {
      return (ILcyMapComponent)mapComponents.get(aIndex);
    }

    public boolean containsMapComponent(ILcyMapComponent aMapComponent) {
      return mapComponents.contains(aMapComponent);
    }

    public void addMapComponent(ILcyMapComponent aMapComponent) {
      if (!mapComponents.contains(aMapComponent)) {
        mapComponents.add(aMapComponent);
      }
    }

    public void removeMapComponent(ILcyMapComponent aMapComponent) {
      if (mapComponents.contains(aMapComponent)) {
        mapComponents.remove(aMapComponent);
      }
    }

    public ILcdModelDecoder getModelDecoder() {
      return modelDecoder;
    }

    public void setModelDecoder(ILcdModelDecoder aModelDecoder) {
      modelDecoder = aModelDecoder;
    }
  }

}
