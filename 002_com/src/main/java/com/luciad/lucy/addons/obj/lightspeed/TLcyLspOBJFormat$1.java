/*
 * Creates Lightspeed mesh layers for models whose descriptor is an ObjModelDescriptor;
 * canCreateLayers and createLayer apply the same descriptor test, so any other model gets no
 * layer.
 */
package com.luciad.lucy.addons.obj.lightspeed;

import com.luciad.format.object3d.obj.ObjModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;
import com.luciad.view.lightspeed.layer.TLspLayer;
import com.luciad.view.lightspeed.layer.mesh.MeshLayerBuilder;
import com.luciad.view.lightspeed.style.mesh.MeshStyle;

class TLcyLspOBJFormat$1 extends ALspSingleLayerFactory {
  public TLspLayer createLayer(ILcdModel modelContext) {
    if (modelContext.getModelDescriptor() instanceof ObjModelDescriptor) {
      MeshStyle oBJStyle = new MeshStyle();
      // Each layer gets its own default MeshStyle for its body and is made selectable.
      return MeshLayerBuilder.newBuilder().model(modelContext).selectable(true).bodyStyle(oBJStyle).build();
    }
    return null;
  }
  
  @Override
  public boolean canCreateLayers(ILcdModel modelContext) {
    return modelContext.getModelDescriptor() instanceof ObjModelDescriptor;
  }
}
