/*
 * Runnable that applies decoded content to a pane through the owning codec and then restores the
 * content's extra details. Because run cannot throw checked exceptions, any failure is parked in
 * the owner's pendingException field, and the caller must clear and check that field around the
 * run.
 */
package com.luciad.internal.lucy.codec;

import com.luciad.lucy.gui.ApplicationPane;
import com.luciad.lucy.gui.ILcyApplicationPaneOwner;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.WorkspaceException;

import java.io.IOException;

class ContentRestorer implements Runnable {
  final ApplicationPane aApplicationPane;
  final ILcyApplicationPaneOwner aApplicationPaneGroup;
  final Object aContent;
  final ALcyWorkspaceCodec aWorkspaceCodec;
  final ALcyProperties aAttributes;
  final PaneCodecBase owner;

  ContentRestorer(PaneCodecBase aContainer, ApplicationPane aApplicationPane, ILcyApplicationPaneOwner aApplicationPaneGroup, Object aContent, ALcyWorkspaceCodec aWorkspaceCodec, ALcyProperties aAttributes) {
    this.owner = aContainer;
    this.aApplicationPane = aApplicationPane;
    this.aApplicationPaneGroup = aApplicationPaneGroup;
    this.aContent = aContent;
    this.aWorkspaceCodec = aWorkspaceCodec;
    this.aAttributes = aAttributes;
  }

  @Override
  public void run() {
    // Content is applied first, so it stays applied even when the detail restore below fails.
    owner.applyContent(aApplicationPane, aApplicationPaneGroup, aContent);
    try {
      owner.restoreContentDetails(aWorkspaceCodec, aApplicationPane, aContent, aApplicationPaneGroup, aAttributes);
    } catch (WorkspaceException e) {
      owner.pendingException = e;
    } catch (IOException e) {
      // Only I/O failures are logged here; workspace failures are handed back without logging.
      PaneCodecBase.sLogger.error(e.getMessage(), e);
      owner.pendingException = e;
    }
  }
}
