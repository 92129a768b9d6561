/*
 * Supplies a 3D layer factory that, once registered as a service, refuses LuciadFusion vector tile
 * store models by throwing an exception with a translated message. For any other model it returns
 * null and leaves that model alone.
 */
package com.luciad.lucy.addons.fusion.format.vector;

import com.luciad.internal.lucy.addons.fusion.FusionModelUtil;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLLayerFactory;
import com.luciad.view.opengl.ILcdGLView;

import java.text.MessageFormat;

class FusionVectorCoverageSupport {

  /**
   * Typed as Object because the add-on only hands the result to the environment's service registry
   * and later removes it again.
   */
  static Object createUnsupportedCoverageFactory() {
    return new UnsupportedCoverageLayerFactory();
  }

  private static class UnsupportedCoverageLayerFactory implements ILcdGLLayerFactory {
    @Override
    public ILcdGLLayer createLayer(ILcdModel aModel, ILcdGLView aTargetView) {
      if (isValidModel(aModel, aTargetView)) {
        // The text is translated first, and MessageFormat then fills {0} with the model's display
        // name: a model named "Roads" yields "...vector coverage (Roads) on a 3D map...".
        String rawMessage = TLcyLang
            .getString("You tried to open a LuciadFusion vector coverage ({0}) on a 3D map which is not supported. Vector coverages can only be opened on a 2D map.");
        String formattedMessage = new MessageFormat(rawMessage)
            .format(new Object[]{aModel.getModelDescriptor().getDisplayName()});
        throw new UnsupportedOperationException(formattedMessage);
      }
      // Models this factory does not recognise get null instead of an exception.
      return null;
    }

    @Override
    public boolean isValidModel(ILcdModel aModel, ILcdGLView aTargetView) {
      return FusionModelUtil.isVectorTileStoreModel(aModel);
    }
  }
}
