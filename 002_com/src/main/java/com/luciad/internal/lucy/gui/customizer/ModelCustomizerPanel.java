/*
 * Lets a context-based customizer panel take a bare model: setObject finds a view and layer
 * showing the model, builds a ModelContext from them and hands it to the wrapped panel.
 */
package com.luciad.internal.lucy.gui.customizer;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModel;

class ModelCustomizerPanel extends CustomizerAdapter {

  private ILcyLucyEnv env;

  public ModelCustomizerPanel(com.luciad.lucy.gui.customizer.ILcyCustomizerPanel editor, ILcyLucyEnv aEnv) {
    super(editor);
    env = aEnv;
  }

  @Override
  public void setObject(Object aObject) {
    // Anything that is not a model, null included, is refused with an IllegalArgumentException.
    if (!(aObject instanceof ILcdModel)) {
      throw new IllegalArgumentException();
    }

    ILcdModel model = (ILcdModel) aObject;

    ModelLayerEntry modelEntry = ModelCustomizerProvider.findModelEntry(env, model);
    if (modelEntry == null) {
      // could not resolve object
      throw new IllegalArgumentException();
    } else {
      com.luciad.lucy.util.context.ModelContext cxt = new com.luciad.lucy.util.context.ModelContext(modelEntry.layer.getModel(), modelEntry.layer, modelEntry.view);
      // If the wrapped panel refuses the context, this also ends in IllegalArgumentException
      // rather than being ignored.
      if (editor.canSetObject(cxt)) {
        editor.setObject(cxt);
      } else {
        throw new IllegalArgumentException();
      }
    }
  }
}
