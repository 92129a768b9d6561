/*
 * Saves an application pane as a workspace reference to its content and rebuilds the pane from
 * that reference. Content is fetched and applied on the AWT thread through invokeAndWait, using
 * the ContentGetter and ContentRestorer runnables. Subclasses supply createContent and
 * applyContent, and may override the two detail hooks to store or restore extra properties.
 * Checked exceptions from the restore runnable come back to the caller through the
 * pendingException field.
 */
package com.luciad.internal.lucy.codec;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ApplicationPane;
import com.luciad.lucy.gui.ILcyApplicationPaneOwner;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.WorkspaceException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;

/**
 * Common functionality for application pane codecs that store a reference to the pane content.
 */
public abstract class PaneCodecBase
    extends AbstractPaneCodec {

  static Logger sLogger = LoggerFactory.getLogger(PaneCodecBase.class.getName());

  private static final String contentKey = "content";

  // Hack to throw a checked exception out of a runnable
  IOException pendingException = null;

  protected PaneCodecBase(String aUID, String aContentKey, ILcyLucyEnv aLucyEnv, int aState) {
    super(aUID, aContentKey, aLucyEnv, aState);
  }

  private Object fetchContent(final ApplicationPane aApplicationPane) {
    // A one-element array lets the runnable hand its result back across the invokeAndWait call.
    final Object[] result = new Object[1];
    TLcdAWTUtil.invokeAndWait(new ContentGetter(this, result, aApplicationPane));
    return result[0];
  }

  @Override
  protected boolean acceptsPane(ApplicationPane aPane, ALcyWorkspaceCodec aWorkspaceCodec) {
    Object content = fetchContent(aPane);
    if (content == null) {
      return false;
    }
    return aWorkspaceCodec.canEncodeReference(content);
  }

  @Override
  protected void encodePaneDetails(ApplicationPane aApplicationPane, ALcyWorkspaceCodec aWorkspaceCodec, ALcyProperties aAttributes) throws IOException, WorkspaceException {
    Object content = fetchContent(aApplicationPane);
    if (content == null) {
      throw new IOException("Cannot encode object[" + aApplicationPane + "] because can't find content");
    }
    if (aWorkspaceCodec.canEncodeReference(content)) {
      // The reference is stored under prefix plus content before the subclass hook adds its own
      // properties.
      aAttributes.putString(getPrefix() + contentKey, aWorkspaceCodec.encodeReference(content));
      encodeContentDetails(aWorkspaceCodec, content, aApplicationPane, aAttributes);
    } else {
      throw new IOException("Cannot encode object[" + aApplicationPane + "] because cannot encode content[" + content + "]");
    }
  }

  /**
   * Hook that does nothing by default; subclasses can add content-specific properties to the same
   * attribute set.
   */
  protected void encodeContentDetails(ALcyWorkspaceCodec aWorkspaceCodec, Object aContent, ApplicationPane aApplicationPane, ALcyProperties aModelProperties) throws IOException, WorkspaceException {

  }

  @Override
  protected void restorePaneDetails(ALcyProperties aAttributes, ALcyWorkspaceCodec aWorkspaceCodec, final ApplicationPane aApplicationPane, ILcyApplicationPaneOwner aApplicationPaneGroup) throws IOException, WorkspaceException {
    String contentRef = aAttributes.getString(getPrefix() + contentKey, null);
    // decodeReference gets the stored string as is, or null when the key is missing. A null result
    // only logs a warning and leaves the pane unrestored.
    Object content = aWorkspaceCodec.decodeReference(contentRef);
    if (content != null) {
      // Cleared before the run so that a failure left over from an earlier restore is not
      // rethrown.
      pendingException = null;
      TLcdAWTUtil.invokeAndWait(new ContentRestorer(this, aApplicationPane, aApplicationPaneGroup, content, aWorkspaceCodec, aAttributes));
      if (pendingException != null) {
        // Wraps the stored failure in a new IOException with the same message, keeps the original
        // as its cause, and clears the field before throwing.
        IOException tmp = new IOException(pendingException.getMessage());
        tmp.initCause(pendingException);

        pendingException = null;
        throw tmp;
      }
    } else {
      aWorkspaceCodec.getLogListener().warn(this, "Cannot restore application pane because cannot decode content[" + contentRef + "]");
    }
  }

  /**
   * Runs on the AWT thread after applyContent; the default does nothing.
   */
  protected void restoreContentDetails(ALcyWorkspaceCodec aWorkspaceCodec, ApplicationPane aApplicationPane, Object aContent, ILcyApplicationPaneOwner aApplicationPaneGroup, ALcyProperties aModelProperties) throws IOException, WorkspaceException {

  }

  /**
   * Called on the AWT thread; returning null makes the pane unacceptable and makes encoding fail.
   */
  protected abstract Object createContent(final ApplicationPane aApplicationPane);

  protected abstract void applyContent(ApplicationPane aApplicationPane, ILcyApplicationPaneOwner aApplicationPaneGroup, Object aContent);

}
