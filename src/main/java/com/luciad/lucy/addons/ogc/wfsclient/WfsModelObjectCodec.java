/*
 * Saves a GML3 model object in a workspace by its GML id alone and restores it by searching the
 * parent model for an object with the same id. encodeObject writes a single string property with
 * TLcyStringPropertiesCodec. createObject decodes those properties and, when the parent is a
 * model, scans it for the id. An id that is not found yields null plus a warning on the workspace
 * codec's log listener. Encoding and decoding share the same key, so changing it stops saved
 * workspaces from restoring objects.
 */
package com.luciad.lucy.addons.ogc.wfsclient;

import com.luciad.format.gml3.model.base.ILcdGML3AbstractGML;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.wfs.client.TLcdWFSProxyModel;
import com.luciad.util.ILcdFilter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.Enumeration;

final class WfsModelObjectCodec extends ALcyWorkspaceObjectCodec {

  /**
   * Returned as the codec UID by getUID.
   */
  private static final String UID_PREFIX = "com.luciad.lucy.addons.ogc.wfsclient.TLcyWFSClientAddOn.modelObjectCodec.";

  /**
   * Together with OBJECT_ID_KEY this forms the single stored key
   * "TLcyWFSClientAddOn.modelObject.objectId", which both encodeObject and createObject use.
   */
  private static final String MODEL_OBJECT_PREFIX = "TLcyWFSClientAddOn.modelObject.";
  private static final String OBJECT_ID_KEY = "objectId";


  /**
   * Accepts only ILcdGML3AbstractGML instances. canEncodeObject and findModelObject share it, so
   * what can be saved is what can be found again.
   */
  private static final ILcdFilter<Object> GML_OBJECT_FILTER = new ILcdFilter<Object>() {
    @Override
    public boolean accept(Object aObject) {
      return aObject instanceof ILcdGML3AbstractGML;
    }
  };

  @Override
  public String getUID() {
    return UID_PREFIX;
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
    return GML_OBJECT_FILTER.accept(aObject);
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut) throws IOException, TLcyWorkspaceAbortedException {
    // Direct calls with an unsupported object fail with an IOException instead of a
    // ClassCastException.
    if (!canEncodeObject(aWSCodec, aObject, aParent)) {
      throw new IOException("Cannot encode object[" + aObject + "] of parent[" + aParent + "]");
    }

    ILcdGML3AbstractGML object = (ILcdGML3AbstractGML) aObject;
    TLcyStringProperties properties = new TLcyStringProperties();
    // Only the id is written; no other state of the object is stored, so restoring depends on the
    // model still containing an element with that id.
    properties.putString(MODEL_OBJECT_PREFIX + OBJECT_ID_KEY, object.getId());
    new TLcyStringPropertiesCodec().encode(properties, aOut);

  }

  @Override
  public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {
    // Get properties.
    ALcyProperties configuration = new TLcyStringPropertiesCodec().decode(aIn);

    Object object = null;
    // The parent is cast to TLcdWFSProxyModel below, so a model parent must be one.
    if (aParent instanceof ILcdModel) {

      // Find feature in model.
      String object_id = configuration.getString(MODEL_OBJECT_PREFIX + OBJECT_ID_KEY, null);
      // If the key is missing, the method returns null without logging a warning.
      if (object_id != null) {

        object = findModelObject((TLcdWFSProxyModel) aParent, object_id);

        if (object == null) {
          // The doubled quotes are MessageFormat escapes, so an id of abc is shown as 'abc'.
          String pattern = TLcyLang.getString("Could not restore model object because ''{0}'' was not found.");
          MessageFormat format = new MessageFormat(pattern);

          aWSCodec.getLogListener().warn(this, format.format(new Object[]{object_id}));
        }
      }

    } else if (aParent != null) {
      // A null parent returns null, while a non-model parent is rejected.
      throw new IOException("Cannot decode object for parent[" + aParent + "], parent must be TLcdWFSProxyModel.");
    }

    return object;
  }

  /**
   * Scans the model elements in enumeration order and returns the first GML object whose id
   * matches, so with duplicate ids the earliest one wins. It returns null if none matches.
   */
  private static Object findModelObject(TLcdWFSProxyModel aModel, String aId) {
    for (Enumeration e = aModel.elements(); e.hasMoreElements(); ) {
      Object object = e.nextElement();
      if (GML_OBJECT_FILTER.accept(object)) {
        if (aId.equals(((ILcdGML3AbstractGML) object).getId())) {
          return object;
        }
      }
    }
    return null;
  }

}
