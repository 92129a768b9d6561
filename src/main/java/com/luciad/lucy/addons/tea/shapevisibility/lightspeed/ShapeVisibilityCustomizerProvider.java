/*
 * Offers the shape visibility color editor only for style contexts whose layer model is an
 * observation results model. The static candidate test is shared with the editor's own
 * canSetObject, so the factory and the panel accept the same objects.
 */
package com.luciad.lucy.addons.tea.shapevisibility.lightspeed;

import com.luciad.internal.lucy.addons.tea.shapevisibility.ShapeVisibilityModels;
import com.luciad.internal.lucy.gui.customizer.lightspeed.StyleContextCustomizerPanelFactory;
import com.luciad.lucy.map.style.lightspeed.TLcyLspCustomizableStyleContext;

final class ShapeVisibilityCustomizerProvider extends StyleContextCustomizerPanelFactory {

  ShapeVisibilityCustomizerProvider(com.luciad.lucy.ILcyLucyEnv aLucyEnv) {
    // Gets a freshly built codec set up the same way as the editor's, so both persist the five
    // visibility colors under the same keys.
    super(aLucyEnv, ShapeVisibilityColorEditor.createSettings());
  }

  @Override
  protected boolean canCreateCustomizerPanelSingleObject(Object aObject) {
    return super.canCreateCustomizerPanelSingleObject(aObject) && isShapeVisibilityCandidate(aObject);
  }

  @Override
  public com.luciad.lucy.gui.customizer.ILcyCustomizerPanel createCustomizerPanel(Object aSelectedObject) {
    // The selected object is not handed to the new editor.
    return new ShapeVisibilityColorEditor(com.luciad.lucy.util.language.TLcyLang.getString("Colors"), getLucyEnv());
  }

  /**
   * A null object fails with a NullPointerException at getClass.
   */
  static boolean isShapeVisibilityCandidate(Object aObject) {
    // A one-element array, as passed by multi-selection, is unwrapped to its single element.
    // Longer arrays are never candidates.
    if (aObject.getClass().isArray() && ((Object[]) aObject).length == 1) {
      aObject = ((Object[]) aObject)[0];
    }
    return aObject instanceof TLcyLspCustomizableStyleContext &&
           ShapeVisibilityModels.isObservationResultsModel(((TLcyLspCustomizableStyleContext) aObject).getLayer().getModel());
  }

}
