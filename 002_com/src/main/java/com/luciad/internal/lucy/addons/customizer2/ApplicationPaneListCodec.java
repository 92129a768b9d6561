/*
 * Keeps a list of customizer pane records and saves them in a workspace as a string array of
 * references to their application panes, stored under one property key. On encode, each pane whose
 * application pane the workspace codec can reference becomes one reference string. On decode, each
 * stored reference is decoded again, and decoding it restores the referenced pane. A read-only
 * instance never offers to encode and writes nothing. The pane codecs share this list and look up
 * records through getPanes.
 */
package com.luciad.internal.lucy.addons.customizer2;

import com.luciad.lucy.gui.ApplicationPane;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.converter.PropertyFileCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodecDelegate;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ApplicationPaneListCodec extends ALcyWorkspaceCodecDelegate {

  /**
   * Appended to the prefix, so the prefix "cust." gives the key "cust.applicationPanes".
   */
  private static final String APPLICATION_PANES_KEY = "applicationPanes";
  private final String uid;
  private final String prefix;
  /**
   * List order is the order in which references are written; addPane allows duplicates, and
   * removePane drops the first equal entry.
   */
  private final List<CustomizerPaneInfo> panes = new ArrayList<CustomizerPaneInfo>();
  private final boolean readOnly;

  public ApplicationPaneListCodec( String uid, String aPrefix ) {
    this( uid, aPrefix, false );
  }

  public ApplicationPaneListCodec( String uid, String aPrefix, boolean aReadOnly ) {
    this.uid = uid;
    prefix = aPrefix;
    readOnly = aReadOnly;
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public boolean canEncode( ALcyWorkspaceCodec aContext ) {
    // Encoding is offered only when at least one pane can be referenced, so an empty list gives
    // false.
    if ( !readOnly ) {
      for ( CustomizerPaneInfo pane : panes ) {
        if ( aContext.canReferenceObject( pane.getApplicationPane() ) ) {
          return true;
        }
      }
    }

    return false;
  }

  @Override
  public void encode( ALcyWorkspaceCodec aContext, OutputStream aOutputStream ) throws IOException {
    if ( !readOnly ) {
      List<String> references = new ArrayList<String>();
      for ( CustomizerPaneInfo pane : panes ) {
        ApplicationPane applicationPane = pane.getApplicationPane();
        // Panes whose pane can't be encoded are skipped instead of failing, so the array can be
        // shorter than the list, and it is empty when none qualify.
        if ( aContext.canEncodeReference( applicationPane ) ) {
          references.add( aContext.encodeReference( applicationPane ) );
        }
      }

      TLcyStringProperties props = new TLcyStringProperties();
      props.putStringArray( prefix + APPLICATION_PANES_KEY, references.toArray( new String[ references.size() ] ) );
      new PropertyFileCodec().store( props, aOutputStream );
    }
  }

  @Override
  public void decode( ALcyWorkspaceCodec aContext, InputStream aInputStream ) throws IOException {
    PropertyFileCodec codec = new PropertyFileCodec();
    // A missing key yields an empty array, so the loop below does nothing.
    String[] paneRefs = codec.loadFromStream( aInputStream ).getStringArray( prefix + APPLICATION_PANES_KEY, new String[ 0 ] );
    // decoding each reference restores the referenced pane
    for ( String paneRef : paneRefs ) {
      aContext.decodeReference( paneRef );
    }
  }

  public void addPane( CustomizerPaneInfo aWorkspaceInfo ) {
    panes.add( aWorkspaceInfo );
  }

  public void removePane( CustomizerPaneInfo aWorkspaceInfo ) {
    panes.remove( aWorkspaceInfo );
  }

  public List<CustomizerPaneInfo> getPanes() {
    // Read-only view; callers change the list only through addPane and removePane.
    return Collections.unmodifiableList( panes );
  }

}
