package com.luciad.internal.lucy.codec;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ApplicationPane;
import com.luciad.lucy.gui.ApplicationPaneManager;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.converter.PropertyFileCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodecDelegate;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Workspace codec for the application panes.
 * </p>
 */
public class ApplicationPanesCodec extends ALcyWorkspaceCodecDelegate {

  private final String uid;
  private final String panesKey;
  private final ALcyWorkspaceObjectCodec paneCodec;
  private final ILcyLucyEnv lucyEnv;

  /**
   * aPanesKey is used as the prefix of the "applicationPanes" key on both encoding and decoding.
   */
  public ApplicationPanesCodec(String aUid, String aPanesKey, ILcyLucyEnv aLucyEnv, ALcyWorkspaceObjectCodec aPaneCodec) {
    uid = aUid;
    panesKey = aPanesKey;
    lucyEnv = aLucyEnv;
    paneCodec = aPaneCodec;
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public boolean canEncode(ALcyWorkspaceCodec aContext) {
    // Returns true as soon as one pane is encodable, so nothing is saved when the pane codec
    // accepts none of them.
    ApplicationPaneManager aptManager = lucyEnv.getUserInterfaceManager().getApplicationPaneManager();
    ApplicationPane applicationPane;
    for (int i = 0; i < aptManager.getPaneCount(); i++) {
      applicationPane = aptManager.getPane(i);
      if (paneCodec.canEncodeObject(aContext, applicationPane, null)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void encode(ALcyWorkspaceCodec aContext, OutputStream aOutputStream) throws IOException {
    ALcyProperties properties = new TLcyStringProperties();
    // With panesKey "main." the references end up under "main.applicationPanes".
    encodePanes(lucyEnv, aContext, paneCodec, panesKey, properties);
    new PropertyFileCodec().store(properties, aOutputStream);
  }

  @Override
  public void decode(ALcyWorkspaceCodec aContext, InputStream aInputStream) throws IOException {
    ALcyProperties properties = new PropertyFileCodec().loadFromStream(aInputStream);
    // Panes are restored only through decodeReference; this codec never adds any itself.
    decodePanes(aContext, properties, panesKey);
  }

  /**
   * Encodes the application panes for a given codec and set with the given prefix.
   * @param aLucyEnv ILcyLucyEnv instance containing the panes.
   * @param aContext Context used to encode the references.
   * @param aPaneCodec Codec used to encode the panes.
   * @param aPrefix Prefix used to append to the unique identifier.
   * @param aProperties Properties in which the encoded references must be saved.
   * @throws IOException If there was an exception while encoding the references.
   */
  public static void encodePanes(ILcyLucyEnv aLucyEnv, ALcyWorkspaceCodec aContext, ALcyWorkspaceObjectCodec aPaneCodec, String aPrefix, ALcyProperties aProperties)
      throws IOException {
    encodePanes(aLucyEnv.getUserInterfaceManager().getApplicationPaneManager(), aContext, aPaneCodec, aPrefix, aProperties);
  }

  /**
   * Encodes the application panes for a given codec and set with the given prefix.
   * @param aPaneManager ApplicationPaneManager instance containing the panes.
   * @param aContext Context used to encode the references.
   * @param aPaneCodec Codec used to encode the panes.
   * @param aPrefix Prefix used to append to the unique identifier.
   * @param aProperties Properties in which the encoded references must be saved.
   * @throws IOException If there was an exception while encoding the references.
   */
  public static void encodePanes(ApplicationPaneManager aPaneManager, ALcyWorkspaceCodec aContext, ALcyWorkspaceObjectCodec aPaneCodec, String aPrefix,
                             ALcyProperties aProperties) throws IOException {
    List referenceList = new ArrayList();
    ApplicationPane applicationPane;
    String ref;
    // References keep the manager's pane order.
    for (int i = 0; i < aPaneManager.getPaneCount(); i++) {
      applicationPane = aPaneManager.getPane(i);
      if (aPaneCodec.canEncodeObject(aContext, applicationPane, null)) {
        ref = aContext.encodeReference(applicationPane);
        // Panes the context gives no reference for are left out of the saved list.
        if (ref != null) {
          referenceList.add(ref);
        }
      }
    }
    String[] references = (String[]) referenceList.toArray(new String[referenceList.size()]);
    // Always written, as an empty list when no pane could be referenced.
    aProperties.putStringArray(aPrefix + "applicationPanes", references);
  }

  /**
   * Decodes the saved application panes from the given properties for the given codec using the given prefix to
   * retrieve the properties.
   * @param aContext Context used when decoding the references.
   * @param aProperties Properties from which the panes must be decoded.
   * @param aPrefix Prefix used to get the references from the properties.
   * @throws IOException If there is an exception while decoding the references.
   */
  public static void decodePanes(ALcyWorkspaceCodec aContext, ALcyProperties aProperties, String aPrefix) throws IOException {
    // A missing key gives an empty array, so nothing is decoded.
    String[] referencesToPanes = aProperties.getStringArray(aPrefix + "applicationPanes", new String[0]);
    for (int i = 0; i < referencesToPanes.length; i++) {
      // only the decoding itself is needed; the returned pane is not used here
      aContext.decodeReference(referencesToPanes[i]);
    }
  }
}
