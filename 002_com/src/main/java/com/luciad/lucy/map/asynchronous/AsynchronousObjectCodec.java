/*
 * Workspace object codec that lets the delegate codec handle AsynchronousEditPanel proxies by
 * working on the panel each one wraps. Objects that are not customizer panels go straight to the
 * delegate. On decoding, any customizer panel the delegate creates is wrapped in a new
 * AsynchronousEditPanel, so restored workspaces get the asynchronous proxy again.
 */
package com.luciad.lucy.map.asynchronous;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.WorkspaceException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A workspace codec for the asynchronous proxy panels.
 *
 */
public class AsynchronousObjectCodec extends ALcyWorkspaceObjectCodec {

  public AsynchronousObjectCodec(ILcyLucyEnv aLucyEnv, ALcyWorkspaceObjectCodec aWorkspaceObjectCodec) {
    fLucyEnv = aLucyEnv;
    delegate = aWorkspaceObjectCodec;
  }

  ILcyLucyEnv fLucyEnv;

  private ALcyWorkspaceObjectCodec delegate;

  public String getUID() {
    // Reusing the delegate's UID means workspaces refer to both codecs by the same identifier.
    return delegate.getUID();
  }

  public boolean canEncodeObject(ALcyWorkspaceCodec aWorkspaceCodec, Object aObject, Object aObject1) {
    // A customizer panel that is not an AsynchronousEditPanel gives false here without asking the
    // delegate.
    return (!(aObject instanceof ILcyCustomizerPanel)) ? delegate.canEncodeObject(aWorkspaceCodec, aObject, aObject1) : (aObject instanceof AsynchronousEditPanel) && delegate.canEncodeObject(aWorkspaceCodec, ((AsynchronousEditPanel) aObject).getWrappedPanel(), aObject1);
  }

  public void encodeObject(ALcyWorkspaceCodec aWorkspaceCodec, Object aObject, Object aObject1, OutputStream aOutputStream) throws IOException, WorkspaceException {
    // Matches canEncodeObject: non-panels go to the delegate unchanged, proxies are unwrapped, and
    // other customizer panels are not written.
    if (!(aObject instanceof ILcyCustomizerPanel)) {
        delegate.encodeObject(aWorkspaceCodec, aObject, aObject1, aOutputStream);
      } else if (aObject instanceof AsynchronousEditPanel) {
        delegate.encodeObject(aWorkspaceCodec, ((AsynchronousEditPanel) aObject).getWrappedPanel(), aObject1, aOutputStream);
      }
  }

  public Object createObject(ALcyWorkspaceCodec aWorkspaceCodec, Object aObject, InputStream aInputStream) throws IOException, WorkspaceException {
    // The delegate builds the object first; only its result decides whether wrapping is needed.
    Object decodedObject = delegate.createObject(aWorkspaceCodec, aObject, aInputStream);
    if (!(decodedObject instanceof ILcyCustomizerPanel)) {
      return decodedObject;
    } else {
      final Object[] result = new Object[1];
      // result[0] is read right after this call, so it depends on invokeAndWait having run the
      // wrapping task by then.
      TLcdAWTUtil.invokeAndWait(
          new WrapEditPanelTask(this,result,decodedObject)
      );
      return result[0];
    }
  }

  public void decodeObject(ALcyWorkspaceCodec aWorkspaceCodec, Object aObject, Object aObject1, InputStream aInputStream) throws IOException, WorkspaceException {
    // Same routing as encodeObject, so data written for a wrapped panel is read back into that
    // wrapped panel.
    if (!(aObject instanceof ILcyCustomizerPanel)) {
        delegate.decodeObject(aWorkspaceCodec, aObject, aObject1, aInputStream);
      } else if (aObject instanceof AsynchronousEditPanel) {
        delegate.decodeObject(aWorkspaceCodec, ((AsynchronousEditPanel) aObject).getWrappedPanel(), aObject1, aInputStream);
      }
  }
}
