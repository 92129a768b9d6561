/*
 * GL dummy layer that stands in for a GXY layer and keeps the filters of the two layers the same.
 * setLayer stores the GXY layer, switches off editing, selection and labels on it, and copies its
 * filter onto this layer. Because setFilter is overridden to write every filter back to the GXY
 * layer, any filter set here also reaches that layer. The static helpers read and write the GXY
 * layer's filter through the map manager's asynchronous paint facade and block until that access
 * has run; SimpleTerrainDummyLayer reuses the reading helper.
 */
package com.luciad.internal.lucy.earth.terrain;

import com.luciad.internal.lucy.map.IdentifiedGLLayer;
import com.luciad.internal.view.opengl.ILinGLDummyLayer;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.asynchronous.ALcyAsynchronousPaintFacade;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.TLcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;

/**
 * Dummy layer that stands in for a GXY layer and passes its filter on to that layer.
 */
public class TerrainDummyLayer2 extends IdentifiedGLLayer implements ElevationDummyLayer, ILinGLDummyLayer {

  private int fType;
  private ILcdGXYLayer layer;
  private ILcyLucyEnv fLucyEnv;
  private TerrainLayer terrainLayer;

  public TerrainDummyLayer2(ILcdModel aModel, int aType, String aID, ILcyLucyEnv aLucyEnv) {
    super(aModel, aID);

    setPainter(new DummyPainter());
    setSelectable(false);
    setSelectableSupported(false);
    fType = aType;
    fLucyEnv = aLucyEnv;
  }

  @Override
  public boolean isEditableSupported() {
    return false;
  }

  @Override
  public int getType() {
    return fType;
  }

  @Override
  public void setType(int aType) {
    fType = aType;
  }

  @Override
  public ILcdGXYLayer getLayer() {
    return layer;
  }

  @Override
  public void setLayer(ILcdGXYLayer aGXYLayer) {
    // Assigned before the null check, so setLayer(null) clears the link and leaves the current
    // filter as it was.
    layer = aGXYLayer;
    if (aGXYLayer != null) {
      aGXYLayer.setEditable(false);
      aGXYLayer.setSelectable(false);
      aGXYLayer.setLabeled(false);

      // Reads the GXY layer's filter and, through the setFilter override, writes the same filter
      // straight back to that layer.
      setFilter(getLayerFilter(this, fLucyEnv));
    }
  }

  @Override
  public TerrainLayer getElevationModel() {
    return terrainLayer;
  }

  @Override
  public void setElevationModel(TerrainLayer aTerrainLayer) {
    terrainLayer = aTerrainLayer;
  }

  @Override
  public boolean isLabeledSupported() {
    return false;
  }

  public boolean isTransparencySupported() {
    return false;
  }

  @Override
  public void setFilter(ILcdFilter aFilter) {
    super.setFilter(aFilter);
    // The superclass sets the filter first, so this layer holds it even if pushing it to the GXY
    // layer is skipped or interrupted.
    setLayerFilter(this, aFilter, fLucyEnv);
  }

  public static ILcdFilter getLayerFilter(final TerrainDummyLayer aDummyLayer, ILcyLucyEnv aLucyEnv) {
    ILcdGXYLayer layer = aDummyLayer.getLayer();
    if (layer != null) {
      ALcyAsynchronousPaintFacade paintFacade = aLucyEnv.getMapManager().getAsynchronousPaintFacade();
      // A one-element array lets the anonymous runnable hand its result back, since it can only
      // capture effectively final locals.
      final ILcdFilter[] filter = new ILcdFilter[1];
      try {
        // invokeAndWaitOnGXYLayer blocks until run has finished, so filter[0] is filled in, or
        // left null, by the time it is read below.
        paintFacade.invokeAndWaitOnGXYLayer(layer, new ILcdGXYAsynchronousLayerRunnable() {
          @Override
          public void run(ILcdGXYLayer aSafeGXYLayer) {
            if (aSafeGXYLayer instanceof TLcdLayer) {
              filter[0] = ((TLcdLayer) aSafeGXYLayer).getFilter();
            }
          }
        });
      } catch (InterruptedException e) {
        // An interrupted wait is reported as "no filter" rather than passed on to the caller.
        return null;
      }
      // Stays null when the safe layer is not a TLcdLayer.
      return filter[0];
    } else {
      return null;
    }
  }

  public static void setLayerFilter(final TerrainDummyLayer aDummyLayer, final ILcdFilter aFilter,
                                    ILcyLucyEnv aLucyEnv) {
    final ILcdGXYLayer layer = aDummyLayer.getLayer();
    if (layer != null) {
      //Hold the layer's lock while its filter is replaced:
      synchronized (layer) {
        ALcyAsynchronousPaintFacade paintFacade = aLucyEnv.getMapManager().getAsynchronousPaintFacade();
        try {
          paintFacade.invokeAndWaitOnGXYLayer(layer, new ILcdGXYAsynchronousLayerRunnable() {
            @Override
            public void run(ILcdGXYLayer aSafeGXYLayer) {
              if (aSafeGXYLayer instanceof TLcdLayer) {
                TLcdLayer lLayer = (TLcdLayer) aSafeGXYLayer;
                lLayer.setFilter(aFilter);
              }
            }
          });
        } catch (InterruptedException e1) {
        }
      }
    }
  }

}
