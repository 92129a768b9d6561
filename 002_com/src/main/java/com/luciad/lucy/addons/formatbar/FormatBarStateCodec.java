/*
 * Saves and restores, per workspace, whether each map component's format bar is shown. encode asks
 * the add-on for the state of every registered map component and writes a property file with a
 * list of component references under prefix + "mapComponents" and one boolean per reference under
 * prefix + id + ".active". decode reads that list back, resolves each reference and applies the
 * state on the event dispatch thread.
 */
package com.luciad.lucy.addons.formatbar;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.converter.PropertyFileCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodecDelegate;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Encodes and decodes a Boolean for each {@link ILcyGenericMapComponent}, whether the format bar should be visible.
 */
class FormatBarStateCodec
    extends ALcyWorkspaceCodecDelegate {

  private final String uid;
  private final String prefix;
  final TLcyFormatBarAddOn addOn;

  public FormatBarStateCodec(TLcyFormatBarAddOn aFormatBarAddOn, String aUID, String aPrefix) {
    addOn = aFormatBarAddOn;
    uid = aUID;
    prefix = aPrefix;
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public void encode(ALcyWorkspaceCodec aCodec, OutputStream outputStream) throws IOException {
    List<String> mapComponentIds = new ArrayList<String>();
    List<Boolean> formatBarStates = new ArrayList<Boolean>();
    for (ILcyGenericMapComponent mapComponent : addOn.getLucyEnv().getCombinedMapManager().getComponents()) {
      Boolean active = addOn.getActiveState(mapComponent);
      // Components without a format bar action (null state), or whose reference the workspace
      // codec cannot encode, are skipped, so the two lists stay parallel.
      if (active != null && aCodec.canEncodeReference(mapComponent)) {
        mapComponentIds.add(aCodec.encodeReference(mapComponent));
        formatBarStates.add(active);
      }
    }

    TLcyStringProperties properties = new TLcyStringProperties();
    String[] componentIds = mapComponentIds.toArray(new String[mapComponentIds.size()]);
    properties.putStringArray(prefix + "mapComponents", componentIds);
    for (int i = 0; i < mapComponentIds.size(); i++) {
      String componentID = mapComponentIds.get(i);
      boolean formatBarState = formatBarStates.get(i);
      // The id is appended with no separator: with prefix P and reference id c1 the key is
      // Pc1.active.
      String prefix1 = prefix + componentID;
      properties.putBoolean(prefix1 + ".active", formatBarState);
    }

    new PropertyFileCodec().store(properties, outputStream);
  }

  @Override
  public void decode(ALcyWorkspaceCodec aCodec, InputStream inputStream) throws IOException {
    PropertyFileCodec codec = new PropertyFileCodec();
    ALcyProperties properties = codec.loadFromStream(inputStream);
    String[] ids = properties.getStringArray(prefix + "mapComponents", null);
    // A missing list means nothing was stored under this prefix, so decode changes nothing.
    if (ids != null) {
      for (String id : ids) {
        ILcyGenericMapComponent object = (ILcyGenericMapComponent) aCodec.decodeReference(id);
        if (object != null) {
          String prefix1 = prefix + id;
          String activeExists = prefix1 + ".active";
          // Presence is checked first so that a missing key leaves the component untouched instead
          // of being read as false.
          if (properties.getString(activeExists, null) != null) {
            boolean active = properties.getBoolean(activeExists, false);
            // invokeAndWait runs the change on the event dispatch thread and blocks until it is
            // done, so each state is applied before the next id is handled.
            TLcdAWTUtil.invokeAndWait(new ApplyActiveStateTask(this, object, active));
          }
        }
      }
    }
  }
}
