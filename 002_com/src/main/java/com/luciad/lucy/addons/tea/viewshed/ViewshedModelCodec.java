/*
 * Writes a ViewshedModel whose descriptor is a NamedViewshedModel into a workspace as a property
 * file, and rebuilds it from one. Encoding copies the descriptor properties, adds the model
 * reference entries and the source and display names, passes the copy through the binding given to
 * the constructor, and stores it under prefix. Decoding starts from the placeholder built by
 * createObject. decodeObject then reads the file with prefix stripped and runs the binding's load.
 * It restores the reference, the names and the remaining descriptor properties, and finally
 * recomputes the viewshed raster and adds it to the model.
 */
package com.luciad.lucy.addons.tea.viewshed;

import com.luciad.internal.lucy.addons.tea.TeaUtils;
import com.luciad.internal.lucy.util.config.ConfigUtil;
import com.luciad.internal.lucy.util.config.PrefixedProperties;
import com.luciad.internal.lucy.util.config.binding.PreferenceBinding;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.converter.PropertyFileCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.WorkspaceException;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.tea.viewshed.TLcdViewshedMultilevelRaster;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * This codec stores a {@link ViewshedModel} and its {@link NamedViewshedModel} model descriptor to a workspace.
 */
class ViewshedModelCodec extends ALcyWorkspaceObjectCodec {

  /**
   * The logger is named after ALcyWorkspaceObjectCodec, so this codec's messages appear under that
   * logger name.
   */
  private static final com.luciad.util.logging.ILcdLogger LOGGER = com.luciad.util.logging.TLcdLoggerFactory.getLogger(ALcyWorkspaceObjectCodec.class.getName());

  /**
   * Prefix of the model reference entries; decoding skips every key starting with it when copying
   * properties into the descriptor.
   */
  private static final String KEY_MODEL_REFERENCE = "modelReference";
  private static final String KEY_SOURCE_NAME = "sourceName";
  private static final String KEY_DISPLAY_NAME = "displayName";
  private ILcyLucyEnv fLucyEnv;
  private final String uid;
  /**
   * Added to keys on write and stripped on read, so encoding and decoding must use the same value.
   */
  private String prefix;
  /**
   * Converts entries to a storable form before writing (save) and back after reading (load).
   */
  private PreferenceBinding propertyCodec;

  ViewshedModelCodec(ILcyLucyEnv aLucyEnv, String aUID, String aPrefix, PreferenceBinding aCodec) {
    fLucyEnv = aLucyEnv;
    uid = aUID;
    prefix = aPrefix;
    propertyCodec = aCodec;
  }

  @Override
  public String getUID() {
    return uid;
  }


  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aEnc, Object aObject, Object aContext) {
    // Requires a NamedViewshedModel descriptor because encodeObject casts to it.
    return aObject instanceof ViewshedModel && ((ViewshedModel) aObject).getModelDescriptor() instanceof NamedViewshedModel;
  }


  @Override
  public void encodeObject(ALcyWorkspaceCodec aEnc, Object aObject, Object aContext, OutputStream aOut) throws IOException, WorkspaceException {
    ViewshedModel model = (ViewshedModel) aObject;
    NamedViewshedModel md = (NamedViewshedModel) model.getModelDescriptor();
    // Works on a copy, so the added reference and name keys never enter the descriptor's own
    // properties.
    ALcyProperties properties = ConfigUtil.copyProperties(md.getProperties());
    ILcdModelReference reference = model.getModelReference();
    if (reference != null) {
      Properties ref = new Properties();
      // Every entry in ref after this call is copied into the properties to be written.
      com.luciad.reference.q.a(reference, KEY_MODEL_REFERENCE, ref);
      for (Map.Entry<Object, Object> entry : ref.entrySet()) {
        properties.put((String) entry.getKey(), entry.getValue());
      }
    }
    String sourceName = md.getSourceName();
    if (sourceName != null) {
      properties.putString(KEY_SOURCE_NAME, sourceName);
    }
    String displayName = md.getDisplayName();
    if (displayName != null) {
      properties.putString(KEY_DISPLAY_NAME, displayName);
    }
    // Applied to the copy before it is written, after the reference and name keys have been added.
    propertyCodec.save(aEnc, properties);

    // Save the properties
    PrefixedProperties beanProperties = new PrefixedProperties("", prefix, properties);
    // The empty-to-prefix mapping adds prefix to every key on write; decodeObject uses the reverse
    // mapping.
    new PropertyFileCodec().store(beanProperties, aOut);
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec aEnc, Object aContext, InputStream aIn) throws IOException, WorkspaceException {
    // A placeholder that decodeObject fills in. The reference and names are replaced only when
    // stored values decode or exist; otherwise the "dummy" names stay.
    return new ViewshedModel(new TLcdGeodeticReference(), new NamedViewshedModel("dummy", "dummy"), fLucyEnv);
  }


  @Override
  public void decodeObject(ALcyWorkspaceCodec aEnc, Object aObject, Object aContext, InputStream aIn) throws IOException, WorkspaceException {
    ViewshedModel model = (ViewshedModel) aObject;
    NamedViewshedModel modelDescriptor = (NamedViewshedModel) model.getModelDescriptor();

    PropertyFileCodec codec = new PropertyFileCodec();
    ALcyProperties properties = codec.loadFromStream(aIn);
    // Reverses the encoding mapping, so keys read here no longer carry prefix.
    PrefixedProperties beanProperties = new PrefixedProperties(prefix, "", properties);
    // Must run before the values are read below, so they are seen in their decoded form.
    propertyCodec.load(aEnc, beanProperties);

    try {
      // On IllegalArgumentException the model keeps its placeholder geodetic reference and only a
      // log entry remains.
      ILcdModelReference modelReference = com.luciad.reference.q.n(KEY_MODEL_REFERENCE, ConfigUtil.asProperties(beanProperties));
      if (modelReference != null) {
        model.setModelReference(modelReference);
      }
    } catch (IllegalArgumentException ex) {
      LOGGER.error("Could not restore model reference: " + ex.getMessage(), ex);
    }

    String sourceName = beanProperties.getString(KEY_SOURCE_NAME, null);
    if (sourceName != null) {
      modelDescriptor.setSourceName(sourceName);
      // Removed so the copy loop below does not also put the name into the descriptor properties.
      beanProperties.remove(KEY_SOURCE_NAME);
    }

    String displayName = beanProperties.getString(KEY_DISPLAY_NAME, null);
    if (displayName != null) {
      modelDescriptor.setDisplayName(displayName);
      beanProperties.remove(KEY_DISPLAY_NAME);
    }

    // Copies every remaining key except the reference entries. Null values are skipped, so keys
    // missing from the file are never removed from the descriptor.
    for (Iterator iterator = beanProperties.keyIterator(); iterator.hasNext(); ) {
      String key = (String) iterator.next();
      if (key.startsWith(KEY_MODEL_REFERENCE)) {
        continue;
      }

      Object value = beanProperties.getOrDefault(key, null);
      if (value != null) {
        modelDescriptor.getProperties().setOrRemove(key, value);
      }
    }
    TLcdViewshedMultilevelRaster elevation = null;
    try {
      // Runs last, after reference, names and properties are restored. If interrupted, elevation
      // stays null and no raster is added to the model.
      elevation = model.computeViewshed();
    } catch (InterruptedException e) {
      // the raster stays null when the computation is interrupted
    }
    if (elevation != null) {
      TeaUtils.addElement(elevation, model);
    }
  }
}
