/*
 * Converts a TLcyDomainObjectContext stored under one property key to and from a string array of
 * workspace references, so the context can be written out with a workspace and rebuilt on load.
 * convertBeforeEncode replaces the context with the strings built by encodeContext, and
 * convertAfterDecode replaces the strings with the context rebuilt by decodeContext. The storeView
 * flag fixes the array at three entries (object, model, layer) or four (plus view), so the codec
 * that decodes must use the same flag as the one that encoded. When a conversion cannot complete,
 * the key is removed rather than left with a half-converted value.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.internal.lucy.util.properties.codec.WorkspacePropertyConverter;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.model.ILcdModel;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.io.IOException;

/**
 * Codec for TLcyDomainObjectContext instances. It expects the key on which the string array is found.
 */

public class DomainContextCodec
    implements WorkspacePropertyConverter {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(DomainContextCodec.class.getName());

  /**
   * Property key that holds the context before encoding and the string array after it; both
   * directions read and write this same key.
   */
  private String key;
  private boolean storeView;

  public DomainContextCodec(String aKey) {
    // Defaults to storing the view, which gives four-element arrays.
    this(aKey, true);
  }

  /**
   * Constructor.
   *
   * @param aKey      the key for this property
   * @param aStoreView true if a view should be stored in the domain object context otherwise false.
   */
  public DomainContextCodec(String aKey, boolean aStoreView) {
    key = aKey;
    storeView = aStoreView;
  }

  /**
   * Takes effect on the next conversion; a value already stored under the old key is not moved.
   */
  public void setKey(String aKey) {
    key = aKey;
  }

  @Override
  public void convertBeforeEncode(ALcyWorkspaceCodec aWSCodec, ALcyProperties aPropertiesSFCT) {
    // If there is no context, no codec, or encoding yields null, the key is removed below, so no
    // context object is left in the properties being written.
    TLcyDomainObjectContext context = (TLcyDomainObjectContext) aPropertiesSFCT.get(key, null, TLcyDomainObjectContext.class);
    String[] context_strings = null;
    if (context != null && aWSCodec != null) {
      context_strings = encodeContext(context, aWSCodec, storeView);
    }
    if (context_strings != null) {
      aPropertiesSFCT.putStringArray(key, context_strings);
    }
    else {
      aPropertiesSFCT.remove(key);
    }
  }

  @Override
  public void convertAfterDecode(ALcyWorkspaceCodec aWSCodec, ALcyProperties aPropertiesSFCT) {
    // A missing array or a missing codec leaves the properties untouched; only an array that is
    // present but fails to decode causes the key to be removed.
    String[] context_strings = aPropertiesSFCT.getStringArray(key, null);
    if (context_strings != null && aWSCodec != null) {
      TLcyDomainObjectContext context = decodeContext(context_strings, aWSCodec, storeView);
      if (context != null) {
        aPropertiesSFCT.put(key, context, TLcyDomainObjectContext.class);
      }
      else {
        aPropertiesSFCT.remove(key);
      }
    }
  }

  private static String[] encodeContext(TLcyDomainObjectContext aObjectContext, ALcyWorkspaceCodec aWSCodec, boolean aStoreView) {
    try {
      // The domain object is encoded relative to its model, while model, layer and view are
      // encoded with a null context; decodeContext decodes each string on its own.
      String str_object = aWSCodec.encodeReference(aObjectContext.getDomainObject(), aObjectContext.getModel());
      String str_model = aWSCodec.encodeReference(aObjectContext.getModel(), null);
      String str_layer = aWSCodec.encodeReference(aObjectContext.getLayer(), null);
      String str_view = null;

      if (aStoreView) {
        str_view = aWSCodec.encodeReference(aObjectContext.getView(), null);
      }
      if (aStoreView) {
        // Every encoded string must be non-null; one reference that cannot be encoded discards the
        // whole context.
        if (str_object != null && str_model != null && str_layer != null && str_view != null) {
          return new String[]{
              str_object, str_model, str_layer, str_view};
        }
        else {
          return null;
        }
      }
      else {
        if (str_object != null && str_model != null && str_layer != null) {
          return new String[]{
              str_object, str_model, str_layer};
        }
        else {
          return null;
        }
      }
    } catch (IOException e) {
      // The caller gets the same null as for a missing reference, so the property is removed.
      sLogger.error("Could not encode DomainContext object.");
      return null;
    }
  }

  private static TLcyDomainObjectContext decodeContext(String[] aStringContext, ALcyWorkspaceCodec aWSCodec, boolean aStoreView) {
    try {
      // Reads by position, in the order encodeContext wrote them; the array needs at least three
      // entries, or four when the view is stored.
      String str_object = aStringContext[0];
      String str_model = aStringContext[1];
      String str_layer = aStringContext[2];
      String str_view = null;
      if (aStoreView) {
        str_view = aStringContext[3];
      }

      Object object;
      ILcdModel model;
      ILcdLayer layer;
      ILcdView view;

      if (aStoreView) {
        if (str_object == null || str_model == null || str_layer == null || str_view == null) {
          return null;
        }
        object = aWSCodec.decodeReference(str_object);
        model = (ILcdModel) aWSCodec.decodeReference(str_model);
        // Only the object and the model must resolve; a layer or view that decodes to null is
        // still passed into the new context.
        if (object == null || model == null) {
          return null;
        }
        layer = (ILcdLayer) aWSCodec.decodeReference(str_layer);
        view = (ILcdView) aWSCodec.decodeReference(str_view);
        return new TLcyDomainObjectContext(object, model, layer, view);
      }
      else {
        if (str_object == null || str_model == null || str_layer == null) {
          return null;
        }
        object = aWSCodec.decodeReference(str_object);
        model = (ILcdModel) aWSCodec.decodeReference(str_model);
        if (object == null || model == null) {
          return null;
        }
        layer = (ILcdLayer) aWSCodec.decodeReference(str_layer);
        return new TLcyDomainObjectContext(object, model, layer, null);
      }
    } catch (IOException e) {
      sLogger.error("Could not decode DomainContext object.");
      return null;
    }

  }
}
