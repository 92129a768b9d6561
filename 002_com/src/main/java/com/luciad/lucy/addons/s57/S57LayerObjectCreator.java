/*
 * Workspace object creator that restores objects through AbstractLayerObjectCreator. When the
 * restored object is a GXY layer, it registers an S52PainterSettingsListener on the S-52 display
 * settings for that layer's S-57 product type. Layers read back from a workspace therefore follow
 * later display-setting changes in the same way as layers built by the style-synchronization
 * factory. Any other object is returned unchanged.
 */
package com.luciad.lucy.addons.s57;

import com.luciad.format.s52.S52DisplaySettings;
import com.luciad.internal.format.s57.S57ModelUtil;
import com.luciad.internal.lucy.addons.s52settings.S52SettingsStore;
import com.luciad.internal.lucy.workspace.AbstractLayerObjectCreator;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.WorkspaceException;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.io.IOException;
import java.io.InputStream;

class S57LayerObjectCreator extends AbstractLayerObjectCreator {
  private final ILcyLucyEnv lucyEnv;

  S57LayerObjectCreator(ALcyWorkspaceObjectCodec contentCodec, ILcyLucyEnv lucyEnv) {
    super(contentCodec);
    this.lucyEnv = lucyEnv;
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec codec, Object parent, InputStream in) throws IOException, WorkspaceException {
    Object object = super.createObject(codec, parent, in);
    if (object instanceof ILcdGXYLayer) {
      // The settings object is looked up by the Lucy environment and by the product type of the
      // layer's model.
      S52DisplaySettings displaySettings = S52SettingsStore.getOrCreateDisplay(this.lucyEnv, S57ModelUtil.getProductType(((ILcdGXYLayer)object).getModel()));
      // A new listener is added for each restored layer; nothing in this class removes it.
      displaySettings.addPropertyChangeListener(new S52PainterSettingsListener((ILcdGXYLayer)object, this.lucyEnv));
    }

    return object;
  }
}
