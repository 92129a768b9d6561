/*
 * Saves a viewshed model into a workspace stream as string properties and restores it from one.
 * Encoding takes the descriptor's properties and adds the model reference entries, the source name
 * and the display name. It then lets the property converter adjust them and writes them through a
 * prefix-renaming wrapper. The workspace calls createObject first to get a placeholder model, then
 * decodeObject to fill it. Decoding undoes these steps in reverse order: it unwraps the prefix,
 * converts, rebuilds the reference and names, copies the rest into the descriptor and finally
 * computes the viewshed raster. The uid, prefix and converter given to the constructor are shared
 * by both directions.
 */
package com.luciad.lucy.addons.tea.viewshed;

import com.luciad.internal.lucy.addons.tea.LayerTreeUtil;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.internal.lucy.util.properties.PrefixRenamingProperties;
import com.luciad.internal.lucy.util.properties.codec.WorkspacePropertyConverter;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdModelReferenceFactory;
import com.luciad.tea.viewshed.TLcdViewshedMultilevelRaster;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * Encodes/decodes a viewshed model. Controls the life cycle of the saved/restored workspace objects.
 */
class ViewshedModelCodec extends ALcyWorkspaceObjectCodec {

  /**
   * Log messages are filed under the base codec's class name, not this class's.
   */
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(ALcyWorkspaceObjectCodec.class.getName());

  /**
   * Besides naming the reference entries, this is also the prefix that decodeObject uses to leave
   * reference keys out of the descriptor properties. Any descriptor key starting with
   * "modelReference" is therefore lost on restore.
   */
  private static final String MODEL_REFERENCE_KEY = "modelReference";
  private static final String SOURCE_NAME_KEY = "sourceName";
  private static final String DISPLAY_NAME_KEY = "displayName";
  private ILcyLucyEnv fLucyEnv;

  /**
   * uid of this codec
   */
  private final String uid;
  /**
   * Passed to PrefixRenamingProperties as ("", prefix) when encoding and as (prefix, "") when
   * decoding, so the two calls must stay mirrored.
   */
  private String prefix;
  private WorkspacePropertyConverter propertyConverter;

  /**
   * Constructor
   *
   * @param aLucyEnv                    the Lucy environment
   * @param aUID                        uid
   * @param aPrefix                     prefix
   * @param aWorkspacePropertyConverter property converter
   */
  ViewshedModelCodec(ILcyLucyEnv aLucyEnv, String aUID, String aPrefix,
                     WorkspacePropertyConverter aWorkspacePropertyConverter) {
    fLucyEnv = aLucyEnv;
    uid = aUID;
    prefix = aPrefix;
    propertyConverter = aWorkspacePropertyConverter;
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
    return aObject instanceof ViewshedModel &&
           ((ViewshedModel) aObject).getModelDescriptor() instanceof ViewshedModelDescriptor;
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut) throws IOException, TLcyWorkspaceAbortedException {
    ViewshedModel model = (ViewshedModel) aObject;
    // Get properties in which to store data
    ViewshedModelDescriptor modelDescriptor = (ViewshedModelDescriptor) model.getModelDescriptor();
    // The extra keys below go into the object returned by copyProperties, not into the
    // descriptor's own properties object.
    ALcyProperties properties = LcyPropertyUtils.copyProperties(modelDescriptor.getProperties());

    // store model reference and model descriptor into the properties
    ILcdModelReference modelReference = model.getModelReference();
    if (modelReference != null) {
      Properties props = new Properties();
      // Writes the reference as entries keyed under MODEL_REFERENCE_KEY into a plain Properties,
      // which are then copied one by one into the Lucy properties.
      TLcdModelReferenceFactory.writePropertiesSFCT(modelReference, MODEL_REFERENCE_KEY, props);
      for (Map.Entry<Object, Object> entry : props.entrySet()) {
        properties.put((String) entry.getKey(), entry.getValue());
      }
    }
    // Null names are not stored, so on decode the placeholder "dummy" names from createObject stay
    // in place.
    String sourceName = modelDescriptor.getSourceName();
    if (sourceName != null) {
      properties.putString(SOURCE_NAME_KEY, sourceName);
    }

    String displayName = modelDescriptor.getDisplayName();
    if (displayName != null) {
      properties.putString(DISPLAY_NAME_KEY, displayName);
    }

    // Let the property converter convert the properties before encoding
    propertyConverter.convertBeforeEncode(aWSCodec, properties);

    //Replace prefixes
    PrefixRenamingProperties replacePrefixProperties = new PrefixRenamingProperties("",
                                                                                  prefix,
                                                                                  properties);

    //encode properties
    new TLcyStringPropertiesCodec().encode(replacePrefixProperties, aOut);
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {
    // Placeholder model with a geodetic reference and "dummy" names. decodeObject replaces these
    // only where the stream holds stored values.
    return new ViewshedModel(new TLcdGeodeticReference(),
                             new ViewshedModelDescriptor("dummy", "dummy"), fLucyEnv);
  }

  @Override
  public void decodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {
    ViewshedModel model = (ViewshedModel) aObject;
    ViewshedModelDescriptor modelDescriptor = (ViewshedModelDescriptor) model.getModelDescriptor();
    // Decode Lucy properties
    ALcyProperties restoredProperties = new TLcyStringPropertiesCodec().decode(aIn);

    //Replace prefixes
    PrefixRenamingProperties replacePrefixProperties = new PrefixRenamingProperties(prefix,
                                                                                  "",
                                                                                  restoredProperties);

    // Let the property converter convert the properties after decoding
    propertyConverter.convertAfterDecode(aWSCodec, replacePrefixProperties);

    // An IllegalArgumentException is only logged, and the model keeps the placeholder geodetic
    // reference.
    try {
      Properties modelReferenceProperties = LcyPropertyUtils.asProperties(replacePrefixProperties);
      ILcdModelReference modelReference = TLcdModelReferenceFactory.createModelReference(MODEL_REFERENCE_KEY, modelReferenceProperties);
      // A null result, for example when no reference entries were stored, also leaves the
      // placeholder reference.
      if (modelReference != null) {
        model.setModelReference(modelReference);
      }
    } catch (IllegalArgumentException e) {
      LOGGER.error("Could not restore model reference: " + e.getMessage(), e);
    }

    String sourceName = replacePrefixProperties.getString(SOURCE_NAME_KEY, null);
    if (sourceName != null) {
      modelDescriptor.setSourceName(sourceName);
      // Removed so the copy loop below does not put the name keys into the descriptor properties.
      replacePrefixProperties.remove(SOURCE_NAME_KEY);
    }

    String displayName = replacePrefixProperties.getString(DISPLAY_NAME_KEY, null);
    if (displayName != null) {
      modelDescriptor.setDisplayName(displayName);
      replacePrefixProperties.remove(DISPLAY_NAME_KEY);
    }

    // copy remaining properties to model descriptor
    for (Iterator<String> it = replacePrefixProperties.keys(); it.hasNext(); ) {
      String key = it.next();
      // Reference entries were consumed above and are kept out of the descriptor.
      if (!key.startsWith(MODEL_REFERENCE_KEY)) {
        Object value = replacePrefixProperties.get(key, null);
        // Keys with a null value are skipped rather than copied.
        if (value != null) {
          modelDescriptor.getProperties().put(key, value);
        }
      }
    }

    TLcdViewshedMultilevelRaster viewshed = null;
    // Runs after all properties are restored. An interruption is swallowed, leaving viewshed null,
    // so the model is restored without a raster.
    try {
      viewshed = model.createViewshedRaster();
    } catch (InterruptedException e) {
      viewshed = null;
    }
    if (viewshed != null) {
      LayerTreeUtil.addToModel(viewshed, model);
    }
  }
}
