/*
 * Implements LayerPainterFactory so that the point, label and shape painter methods return null.
 * Both tile methods hand back the single shared no-op graphics setup held by TiledPainterProvider,
 * so tile rendering goes through a setup that changes nothing.
 */
package com.luciad.internal.fusion.client.styling;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.fusion.painter.style.LayerPainterFactory;
import com.luciad.fusion.tilestore.model.shapes.ShapeCollectionSource;
import com.luciad.gui.Symbol;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.view.gxy.GXYGraphicsSetup;

/**
 * A painter factory that creates no symbols and only no-op graphics setups.
 */
class DummyStyler extends LayerPainterFactory {

  @Override
  public Symbol createPainter(ILcdDataObject aObject, ILcdPoint aLabelAnchor) {
    // Returns null rather than a symbol, so no point symbol is produced for any object.
    return null;
  }

  @Override
  public Symbol createLabelPainter(ILcdDataObject aObject, ILcdPoint aPosition) {
    return null;
  }

  @Override
  public GXYGraphicsSetup createShapePainter(ILcdDataObject aObject, ILcdShape aShape) {
    return null;
  }

  @Override
  public GXYGraphicsSetup createTilePainter(ILcdDataObject aObject, ShapeCollectionSource aShape) {
    // Every call returns the same shared instance, so no setup is allocated per tile.
    return TiledPainterProvider.noOpSetup;
  }

  @Override
  public GXYGraphicsSetup createTileLabelPainter(ILcdDataObject aObject, ShapeCollectionSource aShape) {
    return TiledPainterProvider.noOpSetup;
  }

  @Override
  public String getName() {
    return "dummy";
  }
}
