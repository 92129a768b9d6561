/*
 * Saves and restores the per-map dimension filter values with a workspace. Encoding collects the
 * values into string properties, one index per map in the combined map manager's list, and hands
 * them to a persistor. Decoding reads the properties back and runs a DimensionReader for each map
 * reference it can resolve. The per-dimension keys from DimensionWriter and DimensionReader share
 * the map-index prefix of MAP_KEY.
 */
package com.luciad.lucy.addons.dimensionalfilter;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * This class defines how the dimension filter state, per map, is saved/restored to/from a workspace.
 */
class WorkspaceFilterCodec extends com.luciad.lucy.workspace.ALcyWorkspaceCodecDelegate {
  private static final String NUMBER_OF_MAP_COMPONENTS_KEY = "numberOfMapComponents";
  private static final String MAP_KEY = "map";
  private static final String NUMBER_OF_DIMENSIONS_KEY = "numberOfDimensions";
  private static final String DIMENSION_KEY = "dimension";
  private static final String NAME_KEY = "name";
  private static final String VALUE_KEY = "value";

  private final String uid;
  final ALcyPreferencesAddOn preferencesAddOn;
  final TLcyDimensionalFilterAddOn dimensionalFilterAddOn;

  WorkspaceFilterCodec(TLcyDimensionalFilterAddOn aDimensionalFilterAddOn, ALcyPreferencesAddOn aPreferencesAddOn) {
    dimensionalFilterAddOn = aDimensionalFilterAddOn;
    preferencesAddOn = aPreferencesAddOn;
    // The UID is the add-on's long prefix followed by workspaceFilterCodecDelegate.
    uid = preferencesAddOn.getLongPrefix() + "workspaceFilterCodecDelegate";
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public void encode(com.luciad.lucy.workspace.ALcyWorkspaceCodec aWorkspaceCodec, OutputStream aOutput) throws IOException {
    com.luciad.lucy.util.properties.TLcyStringProperties properties = new com.luciad.lucy.util.properties.TLcyStringProperties();
    List mapComponents = dimensionalFilterAddOn.getLucyEnv().getCombinedMapManager().getMapComponents();
    // The count is the full list size even when some maps are skipped below. This keeps indices
    // aligned with list positions; a skipped map simply has no map<i> key.
    properties.putInt(NUMBER_OF_MAP_COMPONENTS_KEY, mapComponents.size());

    for (int i = 0; i < mapComponents.size(); i++) {
      e_2 mapComponent = (e_2) mapComponents.get(i);
      if (aWorkspaceCodec.canEncodeReference(mapComponent)) {
        FilterComponentUi componentFilter = (FilterComponentUi) r.a(new FilterLookupTask(this, mapComponent));
        if (componentFilter != null) {
          properties.putString(MAP_KEY + i, aWorkspaceCodec.encodeReference(mapComponent));
          r.invokeAndWait(new DimensionWriter(this, componentFilter, properties, i));
        }
      }
    }

    // Save properties to stream
    com.luciad.lucy.util.e.a.f persistor = new com.luciad.lucy.util.e.a.f();
    persistor.a(properties, aOutput);
  }

  /**
   * Builds the name used to match dimensions on restore. A dimension named Height whose unit's
   * kU() returns m gives Height(m), and one without a unit gives Height.
   */
  final String getDimensionLabel(com.luciad.internal.samples.common.d.a.d aDimension) {
    StringBuilder dimName = new StringBuilder(aDimension.getName());
    if (aDimension.getUnit() != null) {
      dimName.append("(").append(aDimension.getUnit().kU()).append(")");
    }
    return dimName.toString();
  }

  @Override
  public void decode(com.luciad.lucy.workspace.ALcyWorkspaceCodec aWorkspaceCodec,
                     InputStream aInput) throws IOException, TLcyWorkspaceAbortedException {
    com.luciad.lucy.util.e.a.f persistor = new com.luciad.lucy.util.e.a.f();
    a_2 properties = persistor.aI(aInput);

    // A missing count defaults to -1, so the loop does not run. An absent map key, or a reference
    // that decodes to null, skips that index.
    int mapComponentCount = properties.getInt(NUMBER_OF_MAP_COMPONENTS_KEY, -1);
    for (int i = 0; i < mapComponentCount; i++) {
      String mapKey = properties.getString(MAP_KEY + i, null);
      if (mapKey != null) {
        e_2 mapComponent = (e_2) aWorkspaceCodec.decodeReference(mapKey);
        if (mapComponent != null) {
          r.invokeAndWait(new DimensionReader(this, mapComponent, properties, i));
        }
      }
    }
  }
}
