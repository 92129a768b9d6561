/*
 * Rebuilds one VPF layer from a workspace property stream and does not encode. createObject takes
 * the entries under the layer prefix and renames them to lcd.vpf keys, then loads the database
 * through the shared ModelCache. It picks the feature class and optional bounds through
 * VpfPropertiesHelper and decodes that feature class with the format's first model decoder. The
 * format's layer factory builds the layer, and the renamed properties are copied onto the new
 * layer's info.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.format.vpf.TLcdVPFModelDecoder;
import com.luciad.format.vpf.VPFDatabase;
import com.luciad.format.vpf.VPFDecodeMode;
import com.luciad.format.vpf.VPFFeatureClass;
import com.luciad.internal.lucy.map.LucyGXYLayer;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.converter.PropertyFileCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.internal.lucy.util.config.ConfigUtil;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.DecodeException;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.Enumeration;

/**
 * Workspace codec that (re)creates a VPF layer from a cached VPF model and stored layer properties.
 * <p/>
 * Note that the location of the VPF database is stored in {@link com.luciad.lucy.util.properties.ALcyProperties}.
 *
 * @see ModelCache
 * @see #layerKeyPrefix
 * @see VpfPropertiesHelper#getDatabasePath(com.luciad.lucy.util.properties.ALcyProperties)
 */
public class GXYLayerCodec extends ALcyWorkspaceObjectCodec {

  private static final String gxyLayerCodecUid = "com.luciad.lucy.addons.vpf.TLcyVPFDecoderAddOn.GXYLayerCodec";

  /**
   * Stored keys start with this; toLayerProperties matches it without the trailing dot.
   */
  private static final String layerKeyPrefix = "TLcyVPFDecoderAddOn.layer" + ".";

  private TLcdVPFModelDecoder modelDecoder;
  private ModelCache vpfLoader;
  private VpfFileFormat layerFactoryProvider;

  public GXYLayerCodec(ModelCache aModelCache, VpfFileFormat aLayerFactoryProvider) {
    // Only the first model decoder of the format is used, and it must be a TLcdVPFModelDecoder or
    // the cast fails at construction.
    modelDecoder = (TLcdVPFModelDecoder) aLayerFactoryProvider.getModelDecoders()[0];
    vpfLoader = aModelCache;
    layerFactoryProvider = aLayerFactoryProvider;
  }

  public boolean canEncodeObject(ALcyWorkspaceCodec context, Object obj, Object parent) {
    return false;
  }

  public void encodeObject(ALcyWorkspaceCodec context, Object obj, Object parent, OutputStream out) throws IOException {
  }

  public Object createObject(ALcyWorkspaceCodec context, Object parent, InputStream in) throws IOException {
    PropertyFileCodec codec = new PropertyFileCodec();
    ALcyProperties props = toLayerProperties(codec.loadFromStream(in));
    ILcdGXYLayer layer = null;
    // The decode mode is reset on the shared decoder before every layer is built.
    modelDecoder.setDecodeMode(VPFDecodeMode.DEFAULT);
    // The stored path is decoded by the workspace context and normalized with the same helper the
    // tree codec uses before the cache lookup.
    String dbPath = PathNormalizer.normalizeDirectory(context.decodePath(VpfPropertiesHelper.getDatabasePath(props)));
    VPFDatabase m = null;
    try {
      m = vpfLoader.getOrCreateModel(dbPath);
    } catch (DecodeException e) {
      context.getLogListener().warn(this, MessageFormat.format(Language.getString("Could not decode VPF source: {0}"), e.getMessage()));
    } catch (FileNotFoundException e) {
      context.getLogListener().warn(this, MessageFormat.format(Language.getString("Could not decode VPF source: {0}"), e.getMessage()));
    }
    if (m != null) {
      // Unlike the cache lookup, a missing library, coverage or feature class here throws
      // IOException out of createObject.
      VPFFeatureClass fc = VpfPropertiesHelper.findFeatureClass(m, props);
      ILcdBounds bounds = VpfPropertiesHelper.decodeBounds(props);
      ILcdModel model = modelDecoder.decodeFeatureClass(fc, bounds);
      // The cast below requires the factory to produce a LucyGXYLayer.
      layer = layerFactoryProvider.getGXYLayerFactory().createGXYLayer(model);
      ((LucyGXYLayer) layer).getLayerInfo().getProperties().copyFrom(props);
    }
    return layer;
  }

  public String getUID() {
    return gxyLayerCodecUid;
  }

  /**
   * Extract the VPF specific layer properties: all keys that start with
   * {@link #layerKeyPrefix} without its trailing dot. That prefix is replaced by 'lcd.vpf'.
   *
   * @param aProperties can contain any tag.
   * @return the matching keys with their prefix replaced by 'lcd.vpf'.
   */
  private ALcyProperties toLayerProperties(ALcyProperties aProperties) {
    // For example, TLcyVPFDecoderAddOn.layer.dbpath becomes lcd.vpf.dbpath, the key
    // VpfPropertiesHelper reads.
    return copyPropertiesWithPrefix(aProperties, layerKeyPrefix.substring(0, layerKeyPrefix.length() - 1), "lcd.vpf");
  }

  private ALcyProperties copyPropertiesWithPrefix(ALcyProperties aProperties, String aKeyPrefix, String aNewKeyPrefix) {
    ALcyProperties result = new TLcyStringProperties();
    // Keys that do not start with the prefix are dropped; values are copied as stored, with null
    // as the fallback.
    for (Enumeration keys = ConfigUtil.enumerateKeys(aProperties); keys.hasMoreElements();) {
      String key = (String) keys.nextElement();
      if (key.startsWith(aKeyPrefix)) {
        String replized = aNewKeyPrefix + key.substring(aKeyPrefix.length());
        result.put(replized, aProperties.get(key, null));
      }
    }
    return result;
  }
}
