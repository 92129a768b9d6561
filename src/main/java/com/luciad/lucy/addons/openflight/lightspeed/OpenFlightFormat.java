/*
 * Lightspeed format for models whose descriptor is a TLcdOpenFlightModelDescriptor. Its
 * single-layer factory builds a selectable shape layer whose regular body styler is a SceneStyler
 * rooted at the model file's folder. That styler turns each header node into a 3D icon style
 * placed at (0, 0, 0). It builds the style once per node and caches it in a weak map, so the entry
 * can go once the node does.
 */
package com.luciad.lucy.addons.openflight.lightspeed;

import com.luciad.format.object3d.openflight.TLcdOpenFlightModelDescriptor;
import com.luciad.format.object3d.openflight.lightspeed.TLspOpenFlight3DIcon;
import com.luciad.format.object3d.openflight.model.TLcdOpenFlightHeaderNode;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.lightspeed.ALcyLspGeneralFormat;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.shape.TLspShapeLayerBuilder;
import com.luciad.view.lightspeed.style.TLsp3DIconStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyler;

import java.io.File;
import java.util.Collection;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Lightspeed format for OpenFlight models: each decoded scene (its header node) is painted as a 3D
 * icon at the origin of the model's reference, its textures looked up in the folder of the model file.
 */
class OpenFlightFormat extends ALcyLspGeneralFormat {

  public OpenFlightFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aProperties) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aProperties);
  }

  @Override
  protected ILspLayerFactory createLayerFactory() {
    // A single-layer factory, so each accepted model gets exactly one layer.
    return new ALspSingleLayerFactory() {
      @Override
      public boolean canCreateLayers(ILcdModel aModel) {
        // Defers to canHandleModel, so the factory and the format accept exactly the same models.
        return canHandleModel(aModel);
      }

      @Override
      public ILspLayer createLayer(ILcdModel aModel) {
        // The source is resolved against the working directory, so a bare file name has a folder too.
        File modelFile = new File(aModel.getModelDescriptor().getSourceName()).getAbsoluteFile();
        // Only the REGULAR paint state gets a styler here; selectable(true) lets the scene be
        // picked on the map.
        return TLspShapeLayerBuilder.newBuilder()
                                    .model(aModel)
                                    .selectable(true)
                                    .bodyStyler(TLspPaintState.REGULAR, new SceneStyler(modelFile.getParent()))
                                    .build();
      }
    };
  }

  @Override
  public boolean canHandleModel(ILcdModel aModel) {
    return aModel.getModelDescriptor() instanceof TLcdOpenFlightModelDescriptor;
  }

  /**
   * Styles each OpenFlight scene as the 3D icon of its scene graph, placed at the model origin.
   */
  private static class SceneStyler extends ALspStyler {

    /**
     * Folder added to each icon's texture search path; when getParent gave null, no path is added.
     */
    private final String fTextureFolder;
    /**
     * Keyed weakly by header node, so a cached style does not keep a scene alive once nothing else
     * refers to it.
     */
    private final Map<Object, TLsp3DIconStyle> fStyles = new WeakHashMap<Object, TLsp3DIconStyle>();

    SceneStyler(String aTextureFolder) {
      fTextureFolder = aTextureFolder;
    }

    @Override
    public void style(Collection<?> aObjects, ALspStyleCollector aStyleCollector, TLspContext aContext) {
      for (Object object : aObjects) {
        if (object instanceof TLcdOpenFlightHeaderNode) {
          // Every scene sits at the origin of the model's reference; objects other than header
          // nodes are skipped and get no style.
          aStyleCollector.object(object).geometry(new TLcdXYZPoint(0, 0, 0)).style(getStyle((TLcdOpenFlightHeaderNode) object)).submit();
        }
      }
    }

    /**
     * Synchronized so the lookup, build and put happen as one step; WeakHashMap itself has no
     * locking.
     */
    private synchronized TLsp3DIconStyle getStyle(TLcdOpenFlightHeaderNode aScene) {
      TLsp3DIconStyle style = fStyles.get(aScene);
      // First request for a scene: its icon is built once, and later calls return the cached
      // style.
      if (style == null) {
        TLspOpenFlight3DIcon icon = new TLspOpenFlight3DIcon(aScene);
        if (fTextureFolder != null) {
          icon.addTextureSearchPath(fTextureFolder);
        }
        style = TLsp3DIconStyle.newBuilder().icon(icon).build();
        fStyles.put(aScene, style);
      }
      return style;
    }
  }
}
