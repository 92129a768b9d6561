package com.luciad.lucy.addons.map;

import com.luciad.internal.lucy.addons.map.AreaOfInterest;
import com.luciad.internal.lucy.addons.map.GotoAreaOfInterestAddOn;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.TLcdVectorModel;
import com.luciad.util.ILcdFilter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

/**
 * This class is an implementation of <code>ALcyWorkspaceObjectCodec</code> for <code>ILcdModel</code> type model objects with <code>AreaOfInterest</code> type.
 *
 */
class AreaOfInterestModelCodec extends ALcyWorkspaceObjectCodec {

  /**
   * Identifies this codec within the workspace; returned unchanged by getUID.
   */
  private final String uid;
  private ILcyLucyEnv fLucyEnv;
  private final ILcdFilter aoiFilter = new AreaOfInterestModelFilter();

  public AreaOfInterestModelCodec(final String aUID, ILcyLucyEnv aLucyEnv) {
    uid = aUID;
    fLucyEnv = aLucyEnv;
  }

  public String getUID() {
    return uid;
  }

  /**
   * Accepts any model whose descriptor type name is "AreaOfInterest", whatever elements it holds.
   */
  public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
    return aoiFilter.accept(aObject);
  }

  public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut) throws IOException {
    TLcyStringProperties properties = new TLcyStringProperties();
    // Assumes every accepted model is a TLcdVectorModel; another ILcdModel passing the filter
    // would fail this cast.
    TLcdVectorModel model = (TLcdVectorModel) aObject;
    // The returned reference is discarded; the call only makes sure the descriptor is registered
    // with the workspace.
    aWSCodec.encodeReference(model.getModelDescriptor()); //register the model descriptor
    // Elements are numbered from 1, and only AreaOfInterest elements use up a number, so skipped
    // elements leave no gaps.
    int counter = 1;
    boolean all_aois_encoded = true;
    for (Enumeration elements = model.elements(); elements.hasMoreElements(); ) {
      Object aoi = elements.nextElement();
      if (aoi instanceof AreaOfInterest) {
        GotoAreaOfInterestAddOn.storeAreaOfInterest((AreaOfInterest) aoi, counter++, properties);
      } else {
        // Other elements are left out of the output, and a single warning is logged after the loop
        // instead of one per element.
        all_aois_encoded = false;
      }
    }
    if (!all_aois_encoded) {
      aWSCodec.getLogListener().warn(this, "Not all Areas of Interest could be encoded.");
    }
    // An empty model still writes a properties block, so decodeObject always has something to
    // read.
    new TLcyStringPropertiesCodec().encode(properties, aOut);
  }

  public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException {
    // Only an empty model is made here; its contents are filled in later by decodeObject.
    return new TLcdVectorModel(); //the new model and its descriptor are created in the decode process
  }

  /**
   * The model must be initialized before its areas are decoded into it.
   */
  public void decodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, InputStream aIn) throws IOException {
    ALcyProperties configuration = new TLcyStringPropertiesCodec().decode(aIn);
    TLcdVectorModel model = (TLcdVectorModel) aObject;
    // Set the required model properties on the AOI model
    GotoAreaOfInterestAddOn.initModelDescriptor(model);
    // Decode an area of interests from the configuration
    GotoAreaOfInterestAddOn.loadAreasOfInterest(model, configuration, fLucyEnv);
  }
}
