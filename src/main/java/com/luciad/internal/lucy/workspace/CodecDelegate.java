/*
 * Saves and restores which application panes a workspace holds, as one properties entry that lists
 * pane references. encode walks the pane manager of the Lucy environment and keeps the panes the
 * given object codec accepts. It asks the workspace codec for a reference to each of those panes
 * and writes the references as a string array under the prefix plus "applicationPanes". decode
 * reads that array back and hands each reference to the workspace codec. Other codecs can call the
 * static pair directly to read or write a shared properties object.
 */
package com.luciad.internal.lucy.workspace;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyApplicationPane;
import com.luciad.lucy.gui.TLcyApplicationPaneManager;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodecDelegate;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class CodecDelegate extends ALcyWorkspaceCodecDelegate {

  private final String uid;
  private final String prefix;
  private final ALcyWorkspaceObjectCodec applicationPaneObjectCodec;
  private final ILcyLucyEnv fLucyEnv;

  public CodecDelegate(String aUID, String aPrefix, ILcyLucyEnv aLucyEnv, ALcyWorkspaceObjectCodec aApplicationPaneObjectCodec) {
    uid = aUID;
    prefix = aPrefix;
    fLucyEnv = aLucyEnv;
    applicationPaneObjectCodec = aApplicationPaneObjectCodec;
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public void encode(ALcyWorkspaceCodec aWSCodec, OutputStream aOut) throws IOException {
    // A fresh properties object is made on each call, so the stream holds only the pane list.
    ALcyProperties config = new TLcyStringProperties();
    encodeApplicationPanes(fLucyEnv, aWSCodec, applicationPaneObjectCodec, prefix, config);
    new TLcyStringPropertiesCodec().encode(config, aOut);
  }

  @Override
  public void decode(ALcyWorkspaceCodec aWSCodec, InputStream aIn) throws IOException {
    // A stream without the pane entry decodes to an empty array, so nothing is restored.
    decodeApplicationPanes(aWSCodec, new TLcyStringPropertiesCodec().decode(aIn), prefix);
  }

  //Application Panes
  public static void encodeApplicationPanes(ILcyLucyEnv aLucyEnv, ALcyWorkspaceCodec aWSCodec, ALcyWorkspaceObjectCodec aApplicationPaneObjectCodec, String aPrefix, ALcyProperties aPropertiesSFCT) throws IOException {
    TLcyApplicationPaneManager applicationPaneManager = aLucyEnv.getUserInterfaceManager().getApplicationPaneManager();
    encodeApplicationPanes(applicationPaneManager, aWSCodec, aApplicationPaneObjectCodec, aPrefix, aPropertiesSFCT);
  }

  public static void encodeApplicationPanes(TLcyApplicationPaneManager aApplicationPaneManager, ALcyWorkspaceCodec aWSCodec, ALcyWorkspaceObjectCodec aApplicationPaneObjectCodec, String aPrefix, ALcyProperties aPropertiesSFCT) throws IOException {
    List refs = new ArrayList();
    for (int i = 0; i < aApplicationPaneManager.getApplicationPaneCount(); i++) {
      ILcyApplicationPane app_pane = aApplicationPaneManager.getApplicationPane(i);
      // The parent is passed as null, so the object codec judges each pane on its own; panes it
      // rejects are left out of the workspace.
      if (aApplicationPaneObjectCodec.canEncodeObject(aWSCodec, app_pane, null)) {
        String app_pane_ref = aWSCodec.encodeReference(app_pane);
        // A null reference is skipped rather than stored. With no encodable panes an empty array
        // is still written.
        if (app_pane_ref != null) {
          refs.add(app_pane_ref);
        }
      }
    }
    String[] value = (String[]) refs.toArray(new String[refs.size()]);
    aPropertiesSFCT.putStringArray(aPrefix + "applicationPanes", value);
  }

  public static void decodeApplicationPanes(ALcyWorkspaceCodec aWSCodec, ALcyProperties aProperties, String aPrefix) throws IOException {
    String[] defaultValue = new String[] {};
    String[] pane_refs = aProperties.getStringArray(aPrefix + "applicationPanes", defaultValue);
    for (int i = 0; i < pane_refs.length; i++) {
      String pane_ref = pane_refs[i];
      // The return value is discarded, so whatever restoring a pane needs is left to
      // decodeReference itself.
      aWSCodec.decodeReference(pane_ref);
    }
  }

}
