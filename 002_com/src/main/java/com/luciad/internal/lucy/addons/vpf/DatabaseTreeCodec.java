/*
 * Restores a stored VPF database tree from a workspace and never encodes one. createObject hands
 * back an empty SettingsApplier, and decodeObject fills it from a property stream. It reads the
 * map component reference, normalized database and group paths, two boolean flags, a named table
 * of scale ranges and a table of per-node selections. The shape of the selection table depends on
 * the hideDatabaseStructure flag, which is read first. After filling, the applier's applySettings
 * runs on the event dispatch thread through DatabaseTreeInitTask while the decoding thread waits.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.vpf.TLcyVPFDecoderAddOn;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.converter.PropertyFileCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.WorkspaceException;
import com.luciad.internal.lucy.util.config.ConfigUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Workspace codec that restores the database browser tree.
 */
public class DatabaseTreeCodec extends ALcyWorkspaceObjectCodec {

  /**
   * Key that identifies this codec's entries in a workspace; getUID returns it.
   */
  private static final String databaseTreeCodecUid = "com.luciad.lucy.addons.vpf.TLcyVPFDecoderAddOn.DatabaseTreeCodec";
  private static final String treeKey = "TLcyVPFDecoderAddOn.tree";
  private static final String treeKeyPrefix = treeKey + ".";
  private static final String treeDatabasePathKey = treeKeyPrefix + "databasePath";
  private static final String mapComponentKey = treeKeyPrefix + "mapComponent";

  private static final String hideDatabaseStructureKey = treeKeyPrefix + "hideDatabaseStructure";
  private static final String useScaleRangeKey = treeKeyPrefix + "useScaleRange";
  /**
   * Scale entries are numbered from 0, e.g. TLcyVPFDecoderAddOn.tree.scale.0.name, with the range
   * stored under ...scale.0.scaleRange.
   */
  private static final String scaleKeyPrefix = treeKeyPrefix + "scale.";
  private static final String nameKey = "name";
  private static final String scaleRangeKey = "scaleRange";
  /**
   * Root of the numbered node keys; it has no trailing dot, so every lookup adds one.
   */
  private static final String nodeKey = treeKey + ".node";
  private static final String layerKey = "layer";
  private static final String selectedKey = "selected";
  private static final String databaseGroupPathKey = "databaseGroupPath";
  private static final String databasePathKey = "databasePath";
  private static final String libraryKey = "library";
  private static final String coverageKey = "coverage";
  private static final String featureClassKey = "featureClass";
  private TLcyVPFDecoderAddOn addOn;
  private ILcyLucyEnv fLucyEnv;

  public DatabaseTreeCodec(TLcyVPFDecoderAddOn addOn, ILcyLucyEnv aLucyEnv) {
    this.addOn = addOn;
    fLucyEnv = aLucyEnv;
  }

  /**
   * Returns false for every object, so this codec only takes part in decoding.
   */
  public boolean canEncodeObject(ALcyWorkspaceCodec context, Object obj, Object parent) {
    return false;
  }

  /**
   * Returns an empty applier; decodeObject expects this object and casts it back to
   * SettingsApplier before filling it.
   */
  public Object createObject(ALcyWorkspaceCodec context, Object parent, InputStream in) throws IOException, WorkspaceException {
    return new SettingsApplier(addOn);
  }

  public void decodeObject(ALcyWorkspaceCodec context, Object obj, Object parent, InputStream in) throws IOException, WorkspaceException {
    ALcyProperties properties = new PropertyFileCodec().loadFromStream(in);
    SettingsApplier tree = (SettingsApplier) obj;
    // decode settings
    tree.setMapComponent((ILcyMapComponent) context.decodeReference(properties.getString(mapComponentKey, null)));
    tree.setDatabasePath(PathNormalizer.normalizeDirectory(context.decodePath(properties.getString(nodeKey + "." + databasePathKey, null))));
    tree.setDatabaseGroupPath(PathNormalizer.normalizeDirectory(context.decodePath(properties.getString(nodeKey + "." + databaseGroupPathKey, null))));
    // Defaults to true when absent; the same field then chooses the layout of the node keys below.
    tree.setChangeDatabase(properties.getBoolean(hideDatabaseStructureKey, true));
    tree.setUseScaleRange(properties.getBoolean(useScaleRangeKey, false));
    // Reads scale entries 0, 1, 2, ... and stops at the first missing name, so a gap in the
    // numbering drops every later entry; a repeated name overwrites the earlier range.
    int index = 0;
    String name = properties.getString(scaleKeyPrefix + index + "." + nameKey, null);
    Hashtable scaleTable = new Hashtable();
    while (name != null) {
      scaleTable.put(name, ConfigUtil.readRange(properties, scaleKeyPrefix + index + "." + scaleRangeKey, fLucyEnv.getScreenResolution()));
      index++;
      name = properties.getString(scaleKeyPrefix + index + "." + nameKey, null);
    }
    tree.setScaleRanges(scaleTable);
    Hashtable scaleLimits = new Hashtable();
    // Flat layout: coverage name to a list of feature class names, with keys like
    // ...tree.node.0.coverage and ...tree.node.0.2.featureClass.
    if (tree.changeDatabase) {
      index = 0;
      name = properties.getString(nodeKey + "." + index + "." + coverageKey, null);
      while (name != null) {
        List fcList = new ArrayList();
        scaleLimits.put(name, fcList);
        int fcIndex = 0; // features
        String fcName = properties.getString(nodeKey + "." + index + "." + fcIndex + "." + featureClassKey, null);
        while (fcName != null) {
          fcList.add(fcName);
          fcIndex++;
          fcName = properties.getString(nodeKey + "." + index + "." + fcIndex + "." + featureClassKey, null);
        }
        index++;
        name = properties.getString(nodeKey + "." + index + "." + coverageKey, null);
      }
    } else {
      index = 0;
      // The loop ends when decodePath yields null for the next index; each path found is
      // normalized with the same helper as the database path set above before it becomes a key.
      String databasePath = context.decodePath(properties.getString(nodeKey + "." + index + "." + databasePathKey, null));
      while (databasePath != null) {
        databasePath = PathNormalizer.normalizeDirectory(databasePath);
        Hashtable libTable = new Hashtable();
        scaleLimits.put(databasePath, libTable); // databases
        int libIndex = 0; // libraries
        String libName = properties.getString(nodeKey + "." + index + "." + libIndex + "." + libraryKey, null);
        while (libName != null) {
          Hashtable covTable = new Hashtable();
          libTable.put(libName, covTable);
          int covIndex = 0; // coverages
          String covName = properties.getString(nodeKey + "." + index + "." + libIndex + "." + covIndex + "." + coverageKey, null);
          while (covName != null) {
            List fcList = new ArrayList();
            covTable.put(covName, fcList);
            int fcIndex = 0; // features
            String fcName = properties.getString(nodeKey + "." + index + "." + libIndex + "." + covIndex + "." + fcIndex + "." + featureClassKey, null);
            while (fcName != null) {
              fcList.add(fcName);
              fcIndex++;
              fcName = properties.getString(nodeKey + "." + index + "." + libIndex + "." + covIndex + "." + fcIndex + "." + featureClassKey, null);
            }
            covIndex++;
            covName = properties.getString(nodeKey + "." + index + "." + libIndex + "." + covIndex + "." + coverageKey, null);
          }
          libIndex++;
          libName = properties.getString(nodeKey + "." + index + "." + libIndex + "." + libraryKey, null);
        }
        index++;
        databasePath = context.decodePath(properties.getString(nodeKey + "." + index + "." + databasePathKey, null));
      }
    }
    tree.setScaleLimits(scaleLimits);

    // initialize tree in the EDT
    TLcdAWTUtil.invokeAndWait(new DatabaseTreeInitTask(this, tree, context));
  }

  public void encodeObject(ALcyWorkspaceCodec context, Object obj, Object parent, OutputStream out) throws IOException, WorkspaceException {
  }

  public String getUID() {
    return databaseTreeCodecUid;
  }
}
