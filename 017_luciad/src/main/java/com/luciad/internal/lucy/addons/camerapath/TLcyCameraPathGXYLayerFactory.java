/*
 * Builds the GXY layer for a camera path model: a styled snappable layer with a geodetic camera
 * path pen, a 16×16 icon and one CameraPathGXYProvider used both to paint and to edit.
 * createGXYLayer delegates to createLayer, which also exposes the concrete GXYLayerBase type.
 */
package com.luciad.internal.lucy.addons.camerapath;

import com.luciad.internal.lucy.addons.camerapath.gxy.CameraPathIconFactory;
import com.luciad.internal.lucy.map.GXYLayerBase;
import com.luciad.internal.lucy.map.TLcyStyledSnappableGXYLayer;
import com.luciad.internal.lucy.addons.camerapath.model.LayeredModelDescriptor;
import com.luciad.internal.lucy.util.GXYPenFactory;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

/**
 * A TLcdGXYLayer factory, that will create a corresponding styled snappable GXY layer
 *
 */
class TLcyCameraPathGXYLayerFactory implements ILcdGXYLayerFactory {
  private String layerId;

  public TLcyCameraPathGXYLayerFactory(String aLayerID) {
    this.layerId = aLayerID;
  }

  public GXYLayerBase createLayer(ILcdModel aModel) {
    // Rejects models whose descriptor is not a LayeredModelDescriptor with
    // IllegalArgumentException; a null model fails here with NullPointerException.
    if (!(aModel.getModelDescriptor() instanceof LayeredModelDescriptor)) {
      throw new IllegalArgumentException("Can't create a layer for[" + aModel + "]: not a TLcyCameraPathModelListListDescriptor!");
    }

    TLcyStyledSnappableGXYLayer layer = new TLcyStyledSnappableGXYLayer(aModel, layerId);
    layer.setIcon(CameraPathIconFactory.createIcon(16, 16));
    CameraPathGeodeticPen pen = new CameraPathGeodeticPen();
    pen.setHotPointIcon(GXYPenFactory.hotPointIcon);
    layer.setGXYPen(pen);
    layer.setVisible(true);
    layer.setSelectable(true);
    layer.setEditable(true);
    layer.setSnappingOn(true);

    CameraPathGXYProvider painter = new CameraPathGXYProvider();
    // One provider instance serves as both painter and editor provider, so painting and editing
    // share its state; CameraPathFormat's style accessor finds the painters through this provider.
    layer.setGXYPainterProvider(painter);
    layer.setGXYEditorProvider(painter);

    return layer;
  }

  @Override
  public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
    return createLayer(aModel);
  }
}
