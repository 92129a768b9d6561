/*
 * Stores VPF models in workspaces as string properties and rebuilds them from those properties.
 * Encoding turns the model's feature class and bounds into "lcd.vpf" properties, adds the encoded
 * database path and the model type, switches the prefix to this codec's own and writes the result.
 * Decoding reverses these steps: it switches the prefix back, sets the decoder's model type and
 * opens the database through the shared DatabaseCache. It then finds the feature class and bounds
 * and decodes the model. If the database cannot be opened, a warning is logged and null is
 * returned.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.format.vpf.TLcdVPFDatabase;
import com.luciad.format.vpf.TLcdVPFFeatureClass;
import com.luciad.format.vpf.TLcdVPFModelDecoder;
import com.luciad.format.vpf.TLcdVPFModelDescriptor;
import com.luciad.format.vpf.TLcdVPFPropertiesUtil;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.TLcdCodecException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.Enumeration;

class VPFModelWorkspaceCodec extends ALcyWorkspaceObjectCodec {

  /**
   * Returned by getUID as this codec's identifier; note the trailing dot.
   */
  private static final String CODEC_UID = "com.luciad.lucy.addons.vpf.TLcyVPFDecoderAddOn.v2.ModelCodec.";

  private static final String PREFIX = "TLcyVPFDecoderAddOn.model.";
  private static final String MODEL_TYPE = "lcd.vpf.modelType";

  /**
   * One decoder serves every call; createObject sets its model type each time, so the last setting
   * persists between calls.
   */
  private TLcdVPFModelDecoder modelDecoder = VPFFileFormat.createModelDecoder(null);
  private DatabaseCache databaseCache;

  /**
   * Creates a new ModelCodec for the given DatabaseCache.
   * @param aDatabaseCache the database cache.
   */
  public VPFModelWorkspaceCodec(DatabaseCache aDatabaseCache) {
    this.databaseCache = aDatabaseCache;
  }

  public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
    // Accepts only models whose descriptor type name is exactly "VPF".
    return (aObject instanceof ILcdModel) &&
           "VPF".equals(((ILcdModel) aObject).getModelDescriptor().getTypeName());
  }

  public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException,
                                                                                                 TLcyWorkspaceAbortedException {
    ALcyProperties lucyProperties = new TLcyStringPropertiesCodec().decode(aIn);
    ALcyProperties vpfProperties = extractVpfProperties(lucyProperties);

    // A missing model type makes parseInt throw NumberFormatException.
    int modelType = Integer.parseInt(vpfProperties.getString(MODEL_TYPE, null));

    // 0 selects in-memory, 1 on-the-fly, and any other number hybrid; the number is the one
    // encodeObject wrote from the descriptor.
    if (modelType == 0) {
      modelDecoder.setModelType(TLcdVPFModelDecoder.ModelType.IN_MEMORY_MODEL);
    } else if (modelType == 1) {
      modelDecoder.setModelType(TLcdVPFModelDecoder.ModelType.ON_THE_FLY_MODEL);
    } else {
      modelDecoder.setModelType(TLcdVPFModelDecoder.ModelType.HYBRID_MODEL);
    }

    // encodeObject stored the path through encodePath; decodePath turns it back into a usable
    // path.
    String path = aWSCodec.decodePath(VpfDatabaseSettings.getDatabasePath(vpfProperties));

    // If an exception is caught, database stays null and the method returns null.
    TLcdVPFDatabase database = null;
    try {
      database = databaseCache.getDatabase(path);
    } catch (TLcdCodecException e) {
      aWSCodec.getLogListener().warn(this, MessageFormat.format(TLcyLang.getString("Could not decode VPF source: {0}"), e.getMessage()));
    } catch (FileNotFoundException e) {
      aWSCodec.getLogListener().warn(this, MessageFormat.format(TLcyLang.getString("Could not decode VPF source: {0}"), e.getMessage()));
    }
    if (database != null) {
      TLcdVPFFeatureClass featureClass = VpfDatabaseSettings.findFeatureClass(database, vpfProperties);
      ILcdBounds bounds = VpfDatabaseSettings.decodeBounds(vpfProperties);

      return modelDecoder.decode(featureClass, bounds);
    }
    return null;
  }

  public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent,
                           OutputStream aOut) throws IOException {
    ILcdModel model = (ILcdModel) aObject;

    // These casts rely on canEncodeObject having accepted the model and on it being an
    // ILcd2DBoundsIndexedModel.
    TLcdVPFModelDescriptor descriptor = (TLcdVPFModelDescriptor) model.getModelDescriptor();
    ALcyProperties vpfProperties = LcyPropertyUtils.toLcyProperties(
        TLcdVPFPropertiesUtil.createFeatureProperties(descriptor.getVPFFeatureClass(), ((ILcd2DBoundsIndexedModel) model).getBounds())
    );
    // The path is reached through feature class, coverage, library and database. It is stored
    // under an "lcd.vpf" key so the prefix switch renames it with the others.
    vpfProperties.putString("lcd.vpf.dbpath", aWSCodec.encodePath(descriptor.getVPFFeatureClass().getCoverage().getLibrary().getDatabase().getPathName()));
    vpfProperties.put(MODEL_TYPE, "" + descriptor.getModelType());
    ALcyProperties lucyProperties = toLucyProperties(vpfProperties);
    new TLcyStringPropertiesCodec().encode(lucyProperties, aOut);
  }

  public String getUID() {
    return CODEC_UID;
  }

  private static ALcyProperties extractVpfProperties(ALcyProperties aLayerProperties) {
    // PREFIX without its trailing dot is "TLcyVPFDecoderAddOn.model". For example,
    // "TLcyVPFDecoderAddOn.model.dbpath" becomes "lcd.vpf.dbpath".
    return copyWithPrefix(aLayerProperties, PREFIX.substring(0, PREFIX.length() - 1), "lcd.vpf");
  }

  private static ALcyProperties toLucyProperties(ALcyProperties aVPFProperties) {
    return copyWithPrefix(aVPFProperties, "lcd.vpf", PREFIX.substring(0, PREFIX.length() - 1));
  }

  /**
   * Builds a new string property set: keys that do not start with aFromPrefix are dropped, and
   * only the prefix part of matching keys is replaced, while their values are copied as strings.
   */
  private static ALcyProperties copyWithPrefix(ALcyProperties aProperties, String aFromPrefix, String aToPrefix) {
    ALcyProperties vpfProperties = new TLcyStringProperties();
    Enumeration keysEnum = LcyPropertyUtils.enumerateKeys(aProperties);
    while (keysEnum.hasMoreElements()) {
      String key = (String) keysEnum.nextElement();
      if (key.startsWith(aFromPrefix)) {
        vpfProperties.putString(aToPrefix + key.substring(aFromPrefix.length()), aProperties.getString(key, null));
      }
    }
    return vpfProperties;
  }

}
