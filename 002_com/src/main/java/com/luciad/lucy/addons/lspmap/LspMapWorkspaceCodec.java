/*
 * Saves and restores a Lightspeed map as flat properties whose keys are dot-joined under "map.".
 * writeViewState stores the main view's world reference, its 2D or 3D view state through the two
 * transformation codecs, and the altitude exaggeration factor. readViewState reads them back in
 * the same order, so the world reference is set before the transformation codecs check for it and
 * configure the view with it. Entries of the map's property store travel under "mapProperties.":
 * restoreMapContent copies the store out, and restoreMapLayers copies the filtered entries back
 * with the prefix removed. The layer methods narrow the base class's ILcdView arguments to
 * LspMapView.
 */
package com.luciad.lucy.addons.lspmap;

import com.luciad.internal.lucy.map.AbstractMapStateCodec;
import com.luciad.internal.lucy.util.config.ConfigUtil;
import com.luciad.internal.lucy.util.config.FilteredPropertyView;
import com.luciad.internal.lucy.util.properties.PrefixedProperties;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ALcyGUIFactory;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.lightspeed.LspMapComponent;
import com.luciad.lucy.map.lightspeed.LspMapFactory;
import com.luciad.lucy.map.lightspeed.LspMapPanel;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ModelReferenceCodec;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.logging.Logger;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.LspMapView;
import com.luciad.view.lightspeed.viewstate.ViewState;
import com.luciad.view.lightspeed.layer.TLspLayer;

import java.io.IOException;

/**
 * Encodes and decodes the state of a Lightspeed map in a workspace.
 */
class LspMapWorkspaceCodec extends AbstractMapStateCodec {

  /**
   * Registered under ALcyWorkspaceObjectCodec's class name, so the warnings logged here appear in
   * that logger's category.
   */
  private static Logger LOG3 = LoggerFactory.getLogger(ALcyWorkspaceObjectCodec.class.getName());

  private static final String KEY_SEPARATOR = ".";
  private static final String MAP_KEY = "map";
  private static final String MAIN_VIEW_KEY = "mainView";
  private static final String LAYER_ORDER_KEY = "layerOrder";
  private static final String SELECTED_LAYERS_KEY = "selectedLayers";
  /**
   * Resolves to "map.mainView.", so the exaggeration factor is stored under
   * "map.mainView.altitudeExaggerationFactor" and the world reference under keys starting with
   * "map.mainView.XYZWorldReference.".
   */
  private static final String MAIN_VIEW_PREFIX = MAP_KEY + KEY_SEPARATOR + MAIN_VIEW_KEY + KEY_SEPARATOR;
  private static final String TRANSFORMATION_2D_PREFIX = MAP_KEY + KEY_SEPARATOR + "transformation2D" + KEY_SEPARATOR;
  private static final String TRANSFORMATION_3D_PREFIX = MAP_KEY + KEY_SEPARATOR + "transformation3D" + KEY_SEPARATOR;
  private static final String ALTITUDE_EXAGGERATION_FACTOR_KEY = "altitudeExaggerationFactor";

  /**
   * Must stay equal to the literal checked in MapPropertiesFilter.accept, or restoreMapLayers
   * finds no entries to copy back.
   */
  private static final String MAP_PROPERTIES_PREFIX = "mapProperties" + KEY_SEPARATOR;
  private static final String XYZ_WORLD_REFERENCE_KEY = "XYZWorldReference";

  private final TLcyLspMapAddOn addOn;
  private final Transformation2DCodec transformation2DCodec;
  private final Transformation3DCodec transformation3DCodec;

  LspMapWorkspaceCodec(String aKey, ILcyLucyEnv aStagSE, LspMapFactory aFactory, TLcyLspMapAddOn addOn) {
    // The base codec receives the same separator, map key, layer keys and main-view prefix that
    // the keys in this class are built from.
    super(KEY_SEPARATOR, MAP_KEY, LAYER_ORDER_KEY, SELECTED_LAYERS_KEY, MAIN_VIEW_PREFIX, aKey, aStagSE, aFactory, true);
    this.addOn = addOn;
    // The prefixes differ ("map.transformation2D." and "map.transformation3D."), so the shared key
    // names "far", "near", "width" and "height" never overwrite each other.
    transformation2DCodec = new Transformation2DCodec(TRANSFORMATION_2D_PREFIX);
    transformation3DCodec = new Transformation3DCodec(TRANSFORMATION_3D_PREFIX);
  }

  @Override
  public boolean canEncodeMap(ILcyGenericMapComponent aMapComponent) {
    // Both checks accept only LspMapPanel instances and return false for every other component.
    return aMapComponent instanceof LspMapPanel;
  }

  @Override
  public boolean canDecodeMap(ILcyGenericMapComponent aMapComponent) {
    return aMapComponent instanceof LspMapPanel;
  }

  @Override
  protected void writeViewState(ILcyGenericMapComponent aMapComponent, ALcyProperties aProperties, ALcyWorkspaceCodec aCodec) throws IOException {
    LspMapView view = (LspMapView) aMapComponent.getMainView();
    ILcdXYZWorldReference wr = view.getXYZWorldReference();
    // Only a world reference that is also a model reference can be written; otherwise a warning is
    // logged and no world-reference keys are stored, so reading later leaves the view's reference
    // as it is.
    if (wr instanceof ILcdModelReference) {
      ModelReferenceCodec.writeModelReference((ILcdModelReference) wr, MAIN_VIEW_PREFIX + XYZ_WORLD_REFERENCE_KEY + KEY_SEPARATOR, ConfigUtil.asProperties(aProperties));
    } else {
      LOG3.warn("encodeWorkspaceSFCT: Can't write world reference because it is not a model reference");
    }

    ViewState viewState = view.getViewState();
    // At most one codec writes. A view state that is neither 2D nor 3D writes no transformation
    // keys and sets neither flag, so readViewState skips both codecs.
    if (transformation2DCodec.isType2D(viewState)) {
      transformation2DCodec.write2DState(viewState, aProperties);
    } else if (transformation3DCodec.isType3D(viewState)) {
      transformation3DCodec.write3DState(viewState, aProperties);
    }

    // Written unconditionally, whatever the view state type.
    aProperties.setDouble(MAIN_VIEW_PREFIX + ALTITUDE_EXAGGERATION_FACTOR_KEY, view.getAltitudeExaggerationFactor());
  }

  @Override
  protected void readViewState(ILcyGenericMapComponent aMapComponent, ALcyProperties aProperties, ALcyWorkspaceCodec aCodec) throws IOException {
    LspMapView view = (LspMapView) aMapComponent.getMainView();

    // The probe key is read with a null default, so a workspace without a stored world reference
    // decodes nothing here and the view keeps its current reference.
    if (aProperties.getString(MAIN_VIEW_PREFIX + XYZ_WORLD_REFERENCE_KEY + KEY_SEPARATOR + "ILcdModelReference" + KEY_SEPARATOR + "class", null) != null) {
      ILcdModelReference modelReference = ModelReferenceCodec.readModelReference(MAIN_VIEW_PREFIX + XYZ_WORLD_REFERENCE_KEY + KEY_SEPARATOR, ConfigUtil.asProperties(aProperties));
      // A decoded reference that is not an XYZ world reference is dropped without a warning.
      if (modelReference instanceof ILcdXYZWorldReference) {
        view.setXYZWorldReference((ILcdXYZWorldReference) modelReference);
      }
    }

    // 2D is tried first, so the 3D keys are never consulted once the 2D flag is set. Both matchers
    // also require the view to have a world reference, because read2DView and read3DView pass it
    // to configureView.
    if (transformation2DCodec.matchesView2D(aProperties, view)) {
      transformation2DCodec.read2DView(aProperties, view);
    } else if (transformation3DCodec.matchesView3D(aProperties, view)) {
      transformation3DCodec.read3DView(aProperties, view);
    }

    // When the key is absent, the view's current factor is passed as the default, so the factor
    // stays unchanged.
    view.setAltitudeExaggerationFactor(aProperties.getDouble(MAIN_VIEW_PREFIX + ALTITUDE_EXAGGERATION_FACTOR_KEY, view.getAltitudeExaggerationFactor()));
  }

  @Override
  protected void writeMapState(ILcyGenericMapComponent aMapComponent, ALcyProperties aProperties) {
    LspMapPanel map = (LspMapPanel) aMapComponent;
    // Reads "map.layerControlVisible" from the properties and applies it to the panel, with the
    // component's current visibility as the default.
    map.setLayerControlVisible(aProperties.getBoolean(MAP_KEY + KEY_SEPARATOR + "layerControlVisible", aMapComponent.isLayerControlVisible()));
  }

  @Override
  protected void restoreMapState(ILcyGenericMapComponent aMapComponent, ALcyProperties aProperties, ALcyWorkspaceCodec aCodec) throws IOException {
  }

  @Override
  protected void restoreMapContent(ILcyGenericMapComponent aMapComponent, ALcyProperties aProperties, ALcyWorkspaceCodec aCodec) throws IOException {
    if (aMapComponent instanceof LspMapComponent) {
      // Components that are not LspMapComponent contribute no "mapProperties." entries.
      LspMapComponent mapComponent = (LspMapComponent) aMapComponent;
      // copy the map's property store into the properties, under the mapProperties. prefix
      TLcyStringProperties store = mapComponent.getPropertyStore();
      aProperties.copyFrom(new PrefixedProperties("", MAP_PROPERTIES_PREFIX, store));
    }
  }

  @Override
  protected void restoreMapLayers(ILcyGenericMapComponent aMapComponent, ALcyProperties aProperties, ALcyWorkspaceCodec aCodec) throws IOException {
    if (aMapComponent instanceof LspMapComponent) {
      LspMapComponent mapComponent = (LspMapComponent) aMapComponent;
      // copy the mapProperties.* entries back into the map's property store
      IdentityMorpher morpher = new IdentityMorpher(this);
      PrefixedProperties mapProperties = new PrefixedProperties(
          MAP_PROPERTIES_PREFIX,
          "",
          new FilteredPropertyView(
              aProperties,
              new MapPropertiesFilter(this),
              morpher,
              morpher
          )
      );
      TLcyStringProperties store = mapComponent.getPropertyStore();
      store.putAll(mapProperties);
    }
  }

  @Override
  protected Object createMap(String aType) {
    // Returns null when the add-on has no GUI factory for the type. Otherwise the factory builds
    // the GUI from map properties that MapBackEnd creates for that type and add-on.
    ALcyGUIFactory guiFactory = addOn.getGUIFactory(aType);
    return guiFactory != null ?
           guiFactory.createGUI(MapBackEnd.createMapProperties(aType, addOn)) :
           null;
  }

  @Override
  protected String getMapType(ILcyGenericMapComponent aMapComponent) {
    // An LspMapComponent reports its own type; any other component gets the base class's answer.
    if (aMapComponent instanceof LspMapComponent) {
      return ((LspMapComponent) aMapComponent).getType();
    }
    return super.getMapType(aMapComponent);
  }

  protected boolean containsLayer(ILcdLayer aLayer, LspMapView aMap) {
    return aMap.containsLayer(aLayer);
  }

  protected void addLayer(ILcdLayer aLayer, LspMapView aMap) {
    // Layers that are not LspLayer are ignored without an error.
    if (aLayer instanceof LspLayer) {
      aMap.addLayer((LspLayer) aLayer);
    }
  }

  protected int getLayerCount(LspMapView aMap) {
    return aMap.getLayerCount();
  }

  protected void insertLayer(ILcdLayer aLayer, int aIndex, LspMapView aMap) {
    // The view takes the index first, the reverse of this method's parameter order.
    aMap.insertLayer(aIndex, aLayer);
  }

  /**
   * These overrides cast ILcdView to LspMapView, so any other view type throws ClassCastException.
   */
  @Override
  protected void insertLayer(ILcdLayer aLayer, int aIndex, ILcdView aMapView) {
    // The cast makes Java's overload resolution pick the LspMapView overload above; without it,
    // each of these overrides would call itself until the stack overflows.
    insertLayer(aLayer, aIndex, (LspMapView) aMapView);
  }

  @Override
  protected int getLayerCount(ILcdView aMapView) {
    return getLayerCount((LspMapView) aMapView);
  }

  @Override
  protected void addLayer(ILcdLayer aLayer, ILcdView aMapView) {
    addLayer(aLayer, (LspMapView) aMapView);
  }

  @Override
  protected boolean containsLayer(ILcdLayer aLayer, ILcdView aMapView) {
    return containsLayer(aLayer, (LspMapView) aMapView);
  }
}
