/*
 * Decode-only codec for the VPF loader panel. createObject has CreatePanelRunnable build an empty
 * VpfLayerPanel via r.invokeAndWait and returns that panel. decodeObject then configures the panel
 * from the stored settings and links it to a VpfTreeNode found through the context.
 * canEncodeObject always returns false.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.gui.r;
import com.luciad.lucy.addons.vpf.TLcyVPFDecoderAddOn;
import com.luciad.lucy.c.a;
import com.luciad.lucy.c.c;
import com.luciad.lucy.util.e.a_2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VpfLoaderPanelCodec extends c {
  private static final String LOADER_CODEC_UID = "com.luciad.lucy.addons.vpf.TLcyVPFDecoderAddOn.LoaderPanelCodec";
  private static final String PANEL_PREFIX = "TLcyVPFDecoderAddOn.";
  private static final String CHANGE_DB_ENABLED_KEY = "TLcyVPFDecoderAddOn.changeDatabaseEnabled";
  private static final String TREE_KEY = "TLcyVPFDecoderAddOn.tree";
  /**
   * databaseManager, fLucyEnv and addOn are package-private because CreatePanelRunnable reads them
   * through its owner reference.
   */
  VPFDatabaseCache databaseManager;
  /**
   * Passed to setCacheEnabled on each panel that decodeObject configures.
   */
  private final boolean structureHidden;
  com.luciad.lucy.d fLucyEnv;
  TLcyVPFDecoderAddOn addOn;

  public VpfLoaderPanelCodec(com.luciad.lucy.d fLucyEnv, VPFDatabaseCache databaseCache, boolean structureHidden, TLcyVPFDecoderAddOn addOn) {
    this.fLucyEnv = fLucyEnv;
    this.databaseManager = databaseCache;
    this.structureHidden = structureHidden;
    this.addOn = addOn;
  }

  @Override
  public boolean canEncodeObject(a context, Object target, Object source) {
    return false;
  }

  @Override
  public Object createObject(a context, Object target, InputStream in) throws IOException {
    // The runnable writes its panel into slot 0, and this method returns whatever is there after
    // invokeAndWait.
    VpfLayerPanel[] panelHolder = new VpfLayerPanel[]{null};
    r.invokeAndWait(new CreatePanelRunnable(this, panelHolder));
    return panelHolder[0];
  }

  @Override
  public void decodeObject(a context, Object target, Object source, InputStream in) throws IOException {
    a_2 settings = (new com.luciad.lucy.util.e.a.f()).av(in);
    // target must be the VpfLayerPanel that createObject produced; any other type fails this cast.
    VpfLayerPanel panel = (VpfLayerPanel)target;
    panel.setCacheEnabled(this.structureHidden);
    boolean changeDatabaseEnabled = settings.r("TLcyVPFDecoderAddOn.changeDatabaseEnabled", true);
    panel.setAutoRefresh(changeDatabaseEnabled);
    String treeReference = settings.aq("TLcyVPFDecoderAddOn.tree", (String)null);
    // The tree setting is passed to context.Pu; if that gives null, the panel keeps the flags set
    // above and no tree is attached.
    VpfTreeNode tree = (VpfTreeNode)context.Pu(treeReference);
    if (tree == null) {
      return;
    }
    tree.setPanel(panel);
    // restore runs only after the tree has been given its panel.
    r.invokeAndWait(new ShowTreeWarningsRunnable(this, tree, context));
  }

  @Override
  public void encodeObject(a context, Object target, Object source, OutputStream out) throws IOException {
  }

  @Override
  public String getUID() {
    return "com.luciad.lucy.addons.vpf.TLcyVPFDecoderAddOn.LoaderPanelCodec";
  }
}
