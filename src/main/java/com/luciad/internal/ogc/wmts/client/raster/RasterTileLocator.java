package com.luciad.internal.ogc.wmts.client.raster;

import com.luciad.internal.ogc.wmts.client.AbstractTileLocator;
import com.luciad.internal.ogc.wmts.client.TileCoordinate;
import com.luciad.ogc.wmts.client.ClientProvider;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.TLcdDefaultModelXYZWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.awt.Point;

/**
 * Utility class to determine which tile lies at a specific location of the map.
 */
public class RasterTileLocator extends AbstractTileLocator<ILspView, ILspLayer> {

  /**
   * Finds the tile under the view location: the location (on the ellipsoid) and the size of a view
   * pixel are transformed into the model's reference, and the tile is looked up in the layer's
   * image.
   */
  @Override
  protected TileCoordinate locateTile(ClientProvider aClientProvider, ILspLayer aTLayer, ILspView aView, int anX, int anY) {
    if (aView.getXYZWorldReference() == null || aTLayer.getModel().getModelReference() == null) {
      return null;
    }
    TLcdDefaultModelXYZWorldTransformation modelToWorld =
        new TLcdDefaultModelXYZWorldTransformation(aTLayer.getModel().getModelReference(), aView.getXYZWorldReference());
    TLcdXYZPoint world = new TLcdXYZPoint();
    TLcdXYZPoint nextWorld = new TLcdXYZPoint();
    TLcdXYZPoint model = new TLcdXYZPoint();
    TLcdXYZPoint nextModel = new TLcdXYZPoint();
    try {
      ALspViewXYZWorldTransformation viewToWorld = aView.getViewXYZWorldTransformation();
      viewToWorld.viewAWTPoint2worldSFCT(new Point(anX, anY), ALspViewXYZWorldTransformation.LocationMode.ELLIPSOID, world);
      viewToWorld.viewAWTPoint2worldSFCT(new Point(anX + 1, anY), ALspViewXYZWorldTransformation.LocationMode.ELLIPSOID, nextWorld);
      modelToWorld.worldPoint2modelSFCT(world, model);
      modelToWorld.worldPoint2modelSFCT(nextWorld, nextModel);
    } catch (TLcdOutOfBoundsException e) {
      // A location off the earth or outside the model's reference has no tile.
      return null;
    }
    return locateTile(aClientProvider, model, Math.abs(nextModel.getX() - model.getX()));
  }

}
