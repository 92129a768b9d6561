/*
 * Workspace codec that saves and restores customizer panels through the object each panel
 * customizes. canEncodeObject accepts a panel when the factory can rebuild it and its object is
 * referable; encodeObject writes references via writeProperties into string properties;
 * createObject reads those properties and decodeObject rebuilds the object, asks the factory for a
 * new panel and sets the object on it. A TLcyModelContext is stored as a required model reference
 * plus optional layer and view references; any other object is stored as one reference. All keys
 * are the codec's prefix followed by a fixed name.
 */
package com.luciad.internal.samples.lucy.tableview;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.util.context.TLcyModelContext;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Workspace codec for customizer panels (such as the table view panels): it stores what the panel
 * customizes, and restores the panel by asking the customizer panel factory for a new panel on the
 * restored object.
 * <p>
 * A model context (model, layer, view) is stored as the references of its parts; any other object
 * is stored as a reference of its own. Subclasses store more panel state by extending
 * {@link #writeProperties} and {@link #decodeObject(ALcyWorkspaceCodec, ALcyProperties)}, with keys
 * under {@link #getPrefix()}.
 */
public class CustomizerPanelCodec extends ALcyWorkspaceObjectCodec {

  /**
   * Keys are written as prefix plus name, e.g. prefix "tableView." gives "tableView.model"; a
   * model key marks a model context, an object key any other object.
   */
  private static final String OBJECT_KEY = "object";
  private static final String MODEL_KEY = "model";
  private static final String LAYER_KEY = "layer";
  private static final String VIEW_KEY = "view";

  /**
   * The workspace identifier of this codec, given by the creator and returned as is by getUID.
   */
  private final String uid;
  private final String prefix;
  private final ILcyCustomizerPanelFactory customizerPanelFactory;
  private final ILcyLucyEnv lucyEnv;

  public CustomizerPanelCodec(String aUID, String aPrefix, ILcyCustomizerPanelFactory aCustomizerPanelFactory, ILcyLucyEnv aLucyEnv) {
    uid = aUID;
    prefix = aPrefix;
    customizerPanelFactory = aCustomizerPanelFactory;
    lucyEnv = aLucyEnv;
  }

  @Override
  public String getUID() {
    return uid;
  }

  /**
   * @return the prefix of the keys this codec writes
   */
  public String getPrefix() {
    return prefix;
  }

  /**
   * @return the factory that creates the restored panels
   */
  public ILcyCustomizerPanelFactory getCustomizerPanelFactory() {
    return customizerPanelFactory;
  }

  public ILcyLucyEnv getLucyEnv() {
    return lucyEnv;
  }

  /**
   * A customizer panel can be encoded when the factory can make a panel for its object again and
   * that object (or, for a model context, its model) can be referenced in the workspace.
   */
  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
    // Only customizer panels are handled; other objects are left to other codecs.
    if (!(aObject instanceof ILcyCustomizerPanel)) {
      return false;
    }
    Object customized = ((ILcyCustomizerPanel) aObject).getObject();
    // A panel with no object, or one the factory could not rebuild, is not saved at all.
    if (customized == null || !customizerPanelFactory.canCreateCustomizerPanel(customized)) {
      return false;
    }
    if (customized instanceof TLcyModelContext) {
      // For a model context only the model has to be referable, since layer and view are written
      // only when they are referable.
      return aWSCodec.canEncodeReference(((TLcyModelContext) customized).getModel());
    }
    return aWSCodec.canEncodeReference(customized);
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut) throws IOException, TLcyWorkspaceAbortedException {
    // The properties are filled first and then written in one go, so subclasses only add keys in
    // writeProperties and never touch the stream.
    TLcyStringProperties properties = new TLcyStringProperties();
    writeProperties(aWSCodec, aObject, properties);
    new TLcyStringPropertiesCodec().encode(properties, aOut);
  }

  /**
   * Writes the state of the given customizer panel: references to the object it customizes.
   */
  protected void writeProperties(ALcyWorkspaceCodec aWSCodec, Object aObject, TLcyStringProperties aProperties) throws IOException {
    Object customized = ((ILcyCustomizerPanel) aObject).getObject();
    if (customized instanceof TLcyModelContext) {
      TLcyModelContext context = (TLcyModelContext) customized;
      // The model reference is written unconditionally; canEncodeObject has already checked that
      // it can be referenced.
      aProperties.putString(prefix + MODEL_KEY, aWSCodec.encodeReference(context.getModel()));
      // A missing or non-referable layer or view gets no key, so it is restored as null.
      putOptionalReference(aWSCodec, context.getLayer(), prefix + LAYER_KEY, aProperties);
      putOptionalReference(aWSCodec, context.getView(), prefix + VIEW_KEY, aProperties);
    } else {
      // Any other object is written as one reference under the object key.
      aProperties.putString(prefix + OBJECT_KEY, aWSCodec.encodeReference(customized));
    }
  }

  private static void putOptionalReference(ALcyWorkspaceCodec aWSCodec, Object aObject, String aKey, TLcyStringProperties aProperties) throws IOException {
    // Null objects and objects without a workspace reference are skipped instead of failing the
    // save.
    if (aObject != null && aWSCodec.canEncodeReference(aObject)) {
      aProperties.putString(aKey, aWSCodec.encodeReference(aObject));
    }
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {
    // The stream holds exactly the string properties that encodeObject wrote.
    ALcyProperties properties = new TLcyStringPropertiesCodec().decode(aIn);
    return decodeObject(aWSCodec, properties);
  }

  /**
   * Restores a customizer panel from the given properties.
   *
   * @return the new panel, set to the restored object, or <code>null</code> when the object could
   *         not be restored or the factory can make no panel for it
   */
  protected Object decodeObject(ALcyWorkspaceCodec aWSCodec, ALcyProperties aProperties) throws IOException {
    Object customized;
    // The presence of the model key decides between rebuilding a model context and restoring a
    // plain object.
    String model_reference = aProperties.getString(prefix + MODEL_KEY, null);
    if (model_reference != null) {
      ILcdModel model = (ILcdModel) aWSCodec.decodeReference(model_reference);
      // Without the model the context cannot be rebuilt, so no panel is restored.
      if (model == null) {
        return null;
      }
      // The layer and view may each be null, either because they were not written or because their
      // references no longer resolve.
      ILcdLayer layer = (ILcdLayer) decodeOptionalReference(aWSCodec, aProperties.getString(prefix + LAYER_KEY, null));
      ILcdView view = (ILcdView) decodeOptionalReference(aWSCodec, aProperties.getString(prefix + VIEW_KEY, null));
      customized = new TLcyModelContext(model, layer, view);
    } else {
      // A workspace without an object key yields null here, and thus no panel.
      customized = decodeOptionalReference(aWSCodec, aProperties.getString(prefix + OBJECT_KEY, null));
    }
    // The same factory check as canEncodeObject, since the restored object may differ from the
    // saved one.
    if (customized == null || !customizerPanelFactory.canCreateCustomizerPanel(customized)) {
      return null;
    }
    ILcyCustomizerPanel panel = customizerPanelFactory.createCustomizerPanel(customized);
    // A panel that refuses the object is still returned, just without the object set.
    if (panel != null && panel.canSetObject(customized)) {
      panel.setObject(customized);
    }
    return panel;
  }

  private static Object decodeOptionalReference(ALcyWorkspaceCodec aWSCodec, String aReference) throws IOException {
    // A missing key gives null instead of a failed decode.
    return aReference == null ? null : aWSCodec.decodeReference(aReference);
  }
}
