/*
 * Provides the GUI panel that produces magnetic north models and puts each produced model into the
 * active map's main view. It declares no actions, active settables, components or panels.
 */
package com.luciad.lucy.addons.magneticnorth;

import com.luciad.gui.ILcdAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ALcyGUIFactory;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModelProducerListener;
import com.luciad.model.TLcdModelProducerEvent;

import java.awt.Component;

class MagneticNorthGUIFactory extends ALcyGUIFactory<Component> {

  MagneticNorthGUIFactory(ILcyLucyEnv aLucyEnv) {
    // All four ID arrays handed to the superclass are empty, in line with the create methods below
    // that all return null.
    super(aLucyEnv, new int[0], new int[0], new int[0], new int[0]);
  }

  protected Component createGUIContent(ALcyProperties aProperties) {
    final MagneticNorthProducerPanel modelProducer = new MagneticNorthProducerPanel(getLucyEnv());

    // Adds each produced model to the active map, if there is one
    modelProducer.addModelProducerListener(new ILcdModelProducerListener() {
      public void modelProduced(TLcdModelProducerEvent aEvent) {
        ILcyGenericMapComponent activeMap = getLucyEnv().getCombinedMapManager().getActiveMapComponent();
        // With no active map, the produced model is not added anywhere and is dropped.
        if (activeMap != null) {
          activeMap.getMainView().addModel(aEvent.getModel());
        }
      }
    });
    return modelProducer;
  }

  protected ILcdAction createAction(int aActionID, ALcyProperties aProperties) {
    return null;
  }

  protected ILcyActiveSettable createActiveSettable(int aActiveSettableID, ALcyProperties aProperties) {
    return null;
  }

  protected Component createComponent(int aComponentID, ALcyProperties aProperties) {
    return null;
  }

  protected Component createPanel(int aPanelID, ALcyProperties aProperties) {
    return null;
  }
}
