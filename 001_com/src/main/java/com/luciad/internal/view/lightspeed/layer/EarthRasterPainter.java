package com.luciad.internal.view.lightspeed.layer;

import com.luciad.earth.tileset.raster.TLcdEarthGXYViewTileSet;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.view.lightspeed.painter.earth.terrain.TLinEarthTerrainVisualRepresentationProvider;
import com.luciad.internal.view.lightspeed.painter.raster.TLinRasterPainter;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.TLspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.integration.gxy.TLspGXYLayerAdapter;
import com.luciad.view.lightspeed.style.TLspRasterStyle;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Paints the GXY layers of a view into a raster tile set and draws it on an internal layer
 * registered with that view. The dirty flag starts true, so the first use repaints.
 */
public class EarthRasterPainter {
  private ILspView view;
  private TLinRasterPainter rasterPainter = new TLinRasterPainter(new TLinEarthTerrainVisualRepresentationProvider());
  private static final TLcdLonLatBounds worldBounds = new TLcdLonLatBounds(-180, -90, 360, 180);
  private GXYViewTileSetWrapper tileSet;
  private static final TLcdGeodeticReference geodeticReference = new TLcdGeodeticReference(new TLcdGeodeticDatum());
  // Set when the tile set needs a repaint.
  private boolean dirty = true;
  // layer to paint on
  private final TLspLayer layer;

  // managed ILcdGXYLayers, i.e. the layers actually in the TileSet.
  private final List<ILcdGXYLayer> tileSetLayers;

  public EarthRasterPainter(ILspView aView) {
    view = aView;
    // The listener holds this painter only weakly, so registering it with the view does not keep
    // the painter alive.
    view.addLayeredListener(new PainterLayeredListener(this));
    // The second argument uses integer division: 360 / 15 = 24.
    TLcdEarthGXYViewTileSet delegateTileSet = new TLcdEarthGXYViewTileSet(worldBounds, 360 / 15, 2, 4, 256, geodeticReference);
    tileSet = new GXYViewTileSetWrapper(delegateTileSet);
    rasterPainter.setStyler(TLspPaintState.REGULAR, TLspRasterStyle.newBuilder().startResolutionFactor(Double.POSITIVE_INFINITY).levelSwitchFactor(0.3).build());
    // A fully transparent background with an ARGB image type keeps unpainted tile areas
    // see-through.
    tileSet.setBackgroundColor(new Color(0, 0, 0, 0));
    tileSet.setImageType(BufferedImage.TYPE_INT_ARGB);
    tileSet.setOverSamplingFactor(1);
    layer = new TLspLayer(new TLcdVectorModel(geodeticReference));
    layer.registerView(aView);
    rasterPainter.registerLayer(layer, TLspPaintRepresentation.BODY);

    tileSetLayers = new ArrayList<ILcdGXYLayer>();
  }

  /**
   * Marks the tile set of this painter as needing a repaint.
   */
  public void invalidate() {
    this.dirty = true;
  }

  /**
   * Clearing the view tells the layered listener to remove itself on its next event. It is not
   * removed here.
   */
  public void destroy() {
    rasterPainter.unregisterLayer(layer, TLspPaintRepresentation.BODY);
    layer.unregisterView(view);
    view = null;
  }

  /**
   * A layered listener that marks the painter dirty when a layer's membership of its paint block
   * no longer matches its membership of the tile set. It removes itself once the painter is gone.
   */
  private static class PainterLayeredListener implements ILcdLayeredListener {
    private final WeakReference<EarthRasterPainter> painterRef;

    public PainterLayeredListener(EarthRasterPainter aPainter) {
      painterRef = new WeakReference<EarthRasterPainter>(aPainter);
    }

    @Override
    public void layeredStateChanged(TLcdLayeredEvent aLayeredEvent) {
      EarthRasterPainter painter = painterRef.get();
      // The painter is collected or destroyed, so stop listening. Nothing is left to mark dirty.
      if (painter == null || painter.view == null) {
        aLayeredEvent.getLayered().removeLayeredListener(this);
        return;
      }

      if (aLayeredEvent.getLayer() instanceof TLspGXYLayerAdapter) {
        TLspGXYLayerAdapter adapter = (TLspGXYLayerAdapter) aLayeredEvent.getLayer();
        LayerPaintBlockManager blockManager = (LayerPaintBlockManager) painter.view.getServices().getMultiKeyCache()
            .get(LayerPaintBlockManager.class);

        LayerPaintBlockManager.PaintBlockHandle block = (LayerPaintBlockManager.PaintBlockHandle) blockManager.getPublicPaintBlock(adapter);

        // An adapter with no paint block counts as not being in one.
        boolean inPaintBlock = block != null && block.getLayers().contains(adapter);
        // The tile set is keyed by the wrapped GXY layer, not by the adapter.
        boolean inTileSet = painter.tileSetLayers.contains(adapter.getGXYLayer());
        // Exclusive or: true only when the two memberships differ.
        if (inTileSet ^ inPaintBlock) {
          // if the layer ends up in the paint block after not having been there before, or vice
          // versa, we need to repaint the tile set
          painter.dirty = true;
        } else if (inTileSet && inPaintBlock && aLayeredEvent.getID() == 9) {
          // layer present on both sides: repaint for event type 9
          painter.dirty = true;
        }
      }
    }
  }
}
