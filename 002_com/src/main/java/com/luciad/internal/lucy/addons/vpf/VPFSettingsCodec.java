/*
 * Saves and restores a VpfContentPanel in a workspace as a property file. createObject builds an
 * empty panel through SettingsCreator. decodeObject reads the properties, resolves the map
 * component reference, and parses the scale ranges. It then runs five tasks in turn through
 * SwingUtil.invokeAndWait: apply settings, set the scale table, bind the tree view, initialize the
 * panel, and apply the remaining config. encodeObject writes the same keys, numbers the scale
 * entries from 0, and adds the tree's saved selection.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.gui.SwingUtil;
import com.luciad.internal.lucy.util.config.ConfigUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.vpf.TLcyVPFDecoderAddOn;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.converter.PropertyFileCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.util.ILcdInterval;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

public class VPFSettingsCodec extends ALcyWorkspaceObjectCodec {

  // constants
  static final String CODEC_ID = "com.luciad.lucy.addons.vpf.TLcyVPFDecoderAddOn.v2.VPFSettingsCodec";

  static final String SETTINGS_PREFIX = "TLcyVPFDecoderAddOn.settings.";

  private static final String MAP_COMPONENT_KEY = SETTINGS_PREFIX + "mapComponent";

  private static final String DATABASE_PATH_KEY = SETTINGS_PREFIX + "databasePath";

  private static final String DATABASE_GROUP_PATH_KEY = SETTINGS_PREFIX + "databaseGroupPath";

  private static final String CHANGE_DATABASE_ENABLED_KEY = SETTINGS_PREFIX + "changeDatabaseEnabled";

  private static final String HIDE_DATABASE_STRUCTURE_KEY = SETTINGS_PREFIX + "hideDatabaseStructure";

  private static final String USE_GEO_SYM_KEY = SETTINGS_PREFIX + "useGeoSym";

  private static final String LIMIT_DATA_TO_AOI_KEY = SETTINGS_PREFIX + "limitDataToAOI";

  private static final String USE_SCALE_RANGE_KEY = SETTINGS_PREFIX + "useScaleRange";

  private static final String SCALE_PREFIX = SETTINGS_PREFIX + "scale.";

  private static final String NAME_KEY = "name";

  private static final String SCALE_RANGE_KEY = "scaleRange";

  TLcyVPFDecoderAddOn addOn;

  ILcyLucyEnv fLucyEnv;

  ModelCache context;

  final boolean inPane;

  public VPFSettingsCodec(TLcyVPFDecoderAddOn aAddOn, ILcyLucyEnv aLucyEnv, ModelCache aModelCache, boolean aInPane) {
    addOn = aAddOn;
    fLucyEnv = aLucyEnv;
    context = aModelCache;
    inPane = aInPane;
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aCodec, Object aObject, Object aState) {
    // Only VpfContentPanel instances are accepted for encoding.
    return aObject instanceof VpfContentPanel;
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec aCodec, Object aParent, InputStream aContent) throws IOException {
    // The one-element array lets SettingsCreator hand the new panel back from the task run by
    // SwingUtil.invokeAndWait.
    final VpfContentPanel[] result = {null};

    SwingUtil.invokeAndWait(new SettingsCreator(this, result));

    return result[0];
  }

  @Override
  public void decodeObject(ALcyWorkspaceCodec aCodec, Object aObject, Object aState, InputStream aContent) throws IOException {
    VpfContentPanel panel = (VpfContentPanel) aObject;

    ALcyProperties settings = new PropertyFileCodec().loadFromStream(aContent);

    // A missing map component key yields a null reference string, which is passed to
    // decodeReference as is.
    ILcyMapComponent mapComponent = (ILcyMapComponent) aCodec.decodeReference(settings.getString(MAP_COMPONENT_KEY, null));

    SwingUtil.invokeAndWait(new SettingsApplier2(this, panel, mapComponent, aCodec, settings));

    // decode all the scales
    int i = 0;
    // Scale entries are read as name and scaleRange pairs keyed by SCALE_PREFIX plus a running
    // index from 0. Reading stops at the first index with no name, so a gap ends the list. For
    // example, with entries 0 and 1 present and 2 missing, two ranges are read and any entry 3 is
    // ignored.
    String name = settings.getString(SCALE_PREFIX + i + "." + NAME_KEY, null);
    Hashtable scaleRanges = new Hashtable();
    while (name != null) {
      // read the range
      String rangePrefix = SCALE_PREFIX + i + "." + SCALE_RANGE_KEY;
      // Ranges are read using the environment's screen resolution, the same value encodeObject
      // writes them with.
      ILcdInterval range = ConfigUtil.readRange(settings, rangePrefix, fLucyEnv.getScreenResolution());
      // A duplicate name overwrites the earlier range in the table.
      scaleRanges.put(name, range);
      name = settings.getString(SCALE_PREFIX + (i + 1) + "." + NAME_KEY, null);
      i++;
    }
    SwingUtil.invokeAndWait(new ScaleTableApplier(this, panel, scaleRanges));

    SwingUtil.invokeAndWait(new TreeViewBinder(this, panel));

    SwingUtil.invokeAndWait(new PanelInitTask(this, panel, aCodec));

    SwingUtil.invokeAndWait(new ConfigApplier(this, panel, settings));
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec aCodec, Object aObject, Object aState, OutputStream aContent) throws IOException {
    ALcyProperties settings = new TLcyStringProperties();
    VpfContentPanel panel = (VpfContentPanel) aObject;

    settings.putString(MAP_COMPONENT_KEY, aCodec.encodeReference(panel.getMapComponent()));
    settings.putString(DATABASE_PATH_KEY, aCodec.encodePath(panel.getSourcePath()));
    settings.putString(DATABASE_GROUP_PATH_KEY, aCodec.encodePath(panel.getLibraryPath()));
    // Keys do not follow the getter names: the labels flag is stored under changeDatabaseEnabled
    // and the scale-limited flag under hideDatabaseStructure.
    settings.putBoolean(CHANGE_DATABASE_ENABLED_KEY, panel.isLabelsEnabled());
    settings.putBoolean(HIDE_DATABASE_STRUCTURE_KEY, panel.isScaleLimited());
    settings.putBoolean(USE_SCALE_RANGE_KEY, panel.isRestrictSelection());
    settings.putBoolean(USE_GEO_SYM_KEY, panel.isGeoSymEnabled());
    settings.putBoolean(LIMIT_DATA_TO_AOI_KEY, panel.isAoiFilter());

    // encode all the scales
    int i = 0;
    Hashtable scaleRanges = panel.getScaleRanges();
    // Hashtable key order is unspecified, so the index a name gets can differ between saves. Each
    // name still stays paired with its range because both are written under the same i.
    Enumeration enum1 = scaleRanges.keys();
    while (enum1.hasMoreElements()) {
      String name = (String) enum1.nextElement();
      ILcdInterval range = (ILcdInterval) scaleRanges.get(name);
      settings.putString(SCALE_PREFIX + i + "." + NAME_KEY, name);

      // encode range
      String rangePrefix = SCALE_PREFIX + i + "." + SCALE_RANGE_KEY;
      ConfigUtil.writeRange(settings, rangePrefix, range, fLucyEnv.getScreenResolution());

      // Indices stay contiguous from 0, which the decode loop relies on because it stops at the
      // first missing name.
      i++;
    }
    // The tree's selection is written into the same properties before the whole set is stored to
    // the output stream.
    panel.getDataPanel().getTree().saveSelection(settings);

    PropertyFileCodec codec = new PropertyFileCodec();
    codec.store(settings, aContent);
  }

  @Override
  public String getUID() {
    return CODEC_ID;
  }
}
