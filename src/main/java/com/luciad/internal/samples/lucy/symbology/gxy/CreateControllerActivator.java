/*
 * Static helper that activates a new GXY controller for placing the symbols that a coded selector
 * picks. It prepares the controller model (a copy or the given one), sets the selector on it,
 * wraps it in a TLcyGXYNewControllerActiveSettable, names the controller from the properties and
 * activates it.
 */
package com.luciad.internal.samples.lucy.symbology.gxy;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.action.TLcyGXYNewControllerActiveSettable;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;

/**
 * Activates a new controller on the map of a symbology format bar, to place symbols chosen by the
 * given selector.
 */
final class CreateControllerActivator {

  private CreateControllerActivator() {
  }

  /**
   * Sets the selector on the controller model and activates a new controller with that model on
   * the model's map. With aCopyModel, the controller works on a copy of the model, so that the
   * next activation (with another selector) does not change the symbols this one creates. The
   * controller's name is the "createController.name" property under the prefix.
   *
   * @return the activated controller's active settable
   */
  static TLcyGXYNewControllerActiveSettable activate(CreateControllerModel aControllerModel,
                                                     CreateControllerModel.CodedSelector aCodedSelector,
                                                     boolean aCopyModel,
                                                     ALcyProperties aProperties,
                                                     String aPropertiesPrefix,
                                                     ILcyLucyEnv aLucyEnv) {
    // Without a copy, the given model is changed in place, so a controller activated earlier with
    // it sees the new selector as well.
    CreateControllerModel model = aCopyModel ? aControllerModel.copyModel() : aControllerModel;
    // The selector must be set before the settable is built, so the controller starts with it.
    model.setCodedSelector(aCodedSelector);
    TLcyGXYNewControllerActiveSettable activeSettable = new TLcyGXYNewControllerActiveSettable(model, aLucyEnv);
    // The key is the prefix plus "createController.name", with "Create symbol" as default,
    // translated.
    activeSettable.getGXYNewController().setName(TLcyLang.getString(aProperties.getString(aPropertiesPrefix + "createController.name", "Create symbol")));
    // Activation comes last, after the name is set, so the controller is complete when it becomes
    // active.
    activeSettable.setActive(true);
    return activeSettable;
  }
}
