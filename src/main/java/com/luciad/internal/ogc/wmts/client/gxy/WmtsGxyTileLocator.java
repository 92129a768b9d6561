package com.luciad.internal.ogc.wmts.client.gxy;

import com.luciad.internal.ogc.wmts.client.AbstractTileLocator;
import com.luciad.internal.ogc.wmts.client.TileCoordinate;
import com.luciad.ogc.wmts.client.ClientProvider;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.TLcdDefaultModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Point;

/**
 * Utility class to determine which tile lies at a specific location of the map.
 */
public class WmtsGxyTileLocator extends AbstractTileLocator<ILcdGXYView, ILcdGXYLayer> {

  /**
   * Finds the tile under the view location: the location and the size of a view pixel are
   * transformed into the model's reference, and the tile is looked up in the layer's image.
   */
  @Override
  protected TileCoordinate locateTile(ClientProvider aClientProvider, ILcdGXYLayer aLayer, ILcdGXYView aGXYView, int x, int y) {
    if (aGXYView.getXYWorldReference() == null || aLayer.getModel().getModelReference() == null) {
      return null;
    }
    TLcdDefaultModelXYWorldTransformation modelToWorld =
        new TLcdDefaultModelXYWorldTransformation(aLayer.getModel().getModelReference(), aGXYView.getXYWorldReference());
    TLcdXYPoint world = new TLcdXYPoint();
    TLcdXYPoint nextWorld = new TLcdXYPoint();
    TLcdXYZPoint model = new TLcdXYZPoint();
    TLcdXYZPoint nextModel = new TLcdXYZPoint();
    aGXYView.getGXYViewXYWorldTransformation().viewAWTPoint2worldSFCT(new Point(x, y), world);
    aGXYView.getGXYViewXYWorldTransformation().viewAWTPoint2worldSFCT(new Point(x + 1, y), nextWorld);
    try {
      modelToWorld.worldPoint2modelSFCT(world, model);
      modelToWorld.worldPoint2modelSFCT(nextWorld, nextModel);
    } catch (TLcdOutOfBoundsException e) {
      // A location outside the model's reference has no tile.
      return null;
    }
    return locateTile(aClientProvider, model, Math.abs(nextModel.getX() - model.getX()));
  }

}
