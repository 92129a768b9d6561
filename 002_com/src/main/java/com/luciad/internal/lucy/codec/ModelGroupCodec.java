package com.luciad.internal.lucy.codec;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.converter.PropertyFileCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelGroup;
import com.luciad.util.ILcdFilter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Generic codec for model groups.
 */
public abstract class ModelGroupCodec extends ALcyWorkspaceObjectCodec {

  /**
   * Key for the list of model references, always used with the prefix in front.
   */
  private final static String modelsKey = "models";

  private final String uid;
  private final ILcdFilter<ModelGroup> modelGroupFilter;
  private final String prefix;

  /**
   * Constructor.
   * @param uid The UID of the group.
   * @param modelGroupFilter The filter used to determine which model groups can be encoded using this codec.
   * @param prefix The prefix for all keys.
   */
  protected ModelGroupCodec(String uid, ILcdFilter<ModelGroup> modelGroupFilter, String prefix) {
    this.uid = uid;
    this.modelGroupFilter = modelGroupFilter;
    this.prefix = prefix;
  }

  @Override
  public final String getUID() {
    return uid;
  }

  @Override
  public final boolean canEncodeObject(ALcyWorkspaceCodec aContext, Object aObject, Object aParent) {
    return aObject instanceof ModelGroup && modelGroupFilter.accept((ModelGroup) aObject);
  }

  @Override
  public final void encodeObject(ALcyWorkspaceCodec aContext, Object aObject, Object aParent, OutputStream aOutput) throws IOException {
    if (!canEncodeObject(aContext, aObject, aParent)) {
      throw new IOException("Can not encode object[" + aObject + "]");
    }
    ModelGroup modelGroup = (ModelGroup) aObject;
    ALcyProperties properties = new TLcyStringProperties();
    // writeGroup runs before the models key is set, so the model list overwrites any value
    // writeGroup stored under that same key.
    writeGroup(aContext, modelGroup, properties);
    List refs = new ArrayList();
    Enumeration modelsEnum = modelGroup.models();
    Object model;
    while (modelsEnum.hasMoreElements()) {
      model = modelsEnum.nextElement();
      // Models the context cannot reference are left out of the saved list without notice.
      if (aContext.canEncodeReference(model)) {
        refs.add(aContext.encodeReference(model));
      }
    }
    // Always written, as an empty list when no model could be referenced.
    properties.putStringArray(prefix + modelsKey, (String[]) refs.toArray(new String[refs.size()]));
    new PropertyFileCodec().store(properties, aOutput);
  }

  /**
   * Writes the model group to the given properties file.
   * @param context The context used to encode. Can be used to encode references. E.g for all models in the group.
   * @param modelGroup The group to encode.
   * @param properties The properties file to write to.
   * @throws IOException If there is a problem while encoding the model group.
   */
  protected abstract void writeGroup(ALcyWorkspaceCodec context, ModelGroup modelGroup, ALcyProperties properties) throws IOException;

  @Override
  public final Object createObject(ALcyWorkspaceCodec aContext, Object aParent, InputStream aInput) throws IOException {
    ALcyProperties properties = new PropertyFileCodec().loadFromStream(aInput);
    // When createGroup returns null, the saved model references are never decoded and null is
    // returned.
    ModelGroup modelGroup = createGroup(aContext, properties);
    if (modelGroup != null) {
      String[] refs = properties.getStringArray(prefix + modelsKey, new String[0]);
      Object model;
      for (String ref : refs) {
        model = aContext.decodeReference(ref);
        // References that decode to null or to a non-model object are skipped.
        if (model instanceof ILcdModel) {
          modelGroup.addModel((ILcdModel) model);
        }
      }
      return modelGroup;
    }
    return null;
  }

  /**
   * Create and return the model group that must be encoded in the
   * given context with underlying data found in the given properties file.
   * @param aContext The context used to create the model group.
   * @param properties The properties file used to create the model group.
   * @return The model group to encode.
   */
  protected abstract ModelGroup createGroup(ALcyWorkspaceCodec aContext, ALcyProperties properties);

  /**
   * Intentionally empty: all restoration, including adding the models, happens in createObject.
   */
  @Override
  public final void decodeObject(ALcyWorkspaceCodec aContext, Object aObject, Object aParent, InputStream aInput) throws IOException {
    // do nothing.
  }

  /**
   * Returns the prefix used to define the keys for the properties.
   * @return The prefix used to define the keys for the properties.
   */
  protected final String getPropertyPrefix() {
    return prefix;
  }
}
