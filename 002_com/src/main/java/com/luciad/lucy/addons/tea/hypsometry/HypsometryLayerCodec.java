/*
 * Plugs hypsometry layers into workspace save and load. On restore it reapplies the stored style
 * to each GXYLayer, using the owning format's style support and style prefix. It turns down every
 * object that is offered to it for encoding.
 */
package com.luciad.lucy.addons.tea.hypsometry;

import com.luciad.internal.lucy.format.style.LabelStyles;
import com.luciad.internal.lucy.map.GXYLayer;
import com.luciad.internal.lucy.workspace.GXYLayerWorkspaceCodec;
import com.luciad.internal.lucy.workspace.NodeFactoryContract;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.WorkspaceCodecContext;
import com.luciad.lucy.workspace.WorkspaceException;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.IGXYLayer;

import java.io.IOException;

/**
 * Workspace codec for hypsometry layers that restores their style; it encodes no objects itself.
 */
class HypsometryLayerCodec extends GXYLayerWorkspaceCodec {
  /**
   * Supplies the style support and style prefix used when restoring.
   */
  final HypsometryFormat format;

  HypsometryLayerCodec(HypsometryFormat aHypsometryFormat, String aPrefix, ILcdFilter aFilter, ILcyLucyEnv aLucyEnv, String aPrefix2, NodeFactoryContract aNodeFactory) {
    super(aPrefix, aFilter, aLucyEnv, aPrefix2, aNodeFactory);
    format = aHypsometryFormat;
  }

  @Override
  protected void restoreLayerStyle(WorkspaceCodecContext aWorkspaceCodec, IGXYLayer aLayer, ALcyProperties aProperties, String aMarker) throws IOException, WorkspaceException {
    // Layers that are not GXYLayer instances get no style restored and raise no error.
    if (aLayer instanceof GXYLayer) {
      LabelStyles.restoreStyle(format.getStyleSupport(), aWorkspaceCodec, (GXYLayer) aLayer, format.getStylePrefix(), aMarker, aProperties);
    }
  }

  @Override
  public boolean canEncodeObject(WorkspaceCodecContext aWorkspaceCodec, Object aObject, Object aContext) {
    // Returns false for every object and context, so this codec is never chosen to encode.
    return false;
  }
}
