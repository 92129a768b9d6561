package com.luciad.internal.lucy.addons.modelcustomizer;

import com.luciad.lucy.gui.ILcyApplicationPane;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodecDelegate;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The codec delegate responsible for encoding / decoding the sibling application panes with the {@link ApplicationPaneObjectCodec}.
 */
public class ModelCustomizerCodecDelegate extends ALcyWorkspaceCodecDelegate {

  private static final String APPLICATION_PANES = "applicationPanes";

  private final String uid;
  private final String prefix;
  private final List<ApplicationPaneOwner> applicationPaneOwners = new ArrayList<ApplicationPaneOwner>();
  private final boolean legacyCodec;

  /**
   * The default is non-legacy, so encode writes the registered panes.
   */
  public ModelCustomizerCodecDelegate(String aUID, String aPrefix) {
    this(aUID, aPrefix, false);
  }

  public ModelCustomizerCodecDelegate(String aUID, String aPrefix, boolean aLegacyCodec) {
    uid = aUID;
    prefix = aPrefix;
    legacyCodec = aLegacyCodec;
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public void encode(ALcyWorkspaceCodec aWSCodec, OutputStream aOut) throws IOException {
    // A legacy delegate encodes nothing, but decode still reads any stored references.
    if (!legacyCodec) {
      //
      // Encode the application panes whose owners were registered.
      //
      List<String> appPaneRefs = new ArrayList<String>();
      // Owners are visited in registration order. Panes the workspace codec cannot reference are
      // skipped without error.
      for (ApplicationPaneOwner owner : applicationPaneOwners) {
        ILcyApplicationPane applicationPane = owner.getApplicationPane();
        if (aWSCodec.canEncodeReference(applicationPane)) {
          String paneRef = aWSCodec.encodeReference(applicationPane);
          appPaneRefs.add(paneRef);
        }
      }
      TLcyStringProperties properties = new TLcyStringProperties();
      properties.putStringArray(prefix + APPLICATION_PANES, appPaneRefs.toArray(new String[appPaneRefs.size()]));
      new TLcyStringPropertiesCodec().encode(properties, aOut);
    }
  }

  @Override
  public void decode(ALcyWorkspaceCodec aWSCodec, InputStream aIn) throws IOException {
    //
    // Just decode the objects.
    // The actual action is triggered when the object codec wants to decode one of these references.
    //
    ALcyProperties properties = new TLcyStringPropertiesCodec().decode(aIn);
    // A missing key yields an empty array, so nothing is decoded.
    String[] appPaneRefs = properties.getStringArray(prefix + APPLICATION_PANES, new String[0]);
    for (String ref : appPaneRefs) {
      // The result is ignored. Decoding the reference makes the object codec rebuild the pane as a
      // side effect.
      aWSCodec.decodeReference(ref);
    }
  }

  /**
   * Adds an application pane owner to be able to encode the associated application pane.
   *
   * @param aApplicationPaneOwner An application pane owner.
   */
  public void registerOwner(ApplicationPaneOwner aApplicationPaneOwner) {
    // The list does not check for duplicates. An owner registered twice is kept twice, and
    // unregisterOwner then removes only one entry.
    applicationPaneOwners.add(aApplicationPaneOwner);
  }

  /**
   * Removes the given application pane owner.
   *
   * @param aApplicationPaneOwner An application pane owner to be removed.
   */
  public void unregisterOwner(ApplicationPaneOwner aApplicationPaneOwner) {
    applicationPaneOwners.remove(aApplicationPaneOwner);
  }

  /**
   * Gets a list of all owners to which an application pane codec is attached.
   *
   * @return A list of owners.
   */
  public List<ApplicationPaneOwner> getOwners() {
    // This is a read-only view, not a copy, so it reflects later register and unregister calls.
    return Collections.unmodifiableList(applicationPaneOwners);
  }
}
