/*
 * Saves and restores individual WFS features in a workspace using only their feature ID.
 * encodeObject writes the ID of a GMLFeature as one property. createObject reads that ID back and
 * finds the feature with the same ID in the parent WFS proxy model. The same static filter decides
 * what may be encoded and what counts as a match during the lookup, and encodeObject casts any
 * accepted object to GMLFeature.
 */
package com.luciad.lucy.addons.ogc.wfsclient;

import com.luciad.format.gml3.model.feature.GMLFeature;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.io.PropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.WorkspaceException;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.wfs.client.WFSProxyModel;
import com.luciad.util.ILcdFilter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.Enumeration;

import static com.luciad.lucy.util.language.LanguageUtil.translate;

final class WfsModelObjectCodec extends ALcyWorkspaceObjectCodec {

  /**
   * The UID ties saved entries to this codec when a workspace is read back.
   */
  private static final String modelObjectCodecPrefix = "com.luciad.lucy.addons.ogc.wfsclient.TLcyWFSClientAddOn.modelObjectCodec.";
  private static final String modelObjectPrefix = "TLcyWFSClientAddOn.modelObject.";
  private static final String objectIdKey = "objectId";

  /**
   * One shared filter is used for encoding and for the lookup, so both agree on which objects are
   * WFS features.
   */
  private static final Filter<Object> modelObjectFilter = new WfsFeatureFilter();

  @Override
  public String getUID() {
    return modelObjectCodecPrefix;
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec workspaceCodec, Object object, Object parent) {
    return modelObjectFilter.accept(object);
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec workspaceCodec, Object object, Object parent, OutputStream outputStream) throws IOException, WorkspaceException {

    // The check is repeated here so that a direct call with an unsupported object fails with
    // IOException instead of a ClassCastException.
    if (!canEncodeObject(workspaceCodec, object, parent)) {
      throw new IOException("Cannot encode object[" + object + "] of parent[" + parent + "]");
    }
    GMLFeature feature = (GMLFeature) object;

    // Use TLcyStringProperties to store the object id
    TLcyStringProperties objectProperties = new TLcyStringProperties();
    // Stored under the key "TLcyWFSClientAddOn.modelObject.objectId"; no other feature state is
    // written.
    objectProperties.setString(modelObjectPrefix + objectIdKey, feature.getId());
    new PropertiesCodec().encode(objectProperties, outputStream);
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec workspaceCodec, Object parent, InputStream inputStream) throws IOException, WorkspaceException {
    ALcyProperties objectProperties = new PropertiesCodec().decode(inputStream);
    // restore the object if the parent is a model
    Object object = null;
    // Any model parent is cast to WFSProxyModel below, so model parents are expected to be WFS
    // proxy models.
    if (parent instanceof ILcdModel) {
      // get the feature id
      String featureId = objectProperties.getString(modelObjectPrefix + objectIdKey, null);
      // An entry without an ID gives null without a warning.
      if (featureId != null) {
        object = findModelObject((WFSProxyModel) parent, featureId);
        if (object == null) {
          // In MessageFormat the doubled quotes produce single quotes, so an ID of "roads.7" reads
          // 'roads.7' in the warning.
          String message = translate("Could not restore model object because ''{0}'' was not found.");
          MessageFormat formatter = new MessageFormat(message);
          // A missing feature is only logged through the workspace codec's listener, and null is
          // returned.
          workspaceCodec.getLogListener().warn(this, formatter.format(new Object[]{featureId}));
        }
      }
    } else if (parent != null) {
      // A null parent skips this branch and returns null; any other non-model parent is rejected.
      throw new IOException("Cannot decode object for parent[" + parent + "], parent must be TLcdWFSProxyModel.");
    }
    return object;
  }

  /**
   * Walks the model's elements in order and returns the first accepted feature whose ID matches,
   * or null after the last one.
   */
  private static Object findModelObject(WFSProxyModel model, String featureId) {
    Enumeration elements = model.elements();
    while (elements.hasMoreElements()) {
      Object object = elements.nextElement();
      if (modelObjectFilter.accept(object) && featureId.equals(((GMLFeature) object).getId())) {
        return object;
      }
    }
    return null;
  }
}
