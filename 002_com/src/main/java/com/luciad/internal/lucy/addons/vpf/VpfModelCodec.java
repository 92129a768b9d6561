/*
 * Saves VPF models into a workspace as property files and rebuilds them from those files.
 * encodeObject builds properties from the feature class and bounds, swaps in a workspace-encoded
 * database path and adds the model type, then renames the "lcd.vpf" keys to the add-on prefix
 * before writing. createObject does the reverse. It loads and renames the keys back, sets the
 * shared decoder's mode from the type, fetches the coverage through the shared ModelCache, and
 * decodes the feature class within the stored bounds.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.format.vpf.TLcdVPFModelDecoder;
import com.luciad.format.vpf.VPFCoverage;
import com.luciad.format.vpf.VPFDecodingMode;
import com.luciad.format.vpf.VPFFeatureClass;
import com.luciad.format.vpf.VPFModelDescriptor;
import com.luciad.format.vpf.VPFModelPropertiesUtil;
import com.luciad.internal.lucy.util.config.ConfigUtil;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.converter.PropertyFileCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.WorkspaceException;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.DecodingException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.Enumeration;

/**
 * Implements model persistence for models that came from a VPF source.
 */
class VpfModelCodec extends ALcyWorkspaceObjectCodec {

  /**
   * Used whole as the codec UID by getUID, not as a prefix of a longer one.
   */
  private static final String CODEC_UID_PREFIX = "com.luciad.lucy.addons.vpf.TLcyVPFDecoderAddOn.v2.ModelCodec.";
  /**
   * Only used with its trailing dot cut off, so "lcd.vpf.dbpath" is stored as
   * "TLcyVPFDecoderAddOn.model.dbpath".
   */
  private static final String MODEL_KEY_PREFIX = "TLcyVPFDecoderAddOn.model.";
  /**
   * Written as "TLcyVPFDecoderAddOn.model.modelType" on disk and read back under this name after
   * the keys are renamed.
   */
  private static final String MODEL_TYPE_KEY = "lcd.vpf.modelType";

  /**
   * One decoder serves every call, and createObject resets its decoding mode each time, so the
   * mode always matches the model being restored.
   */
  private TLcdVPFModelDecoder decoder = VpfFileFormat.createDecoder(null);
  private ModelCache loader;

  public VpfModelCodec(ModelCache aLoader) {
    loader = aLoader;
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aWorkspaceCodec, Object aObject, Object aPersistInfo) {
    return aObject instanceof ILcdModel
           && "VPF".equals(((ILcdModel) aObject).getModelDescriptor().getTypeName());
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec aWorkspaceDecoder, Object aPersistObject, InputStream aInputStream) throws IOException, WorkspaceException {
    ALcyProperties properties = toDecoderProperties(new PropertyFileCodec().loadFromStream(aInputStream));
    // configure the decoder for the stored model type
    int modelType = Integer.parseInt(properties.getString(MODEL_TYPE_KEY, null));
    // A non-numeric stored type makes parseInt throw NumberFormatException; 0 maps to STANDARD, 1
    // to SIMPLE, and any other number, such as 2 or -1, to GENERIC.
    if (modelType == 0) {
      decoder.setDecodingMode(VPFDecodingMode.STANDARD);
    } else if (modelType == 1) {
      decoder.setDecodingMode(VPFDecodingMode.SIMPLE);
    } else {
      decoder.setDecodingMode(VPFDecodingMode.GENERIC);
    }
    // The stored path goes back through the workspace codec, which undoes the encodePath call in
    // encodeObject.
    String decodingPath = aWorkspaceDecoder.decodePath(VpfPropertiesHelper.getDatabasePath(properties));
    VPFCoverage coverage = null;
    try {
      // Decoding and missing-file failures are only logged as warnings, leaving coverage null.
      coverage = loader.getOrCreateModel(decodingPath);
    } catch (DecodingException ex) {
      aWorkspaceDecoder.getLogListener().warn(this,
                                              MessageFormat.format(
                                                      Language.getString("Could not decode VPF source: {0}"),
                                                      ex.getMessage()));
    } catch (FileNotFoundException ex) {
      aWorkspaceDecoder.getLogListener().warn(this,
                                              MessageFormat.format(
                                                      Language.getString("Could not decode VPF source: {0}"),
                                                      ex.getMessage()));
    }
    // When no coverage could be loaded, no model is restored and null is returned.
    if (coverage != null) {
      // The stored properties pick the feature class within the coverage, and decoding is then
      // limited to the stored bounds.
      VPFFeatureClass featureClass = VpfPropertiesHelper.findFeatureClass(
              coverage, properties);
      ILcdBounds bounds = VpfPropertiesHelper.decodeBounds(properties);
      return decoder.decodeFeatureClass(featureClass, bounds);
    } else {
      return null;
    }
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec aWorkspaceEncoder, Object aObject, Object aPersistInfo, OutputStream aOutputStream) throws IOException {
    // These casts expect a model whose descriptor is a VPFModelDescriptor and which is a 2D
    // bounds-indexed model; anything else throws ClassCastException.
    ILcdModel model = (ILcdModel) aObject;
    VPFModelDescriptor descriptor = (VPFModelDescriptor) model.getModelDescriptor();
    ALcyProperties properties = ConfigUtil.fromProperties(VPFModelPropertiesUtil.createProperties(
            descriptor.getFeatureClass(), ((ILcd2DBoundsIndexedModel) model).getBounds()));
    // This is written after createProperties, so the encoded path replaces any database path that
    // call produced.
    properties.setString("lcd.vpf.dbpath",
                         aWorkspaceEncoder.encodePath(descriptor.getFeatureClass().getCoverage().getLibrary().getDatabase().getPath()));
    // Stored as a decimal string such as "1", the form createObject parses back.
    properties.setOrRemove(MODEL_TYPE_KEY, descriptor.getModelType() + "");
    // Keys are renamed just before writing, so only keys starting with "lcd.vpf" reach the file.
    ALcyProperties storedProperties = toStoredProperties(properties);

    new PropertyFileCodec().store(storedProperties, aOutputStream);
  }

  @Override
  public String getUID() {
    return CODEC_UID_PREFIX;
  }

  private static ALcyProperties toDecoderProperties(ALcyProperties aStoredProperties) {
    // Cutting the trailing dot makes the prefix line up with "lcd.vpf", so the dot stays in the
    // remaining part of each key.
    String startString = MODEL_KEY_PREFIX.substring(0, MODEL_KEY_PREFIX.length() - 1);
    return remapProperties(aStoredProperties, startString, "lcd.vpf");
  }

  private static ALcyProperties toStoredProperties(ALcyProperties aModelDescProperties) {
    return remapProperties(aModelDescProperties, "lcd.vpf", MODEL_KEY_PREFIX.substring(0, MODEL_KEY_PREFIX.length() - 1));
  }

  /**
   * Builds a new property set holding only keys that begin with aStartString, each renamed to
   * start with aNewStartString and keeping its string value; all other keys are dropped.
   */
  private static ALcyProperties remapProperties(ALcyProperties aProperties, String aStartString, String aNewStartString) {
    ALcyProperties result = new TLcyStringProperties();
    Enumeration keys = ConfigUtil.enumerateKeys(aProperties);
    while (keys.hasMoreElements()) {
      String key = (String) keys.nextElement();
      if (key.startsWith(aStartString)) {
        result.putString(aNewStartString + key.substring(aStartString.length())
            , aProperties.getString(key, null));
      }
    }

    return result;
  }
}
