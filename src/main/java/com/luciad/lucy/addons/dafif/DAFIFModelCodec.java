package com.luciad.lucy.addons.dafif;

import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;

/**
 * Workspace codec for DAFIF models. This codec checks whether a model is a DAFIF model by using an {@link ILcdFilter}.
 */
class DAFIFModelCodec extends ALcyWorkspaceObjectCodec {

  /**
   * Every key is prefixed with keyPrefix. Sub-types are stored under "subtype." + type name, so
   * decoding can find them knowing only the type.
   */
  private static final String DAFIF_ADD_ON_KEY = "dafifAddOn";
  private static final String TYPE_KEY = "type";
  private static final String SUBTYPE_KEY = "subtype";
  private static final String REGION_KEY = "region";
  private static final String ORIGINAL_INDEX_KEY = "originalIndex";

  private final String uid;
  private final String keyPrefix;
  private final ILcdFilter modelFilter;
  private final TLcyDAFIFAddOn addOn;

  /**
   * Initialize the codec.
   * @param aUID a unique string to identify this codec
   * @param aPrefix a prefix to distinguish categories for different codecs that use the same configuration object.
   * @param aModelFilter a filter that determines whether a model is a DAFIF model
   * @param aDAFIFAddOn an add-on to DAFIF functionality
   */
  public DAFIFModelCodec(String aUID, String aPrefix, ILcdFilter aModelFilter, TLcyDAFIFAddOn aDAFIFAddOn) {
    uid = aUID;
    keyPrefix = aPrefix;
    modelFilter = aModelFilter;
    addOn = aDAFIFAddOn;
  }

  /**
   * Returns the unique identifier of this codec.
   */
  public String getUID() {
    return uid;
  }

  /**
   * Return true if the given object is a DAFIF model, as specified by the filter.
   */
  public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
    return modelFilter.accept(aObject);
  }

  /**
   * Encodes a reference to the add-on and the original index, type and region in the DAFIF file that was used.
   * This is done by searching in a map that was populated when the models were loaded.
   */
  public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut) throws IOException, TLcyWorkspaceAbortedException {
    ALcyProperties configuration = new TLcyStringProperties();
    // Nothing is written when the add-on cannot be referenced or the model was never registered
    // with the WorkspaceCleaner.
    if (aWSCodec.canEncodeReference(addOn)) {
      configuration.putString(keyPrefix + DAFIF_ADD_ON_KEY, aWSCodec.encodeReference(addOn));
      ILcdModel model = (ILcdModel) aObject;
      DafifModelInfo model_info = addOn.getWorkspaceCleaner().findModelInfo(model);
      if (model_info != null) {
        configuration.putString(keyPrefix + TYPE_KEY, model_info.getTypeName());
        configuration.putString(keyPrefix + REGION_KEY, model_info.getICAORegion());
        configuration.putInt(keyPrefix + ORIGINAL_INDEX_KEY, model_info.getOriginalIndex());
        String[] selectedSubTypes = addOn.getWorkspaceCleaner().getSelectedSubTypes(model_info.getTypeName());
        if (selectedSubTypes != null) {
          configuration.putStringArray(keyPrefix + SUBTYPE_KEY + "." + model_info.getTypeName(), selectedSubTypes);
        }

        new TLcyStringPropertiesCodec().encode(configuration, aOut);
      }
    }
  }

  /**
   * Obtain a model from the {@link WorkspaceCleaner}, an object that keeps track of the DAFIF models used
   * in the workspace. If a previously created model can be found, this model is returned. Otherwise a new one
   * is created using the DAFIF loader and stored in the {@link WorkspaceCleaner}.
   * @param aWSCodec the codec
   * @param aParent the current parent for this object (ignored)
   * @param aIn the stream to read data from
   * @return the DAFIF model for the given properties
   * @throws IOException if an I/O error is encountered
   * @throws TLcyWorkspaceAbortedException never
   */
  public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {
    ALcyProperties configuration = new TLcyStringPropertiesCodec().decode(aIn);
    TLcyDAFIFAddOn dafif_addon = (TLcyDAFIFAddOn) aWSCodec.decodeReference(configuration.getString(keyPrefix + DAFIF_ADD_ON_KEY, null));
    if (dafif_addon == null) {
      dafif_addon = addOn;
    }
    try {
      String type = configuration.getString(keyPrefix + TYPE_KEY, null);
      // A stream without a stored type decodes to a null model.
      if (type == null) {
        return null;
      }
      String region = configuration.getString(keyPrefix + REGION_KEY, null);
      // The default of -1 denotes the top-level model, matching NO_INDEX in WorkspaceCleaner.
      int defaultValue = -1;
      int index = configuration.getInt(keyPrefix + ORIGINAL_INDEX_KEY, defaultValue);
      String[] subtypes = null;
      subtypes = configuration.getStringArray(keyPrefix + SUBTYPE_KEY + "." + type, null);
      // The cleaner of the decoded add-on is used, so a model already cached there is reused
      // instead of loaded again.
      return dafif_addon.getWorkspaceCleaner().obtainModel(new DafifModelInfo(region, type, index), subtypes);
    } catch (IllegalArgumentException aException) {
      String pattern = TLcyLang.getString("Couldn''t create DAFIF model because: {0}");
      MessageFormat format = new MessageFormat(pattern);
      aWSCodec.getLogListener().warn(this, format.format(new Object[]{aException.getMessage()}));
      return null;
    }
  }
}
