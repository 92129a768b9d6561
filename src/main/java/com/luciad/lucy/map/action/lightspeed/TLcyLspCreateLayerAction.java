package com.luciad.lucy.map.action.lightspeed;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.action.ALcyCreateLayersAction;
import com.luciad.lucy.map.lightspeed.TLcyLspCompositeLayerFactory;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Implementation of the <code>ALcyCreateLayersAction</code> for Lucy-Lightspeed.
 * This action will take a list of models and add them to the map as layers.</p>
 */
public class TLcyLspCreateLayerAction extends ALcyCreateLayersAction<ILspView, ILspLayer> {

  /**
   * Creates a new layer action
   *
   * @param aLucyEnv      lucy back-end to use.
   * @param aMapComponent the map component to add the layer(s) to.
   */
  public TLcyLspCreateLayerAction(ILcyLucyEnv aLucyEnv,
                                  ILcyGenericMapComponent<ILspView, ILspLayer> aMapComponent) {
    super(aLucyEnv, aMapComponent);
  }

  @Override
  public ILcyGenericMapComponent<ILspView, ILspLayer> getMapComponent() {
    return super.getMapComponent();
  }

  /**
   * Creates the layers for the given model.
   *
   * @param aModel           model for which the layers must be created.
   * @param aParentComponent the parent for any UI components which you may want to create.
   *
   * @return the layers for the model.
   *
   * @throws IllegalArgumentException when no layers can be created for the model.
   */
  @Override
  protected List<ILspLayer> createLayersForModel(ILcdModel aModel, Component aParentComponent) throws IllegalArgumentException {
    // A new composite factory is built on every call from the current Lucy back-end.
    TLcyLspCompositeLayerFactory factory = new TLcyLspCompositeLayerFactory(getLucyEnv());
    if (factory.canCreateLayers(aModel)) {
      // Copied into a new ArrayList, so the caller gets a list separate from the collection the
      // factory returned.
      return new ArrayList<>(factory.createLayers(aModel));
    } else {
      // Models the factory cannot handle are rejected here rather than yielding an empty list.
      throw new IllegalArgumentException("Can not create layer(s) for model [" + aModel + "]");
    }
  }
}
