/*
 * Saves and restores VPF layer tree nodes in a workspace, on top of the generic layer tree node
 * codec. When a node is encoded, the base codec writes it first, and then the node's VPF directory
 * is walked upward from feature class to coverage to database, writing one name per level. When a
 * node is decoded, the nested factory builds a VpfLayerNode, reads its legacy layer style and
 * rebuilds the deepest directory key the stored names allow. decodeObject then asks
 * VpfLayerManager for a directory if none was stored.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.internal.lucy.util.GXYLayerStyleCodec;
import com.luciad.internal.lucy.workspace.GXYLayerCodec;
import com.luciad.internal.lucy.workspace.GXYLayerTreeNodeCodec;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.io.IOException;
import java.io.InputStream;

/**
 * Workspace codec for VPF layer tree nodes. Next to the layer itself, it stores the VPF database,
 * coverage and feature class the node groups.
 */
public class LayerListCodec extends GXYLayerTreeNodeCodec {

  private static final String CODEC_UID = "com.luciad.lucy.addons.vpf.TLcyVPFDecoderAddOn.v2.GXYLayerListCodec";

  /**
   * Passed to the base codec as its property prefix; LAYER_NODE_KEY is built from it as well.
   */
  private static final String PREFIX = "TLcyVPFDecoderAddOn.layerList.";
  /**
   * These three keys are written by storeVpfDirectory and read back by createLayer, so both must
   * keep using the same names.
   */
  private static final String DATABASE_KEY = "VPFMultiDatabase";
  private static final String COVERAGE_KEY = "VPFMultiCoverage";
  private static final String FEATURE_CLASS_KEY = "VPFMultiFeatureClass";

  /**
   * Resolves to "TLcyVPFDecoderAddOn.layerList.layerNode"; package-visible so other classes in
   * this package can use the same key.
   */
  static final String LAYER_NODE_KEY = PREFIX + "layerNode";

  /**
   * Creates a new <code>LayerListCodec</code>.
   */
  public LayerListCodec() {
    // The factory supplies VpfLayerNode instances when the base codec rebuilds a layer from stored
    // properties.
    super(CODEC_UID,
          LAYER_NODE_KEY,
          PREFIX,
          new LayerListFactory()
    );
  }

  public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
    // Adds to the base check: the instanceof test guards the cast, and only layers for which
    // VpfLayerManager finds a VPF directory are accepted.
    return super.canEncodeObject(aWSCodec, aObject, aParent) &&
           aObject instanceof ILcdGXYLayer &&
           (VpfLayerManager.getVpfDirectory(true, (ILcdGXYLayer) aObject) != null);
  }

  @Override
  protected void encodeNode(ALcyWorkspaceCodec aWSCodec, ILcdLayerTreeNode aObject, Object aParent, ALcyProperties aConfiguration) throws IOException {
    // The base codec writes the node first; the directory names are then added to the same
    // configuration.
    super.encodeNode(aWSCodec, aObject, aParent, aConfiguration);
    if (aObject instanceof VpfLayerManager.VpfLayerNode) {
      VpfLayerManager.VpfLayerNode node = (VpfLayerManager.VpfLayerNode) aObject;
      storeVpfDirectory(node.getVpfDirectory(), aConfiguration);
    }
  }

  /**
   * Writes one name per level by recursion. For example, a feature class "roads" in coverage
   * "trans" of database "db1" writes FEATURE_CLASS_KEY, then COVERAGE_KEY, then DATABASE_KEY. An
   * object of none of the three key types, null included, writes nothing and ends the recursion.
   */
  private void storeVpfDirectory(Object aVPFDirectory, ALcyProperties aConfiguration) {
    if (aVPFDirectory instanceof VpfLayerManager.VpfDatabaseKey) {
      final VpfLayerManager.VpfDatabaseKey database = (VpfLayerManager.VpfDatabaseKey) aVPFDirectory;
      aConfiguration.putString(DATABASE_KEY, database.getName());
    } else if (aVPFDirectory instanceof VpfLayerManager.VpfCoverageKey) {
      final VpfLayerManager.VpfCoverageKey coverage = (VpfLayerManager.VpfCoverageKey) aVPFDirectory;
      aConfiguration.putString(COVERAGE_KEY, coverage.getName());
      storeVpfDirectory(coverage.getDatabase(), aConfiguration);
    } else if (aVPFDirectory instanceof VpfLayerManager.VpfFeatureClassKey) {
      final VpfLayerManager.VpfFeatureClassKey featureClass = (VpfLayerManager.VpfFeatureClassKey) aVPFDirectory;
      aConfiguration.putString(FEATURE_CLASS_KEY, featureClass.getName());
      storeVpfDirectory(featureClass.getCoverageKey(), aConfiguration);
    }
  }

  public void decodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, InputStream aIn) throws IOException {
    // The base decode runs first, so a directory set by createLayer is already on the node when it
    // is checked below.
    super.decodeObject(aWSCodec, aObject, aParent, aIn);
    if (aObject instanceof VpfLayerManager.VpfLayerNode) {
      VpfLayerManager.VpfLayerNode node = (VpfLayerManager.VpfLayerNode) aObject;
      // Only applies when createLayer found no stored database name. The directory then comes
      // from VpfLayerManager.getVpfDirectory for the node.
      if (node.getVpfDirectory() == null) {
        final Object parent = VpfLayerManager.getVpfDirectory(true, node);
        node.setVpfDirectory(parent);
      }
    }
  }

  /**
   * The base codec calls createLayer when reading and restoreLayer when writing; the directory
   * keys themselves are handled outside this factory.
   */
  private static class LayerListFactory implements GXYLayerCodec{

    @Override
    public ILcdGXYLayer createLayer(ILcdModel aModel, String aPrefix, ALcyProperties aProperties) {
      GXYLayerStyleCodec styleCodec = new GXYLayerStyleCodec(aPrefix);
      VpfLayerManager.VpfLayerNode node = new VpfLayerManager.VpfLayerNode("A dummy label");
      node.setModel(aModel);

      //read the layer and style
      {
        ALcyProperties cfg = aProperties;
        // Reads the layer and style settings under aPrefix into the new node before the directory
        // keys are looked at.
        styleCodec.decodeLegacyLayer(cfg, aPrefix, node);

        // A key that was never written comes back as null.
        final String multiDatabase = cfg.getString(DATABASE_KEY, null);
        final String multiCoverage = cfg.getString(COVERAGE_KEY, null);
        final String multiFeatureClass = cfg.getString(FEATURE_CLASS_KEY, null);

        // The nesting mirrors storeVpfDirectory: a coverage name is used only together with a
        // database name, and a feature class name only together with both. Without a database name
        // the directory stays null, and decodeObject fills it in later.
        if (multiDatabase != null) {
          final VpfLayerManager.VpfDatabaseKey database = new VpfLayerManager.VpfDatabaseKey(multiDatabase);
          if (multiCoverage != null) {
            final VpfLayerManager.VpfCoverageKey coverage = new VpfLayerManager.VpfCoverageKey(database, multiCoverage);
            if (multiFeatureClass != null) {
              node.setVpfDirectory(new VpfLayerManager.VpfFeatureClassKey(coverage, multiFeatureClass));
            } else {
              node.setVpfDirectory(coverage);
            }
          } else {
            node.setVpfDirectory(database);
          }
        }
      }
      return node;
    }

    @Override
    public void restoreLayer(ILcdGXYLayer aLayer, String aPrefix, ALcyProperties aProperties) {
      ALcyProperties cfg = aProperties;
      GXYLayerStyleCodec styleCodec = new GXYLayerStyleCodec(aPrefix);
      // Despite its name, this method copies the layer's style from aLayer into cfg.
      styleCodec.encodeLegacyLayer(aLayer, aPrefix, cfg);
      //the vpf directory will be written as an extra property
      //in the layer node's encodeNode method
    }
  }
}
