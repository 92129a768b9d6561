/*
 * Stores and restores the Lightspeed-specific part of a map component's workspace state on top of
 * the generic map component codec. On encode it writes the main view's XYZ world reference, its 2D
 * or 3D view transformation and its altitude exaggeration factor, and on decode it reads them back
 * in the same order. The component's own string properties travel under the "mapProperties."
 * prefix. The remaining overrides let the generic codec create components by type and add, find
 * and reorder layers, each by casting the generic view to ILspView.
 */
package com.luciad.lucy.addons.lspmap;

import com.luciad.internal.lucy.map.MapComponentCodec;
import com.luciad.internal.lucy.util.properties.FilteredProperties;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.internal.lucy.util.properties.PrefixRenamingProperties;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ALcyGUIFactory;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.lightspeed.ILcyLspMapComponent;
import com.luciad.lucy.map.lightspeed.TLcyLspMapComponent;
import com.luciad.lucy.map.lightspeed.TLcyLspMapManager;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.TLcdModelReferenceFactory;
import com.luciad.util.ILcdFilter;
import com.luciad.util.enumeration.ILcdMorphingFunction;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.io.IOException;

class LspMapComponentPropertiesCodec extends MapComponentCodec {

  private static ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(ALcyWorkspaceObjectCodec.class.getName());
  private static final String SEPARATOR = ".";
  private static final String MAP = "map";
  private static final String MAIN_VIEW_KEY = "mainView";
  private static final String LAYER_ORDER_KEY = "layerOrder";
  private static final String SELECTED_LAYERS_KEY = "selectedLayers";
  /**
   * Evaluates to "map.mainView."; the world reference keys extend it to
   * "map.mainView.XYZWorldReference.".
   */
  private static final String MAIN_VIEW_PREFIX = MAP + SEPARATOR + MAIN_VIEW_KEY + SEPARATOR;
  private static final String TRANSFORMATION_2D_PREFIX = MAP + SEPARATOR + "transformation2D" + SEPARATOR;
  private static final String TRANSFORMATION_3D_PREFIX = MAP + SEPARATOR + "transformation3D" + SEPARATOR;
  private static final String ALTITUDE_EXAGGERATION_FACTOR_KEY = "altitudeExaggerationFactor";
  private static final String MAP_PROPERTIES_PREFIX = "mapProperties" + SEPARATOR;
  private static final String XYZ_WORLD_REFERENCE_KEY = "XYZWorldReference";

  private final TLcyLspMapAddOn mapAddOn;
  /**
   * Helpers for the two kinds of view transformation, each built with its own key prefix,
   * "map.transformation2D." or "map.transformation3D.".
   */
  private final Transformation2DProperties transformation2DCodec;
  private final Transformation3DProperties transformation3DCodec;

  LspMapComponentPropertiesCodec(String aUID, ILcyLucyEnv aLucyEnv, TLcyLspMapManager aMapManager, TLcyLspMapAddOn aMapAddOn) {
    super(SEPARATOR, MAP, LAYER_ORDER_KEY, SELECTED_LAYERS_KEY, MAIN_VIEW_PREFIX, aUID, aLucyEnv, aMapManager, true);
    mapAddOn = aMapAddOn;
    transformation2DCodec = new Transformation2DProperties(TRANSFORMATION_2D_PREFIX);
    transformation3DCodec = new Transformation3DProperties(TRANSFORMATION_3D_PREFIX);
  }

  @Override
  public boolean isMapComponentEncodable(ILcyGenericMapComponent aGeneralMapComponent) {
    // Both this check and the decodable check accept only TLcyLspMapComponent instances. Any other
    // component, even another ILcyLspMapComponent implementation, is refused.
    return aGeneralMapComponent instanceof TLcyLspMapComponent;
  }

  @Override
  public boolean isMapComponentDecodable(ILcyGenericMapComponent aGeneralMapComponent) {
    return aGeneralMapComponent instanceof TLcyLspMapComponent;
  }

  @Override
  protected void encodeAdditionalState(ILcyGenericMapComponent aMapComponent, ALcyProperties aProperties, ALcyWorkspaceCodec aWSCodec) throws IOException {
    ILspView view = (ILspView) aMapComponent.getMainView();
    ILcdXYZWorldReference worldReference = view.getXYZWorldReference();
    // Only a world reference that is also an ILcdModelReference is passed to the reference
    // factory. Otherwise a warning is logged and no reference is written, so decoding keeps the
    // view's current reference.
    if (worldReference instanceof ILcdModelReference) {
      TLcdModelReferenceFactory.writePropertiesSFCT((ILcdModelReference) worldReference, MAIN_VIEW_PREFIX + XYZ_WORLD_REFERENCE_KEY + ".", LcyPropertyUtils.asProperties(aProperties));
    } else {
      LOGGER.warn("encodeWorkspaceSFCT: Can't write world reference because it is not a model reference");
    }
    ALspViewXYZWorldTransformation transformation = view.getViewXYZWorldTransformation();
    // The 2D check comes first. A transformation that is neither 2D nor 3D stores nothing.
    if (transformation2DCodec.is2DTransformation(transformation)) {
      transformation2DCodec.store2DProperties(transformation, aProperties);
    } else if (transformation3DCodec.is3DTransformation(transformation)) {
      transformation3DCodec.store3DProperties(transformation, aProperties);
    }
    aProperties.putDouble(MAIN_VIEW_PREFIX + ALTITUDE_EXAGGERATION_FACTOR_KEY, view.getAltitudeExaggerationFactor());
  }

  @Override
  protected void decodeAdditionalState(ILcyGenericMapComponent aMapComponent, ALcyProperties aProperties, ALcyWorkspaceCodec aWSCodec) throws IOException {
    ILspView view = (ILspView) aMapComponent.getMainView();
    // Set View XYZ world reference.
    if (aProperties.getString(MAIN_VIEW_PREFIX + XYZ_WORLD_REFERENCE_KEY + ".ILcdModelReference.class", null) != null) {
      ILcdModelReference worldReference = TLcdModelReferenceFactory.createModelReference(MAIN_VIEW_PREFIX + XYZ_WORLD_REFERENCE_KEY + ".", LcyPropertyUtils.asProperties(aProperties));
      if (worldReference instanceof ILcdXYZWorldReference) {
        view.setXYZWorldReference((ILcdXYZWorldReference) worldReference);
      }
    }
    // Mirrors the encoding order, so a stored 2D view wins over a stored 3D view. Afterwards the
    // altitude exaggeration factor is read with the view's current factor as default, so a
    // workspace without that key leaves it unchanged.
    if (transformation2DCodec.isStored2DView(aProperties, view)) {
      transformation2DCodec.restore2DView(aProperties, view);
    } else if (transformation3DCodec.isStored3DView(aProperties, view)) {
      transformation3DCodec.restore3DView(aProperties, view);
    }
    // restore altitudeExaggerationFactor
    view.setAltitudeExaggerationFactor(aProperties.getDouble(MAIN_VIEW_PREFIX + ALTITUDE_EXAGGERATION_FACTOR_KEY, view.getAltitudeExaggerationFactor()));
  }

  @Override
  protected void encodeAdditionalProperties(ILcyGenericMapComponent aMapComponent, ALcyProperties aProperties) {
    ((TLcyLspMapComponent) aMapComponent).setLayerControlVisible(aProperties.getBoolean(MAP + SEPARATOR + "layerControlVisible", aMapComponent.isLayerControlVisible()));
  }

  @Override
  protected void decodeAdditionalProperties(ILcyGenericMapComponent aILcyGenericMapComponent, ALcyProperties aProperties, ALcyWorkspaceCodec aWSCodec) throws IOException {
    // no op.
  }

  @Override
  protected void decodeLayerState(ILcyGenericMapComponent aMapComponent, ALcyProperties aProperties, ALcyWorkspaceCodec aWSCodec) throws IOException {
    // Copies every property of the component into aProperties. The PrefixRenamingProperties
    // wrapper is built with an empty old prefix and "mapProperties." as the new one, the
    // counterpart of the wrapper in decodeMapComponentState. So a component property
    // "grid.visible" would be stored as "mapProperties.grid.visible".
    if (aMapComponent instanceof ILcyLspMapComponent) {
      TLcyStringProperties properties = ((ILcyLspMapComponent) aMapComponent).getProperties();
      aProperties.putAll(new PrefixRenamingProperties("", MAP_PROPERTIES_PREFIX, properties));
    }
  }

  @Override
  protected void decodeMapComponentState(ILcyGenericMapComponent aMapComponent, ALcyProperties aProperties, ALcyWorkspaceCodec aWSCodec) throws IOException {
    if (aMapComponent instanceof ILcyLspMapComponent) {
      // Returns its argument unchanged. It is passed for both morphing parameters of
      // FilteredProperties, so that wrapper adds no conversion of its own and only the filter
      // decides what is kept.
      ILcdMorphingFunction identicalMorpher = new ILcdMorphingFunction() {
        @Override
        public Object morph(Object aObject) {
          return aObject;
        }
      };
      // Reverses the encoding: the filter keeps only String entries starting with
      // "mapProperties.", and the outer wrapper maps that prefix to "". So
      // "mapProperties.grid.visible" goes back into the component as "grid.visible". Entries
      // without the prefix, such as the "map.mainView." ones, are not copied into the component.
      PrefixRenamingProperties decodedProperties = new PrefixRenamingProperties(
          MAP_PROPERTIES_PREFIX, "",
          new FilteredProperties(aProperties, new ILcdFilter() {
            @Override
            public boolean accept(Object aObject) {
              return aObject instanceof String && ((String) aObject).startsWith(MAP_PROPERTIES_PREFIX);
            }
          }, identicalMorpher, identicalMorpher)
      );
      ((ILcyLspMapComponent) aMapComponent).getProperties().putAll(decodedProperties);
    }
  }

  @Override
  protected Object createMapComponent(String aMapComponentType) {
    // Returns null when the add-on has no GUI factory for the type. Otherwise the component is
    // built from the properties the back end derives for that type and add-on.
    ALcyGUIFactory<ILcyLspMapComponent> guiFactory = mapAddOn.getGUIFactory(aMapComponentType);
    return guiFactory != null ? guiFactory.createGUI(TLcyLspMapBackEnd.createMapComponentProperties(aMapComponentType, mapAddOn)) : null;
  }

  @Override
  protected String getMapComponentType(ILcyGenericMapComponent aMapComponent) {
    // Lightspeed components report their own type; anything else falls back to the superclass.
    if (aMapComponent instanceof ILcyLspMapComponent) {
      return ((ILcyLspMapComponent) aMapComponent).getType();
    }
    return super.getMapComponentType(aMapComponent);
  }

  protected boolean isLayerInLspView(ILcdLayer aLayer, ILspView aView) {
    return aView.containsLayer(aLayer);
  }

  protected void addLayerToLspView(ILcdLayer aLayer, ILspView aView) {
    // A layer that is not an ILspLayer is skipped without error, since addLayer on an ILspView
    // takes an ILspLayer.
    if (aLayer instanceof ILspLayer) {
      aView.addLayer((ILspLayer) aLayer);
    }
  }

  protected int getLayerCount(ILspView aView) {
    return aView.layerCount();
  }

  protected void moveLayerTo(ILcdLayer aLayer, int aNewIndex, ILspView aView) {
    // moveLayerAt takes the index first and the layer second, the reverse of this method's
    // parameter order.
    aView.moveLayerAt(aNewIndex, aLayer);
  }

  /**
   * This and the three overrides below adapt the base codec's generic view operations to
   * Lightspeed. Each casts the view to ILspView, so a view of another kind gives a
   * ClassCastException.
   */
  @Override
  protected void moveLayerInView(ILcdLayer layer, int index, ILcdView view) {
    moveLayerTo(layer, index, (ILspView) view);
  }

  @Override
  protected int getViewLayerCount(ILcdView view) {
    return getLayerCount((ILspView) view);
  }

  @Override
  protected void addLayerToView(ILcdLayer layer, ILcdView view) {
    addLayerToLspView(layer, (ILspView) view);
  }

  @Override
  protected boolean isLayerInView(ILcdLayer layer, ILcdView view) {
    return isLayerInLspView(layer, (ILspView) view);
  }
}
