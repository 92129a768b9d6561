/*
 * Builds the GXY layer for a camera path model. After checking the descriptor type, it creates a
 * ModelLayer under the short prefix it was given. The layer gets a 16x16 icon, a geodesic
 * controller as its pen, and its visible, selectable, editable and pickable flags all switched on.
 * One CameraPathPainterEditorProvider serves the layer as both painter and editor provider.
 */
package com.luciad.internal.lucy.addons.camerapath;

import com.luciad.internal.lucy.addons.camerapath.model.CameraPathModelDescriptor;
import com.luciad.internal.lucy.addons.camerapath.render.CameraPathStyle;
import com.luciad.internal.lucy.map.LucyGXYLayer;
import com.luciad.internal.lucy.map.ModelLayer;
import com.luciad.internal.lucy.util.PenFactory;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

class TLcyCameraPathGXYLayerFactory implements ILcdGXYLayerFactory {

  private String shortPrefix;

  public TLcyCameraPathGXYLayerFactory(String aShortPrefix) {
    shortPrefix = aShortPrefix;
  }

  public LucyGXYLayer createCameraPathLayer(ILcdModel aModel) {
    // A model with a null descriptor also fails this check, so createGXYLayer throws for it too.
    if (!(aModel.getModelDescriptor() instanceof CameraPathModelDescriptor)) {
      throw new IllegalArgumentException("Can't create a layer for[" + aModel + "]: not a TLcyCameraPathModelListListDescriptor!");
    }

    ModelLayer layer = new ModelLayer(aModel, shortPrefix);
    layer.setIcon(CameraPathStyle.createIcon(16, 16));

    CameraPathGeodesicController pen = new CameraPathGeodesicController();
    pen.setHotPointIcon(PenFactory.HOT_POINT_ICON);
    layer.setGXYPen(pen);

    layer.setVisible(true);
    layer.setSelectable(true);
    layer.setEditable(true);
    layer.setPickable(true);

    CameraPathPainterEditorProvider painterEditorProvider = new CameraPathPainterEditorProvider();
    layer.setGXYPainterProvider(painterEditorProvider);
    // One provider instance serves as both painter and editor provider; CameraPathPainterRules
    // reads the painter provider back to find the editors.
    layer.setGXYEditorProvider(painterEditorProvider);

    return layer;
  }

  public com.luciad.view.gxy.ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
    return createCameraPathLayer(aModel);
  }
}
