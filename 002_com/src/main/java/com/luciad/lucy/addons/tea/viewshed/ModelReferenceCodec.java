/*
 * Converts an array of models stored under one property key to and from string references encoded
 * by the workspace codec. `save` replaces the model array with an array of encoded strings, and
 * `load` replaces that string array with the decoded models. Both drop entries that fail instead
 * of aborting. Both read and overwrite the same key in place, so `load` expects the string form
 * that `save` wrote.
 */
package com.luciad.lucy.addons.tea.viewshed;

import com.luciad.internal.lucy.util.config.binding.PreferenceBinding;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Persists the models stored under a key as references in a workspace.
 */
class ModelReferenceCodec implements PreferenceBinding {

  /**
   * The logger is named after PreferenceBinding rather than this class, so warnings appear under
   * that name.
   */
  private static com.luciad.util.logging.ILcdLogger LOGGER = com.luciad.util.logging.TLcdLoggerFactory.getLogger(PreferenceBinding.class.getName());

  /**
   * The single key that both save and load read and then overwrite, changing the type of the
   * stored value.
   */
  private String key;

  ModelReferenceCodec(String aKey) {
    key = aKey;
  }

  @Override
  public void save(ALcyWorkspaceCodec aCodec, ALcyProperties aProperties) {
    // A missing key yields the empty default, so models has length 0 and the encoding branch is
    // skipped.
    com.luciad.model.ILcdModel[] models = (com.luciad.model.ILcdModel[]) aProperties.get(key, new com.luciad.model.ILcdModel[0], com.luciad.model.ILcdModel[].class);
    // With a null codec the key is removed even when the array is empty. With a non-null codec and
    // no models, nothing changes. For example, with three models where one cannot be encoded and
    // one throws IOException, the result is a one-element string array.
    if (models != null && models.length > 0 && aCodec != null) { //only copy a model reference if the results are persisted in a workspace.
      List array = new ArrayList();
      for (com.luciad.model.ILcdModel model : models) {
        if (aCodec.canEncodeReference(model)) {
          try {
            array.add(aCodec.encodeReference(model));
          }
          catch (IOException e) {
            LOGGER.warn("Cannot encode reference to model " + model);
          }
        }
      }
      // Overwrites the model array under the same key, so after save the key holds strings, not
      // models.
      aProperties.putStringArray(key, (String[]) array.toArray(new String[array.size()]));
    }
    else if (aCodec == null) {
      aProperties.remove(key);
    }
  }

  @Override
  public void load(ALcyWorkspaceCodec aCodec, ALcyProperties aProperties) {
    // A missing key gives an empty array, which skips decoding.
    String[] encodedModels = aProperties.getStringArray(key, new String[0]);
    // With a null codec the stored strings are left untouched.
    if (encodedModels.length > 0 && aCodec != null) {
      List array = new ArrayList();
      for (String modelString : encodedModels) {
        try {
          com.luciad.model.ILcdModel model = (com.luciad.model.ILcdModel) aCodec.decodeReference(modelString);
          if (model != null) {
            array.add(model);
          } else {
            LOGGER.warn("Restored model from reference " + modelString + " is null");
          }
        }
        catch (IOException e) {
          LOGGER.warn("Could not restore model from reference " + modelString);
        }
      }
      // Replaces the string array with the decoded models; if every decode fails, an empty model
      // array is stored.
      aProperties.put(key, array.toArray(new com.luciad.model.ILcdModel[array.size()]));
    }
  }
}
