/*
 * Restores the VPF content panel from a workspace and does not encode. createObject builds the
 * panel on the event dispatch thread through LoaderPanelCreator, which reads this codec's package
 * fields. decodeObject sets the panel flags and resolves the stored tree applier reference. It
 * then attaches the panel to the applier and waits while applySettings runs on the event dispatch
 * thread.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.vpf.TLcyVPFDecoderAddOn;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.converter.PropertyFileCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Workspace codec that restores the VPF content panel settings.
 */
public class LoaderPanelCodec extends ALcyWorkspaceObjectCodec {

  /**
   * Package-visible so LoaderPanelCreator can pass it, the environment and the add-on to the panel
   * constructor.
   */
  ModelCache vpfLoader;

  private final boolean changeDatabaseAllowed;

  private static final String loaderPanelCodecUid = "com.luciad.lucy.addons.vpf.TLcyVPFDecoderAddOn.LoaderPanelCodec";
  private static final String keyPrefix = "TLcyVPFDecoderAddOn.";
  private static final String changeDatabaseEnabledKey = keyPrefix + "changeDatabaseEnabled";
  private static final String treeKey = keyPrefix + "tree";
  ILcyLucyEnv fLucyEnv;
  TLcyVPFDecoderAddOn addOn;

  public LoaderPanelCodec(ILcyLucyEnv aLucyEnv, ModelCache vpfLoader, boolean changeDatabaseAllowed, TLcyVPFDecoderAddOn aAddOn) {

    fLucyEnv = aLucyEnv;
    this.vpfLoader = vpfLoader;
    this.changeDatabaseAllowed = changeDatabaseAllowed;
    addOn = aAddOn;
  }

  public boolean canEncodeObject(ALcyWorkspaceCodec context, Object obj, Object parent) {
    return false;
  }

  public Object createObject(ALcyWorkspaceCodec context, Object parent, InputStream in) throws IOException {
    // One-element array so the runnable can hand the panel back to this thread; invokeAndWait
    // ensures the slot is set before it is read.
    final VpfContentPanel[] panel = new VpfContentPanel[]{null};

    TLcdAWTUtil.invokeAndWait(new LoaderPanelCreator(this, panel));
    return panel[0];
  }

  public void encodeObject(ALcyWorkspaceCodec context, Object obj, Object parent, OutputStream out) throws IOException {
  }

  public void decodeObject(ALcyWorkspaceCodec context, Object obj, Object parent, InputStream in) throws IOException {
    PropertyFileCodec codec = new PropertyFileCodec();
    ALcyProperties properties = codec.loadFromStream(in);
    VpfContentPanel panel = (VpfContentPanel) obj;
    // Taken from the constructor flag, not from the stream.
    panel.setVisibleOnly(changeDatabaseAllowed);
    panel.setLabelsEnabled(properties.getBoolean(changeDatabaseEnabledKey, true));

    SettingsApplier tree = (SettingsApplier) context.decodeReference(properties.getString(treeKey, null));
    // If the reference resolves to null, the panel keeps its flags but no tree settings are
    // applied.
    if (tree == null) {
      // tree hasn't been decoded
      return;
    }
    tree.setSettings(panel);
    // initialize tree in the EDT
    TLcdAWTUtil.invokeAndWait(new LoaderTreeInitTask(this, tree, context));
  }

  public String getUID() {
    return loaderPanelCodecUid;
  }
}
