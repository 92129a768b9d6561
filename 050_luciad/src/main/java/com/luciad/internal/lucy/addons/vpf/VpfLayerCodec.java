/*
 * Decode-only codec that rebuilds a VPF GXY layer from a stored settings stream. createObject
 * parses the settings, renames keys from the TLcyVPFDecoderAddOn.layer prefix to lcd.vpf, resolves
 * the database path through the context and VpfPathUtil, and gets the database from the cache. It
 * then decodes the chosen feature class, within optional bounds, as a hybrid model. The add-on's
 * layer factory wraps that model in a layer, which also receives the remapped settings.
 * canEncodeObject always returns false.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.format.vpf.TLcdVPFDatabase;
import com.luciad.format.vpf.TLcdVPFFeatureClass;
import com.luciad.format.vpf.TLcdVPFModelDecoder;
import com.luciad.internal.lucy.map.aU;
import com.luciad.lucy.c.a;
import com.luciad.lucy.c.c;
import com.luciad.lucy.util.e.a_2;
import com.luciad.model.ILcdModel;
import com.luciad.shape.i;
import com.luciad.util.ao;
import com.luciad.view.gxy.A;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.Enumeration;

public class VpfLayerCodec extends c {
  private static final String LAYER_PREFIX = "TLcyVPFDecoderAddOn.layer.";
  private static final String CODEC_UID = "com.luciad.lucy.addons.vpf.TLcyVPFDecoderAddOn.GXYLayerCodec";
  /**
   * Index 0 of the file format's model decoders, cast to TLcdVPFModelDecoder; the same instance
   * serves every createObject call.
   */
  private TLcdVPFModelDecoder modelDecoder;
  private VPFDatabaseCache databaseManager;
  private VPFFileFormat addOn;

  public VpfLayerCodec(VPFDatabaseCache databaseCache, VPFFileFormat fileFormat) {
    this.modelDecoder = (TLcdVPFModelDecoder)fileFormat.getModelDecoders()[0];
    this.databaseManager = databaseCache;
    this.addOn = fileFormat;
  }

  @Override
  public boolean canEncodeObject(a context, Object target, Object source) {
    return false;
  }

  @Override
  public Object createObject(a context, Object target, InputStream in) throws IOException {
    a_2 settings = (new com.luciad.lucy.util.e.a.f()).av(in);
    // All later lookups use this remapped copy, so keys without the layer prefix play no part in
    // decoding.
    settings = this.remapLayerKeys(settings);
    // Set before every decode; the setting stays on the shared decoder afterwards.
    this.modelDecoder.setModelType(TLcdVPFModelDecoder.ModelType.HYBRID_MODEL);
    String databasePath = VpfDecodeHelper.getDatabasePath(settings);
    // The raw path goes through context.Py and then normalizePath before the cache lookup.
    databasePath = context.Py(databasePath);
    databasePath = VpfPathUtil.normalizePath(databasePath);

    TLcdVPFDatabase database = null;
    // An ao or FileNotFoundException only produces a warning; database stays null and createObject
    // returns null.
    try {
      database = this.databaseManager.getDatabase(databasePath);
    } catch (ao exception) {
      context.esn().warn(this, MessageFormat.format(com.luciad.lucy.util.language.a.KG("Could not decode VPF source: {0}"), exception.getMessage()));
    } catch (FileNotFoundException exception) {
      context.esn().warn(this, MessageFormat.format(com.luciad.lucy.util.language.a.KG("Could not decode VPF source: {0}"), exception.getMessage()));
    }

    if (database != null) {
      // A missing library, coverage or feature class makes getFeatureClass throw IOException,
      // which leaves this method; null bounds are passed on to decode as they are.
      TLcdVPFFeatureClass featureClass = VpfDecodeHelper.getFeatureClass(database, settings);
      i bounds = VpfDecodeHelper.getBounds(settings);
      ILcdModel model = this.modelDecoder.decode(featureClass, bounds);
      A layer = this.addOn.getGXYLayerFactory().createGXYLayer((com.luciad.model.ILcdModel)model);
      // The layer from the factory is cast to aU, and the remapped settings are handed to J on the
      // properties of cvI().
      aU layerWrapper = (aU)layer;
      layerWrapper.cvI().getProperties().J(settings);
      return layer;
    }

    return null;
  }

  @Override
  public void encodeObject(a context, Object target, Object source, OutputStream out) throws IOException {
  }

  @Override
  public String getUID() {
    return "com.luciad.lucy.addons.vpf.TLcyVPFDecoderAddOn.GXYLayerCodec";
  }

  // Replaces the "TLcyVPFDecoderAddOn.layer" key prefix by "lcd.vpf".
  private a_2 remapLayerKeys(a_2 settings) {
    String sourcePrefix = "TLcyVPFDecoderAddOn.layer.";
    // Dropping the trailing dot gives "TLcyVPFDecoderAddOn.layer", so for example
    // "TLcyVPFDecoderAddOn.layer.dbpath" becomes "lcd.vpf.dbpath", with the dot kept from the rest
    // of the key.
    sourcePrefix = sourcePrefix.substring(0, sourcePrefix.length() - 1);
    String targetPrefix = "lcd.vpf";
    settings = this.copyRemapped(settings, sourcePrefix, targetPrefix);
    return settings;
  }

  /**
   * Builds a new settings object holding only the keys that start with sourcePrefix, each renamed
   * to targetPrefix followed by the rest of the key.
   */
  private a_2 copyRemapped(a_2 settings, String sourcePrefix, String targetPrefix) {
    a_2 result = new com.luciad.lucy.util.e.e();
    Enumeration keys = com.luciad.internal.lucy.util.d.h.K(settings);

    while(keys.hasMoreElements()) {
      String key = (String)keys.nextElement();
      if (key.startsWith(sourcePrefix)) {
        result.G(targetPrefix + key.substring(sourcePrefix.length()), settings.F(key, (Object)null));
      }
    }

    return result;
  }
}
