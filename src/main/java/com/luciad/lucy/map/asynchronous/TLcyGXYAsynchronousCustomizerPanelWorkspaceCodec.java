/*
 * Wraps a delegate workspace object codec so that customizer panels are saved and restored through
 * the panel they wrap. On save, a TLcyGXYAsynchronousLayerCustomizerPanel is unwrapped and its
 * inner panel goes to the delegate, objects that are not customizer panels pass straight through,
 * and other customizer panels are not encoded. On load, the delegate builds the object, and a
 * customizer panel is wrapped again on the AWT event thread. decodeObject then fills that wrapper
 * through its inner panel, so it relies on the object that createObject returned.
 */
package com.luciad.lucy.map.asynchronous;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * <p>Simple codec implementation that is used to encode, create and decode a wrapped <code>ILcyCustomizerPanel</code></p>
 */
public class TLcyGXYAsynchronousCustomizerPanelWorkspaceCodec extends ALcyWorkspaceObjectCodec {

  /**
   * Handed to every wrapper panel that createObject builds.
   */
  private ILcyLucyEnv fLucyEnv;
  /**
   * Does all reading and writing of stream data; this codec only unwraps or wraps panels around
   * its calls.
   */
  private ALcyWorkspaceObjectCodec delegateCodec;

  public TLcyGXYAsynchronousCustomizerPanelWorkspaceCodec(ILcyLucyEnv aLucyEnv, ALcyWorkspaceObjectCodec aDelegateCodec) {
    fLucyEnv = aLucyEnv;
    delegateCodec = aDelegateCodec;
  }

  @Override
  public String getUID() {
    // Reuses the delegate's UID, so stored data is tagged as the delegate's.
    return this.delegateCodec.getUID();
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
    if (!(aObject instanceof ILcyCustomizerPanel)) {
      return this.delegateCodec.canEncodeObject(aWSCodec, aObject, aParent);
    } else if (aObject instanceof TLcyGXYAsynchronousLayerCustomizerPanel) {
      return this.delegateCodec.canEncodeObject(aWSCodec, ((TLcyGXYAsynchronousLayerCustomizerPanel) aObject).getWrappedPanel(), aParent);
    }
    // Other customizer panels are not encoded.
    return false;
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut) throws IOException, TLcyWorkspaceAbortedException {
    if (!(aObject instanceof ILcyCustomizerPanel)) {
      delegateCodec.encodeObject(aWSCodec, aObject, aParent, aOut);
    } else if (aObject instanceof TLcyGXYAsynchronousLayerCustomizerPanel) {
      delegateCodec.encodeObject(aWSCodec, ((TLcyGXYAsynchronousLayerCustomizerPanel) aObject).getWrappedPanel(), aParent, aOut);
    }
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {
    final Object panel = delegateCodec.createObject(aWSCodec, aParent, aIn);
    // A one-element array lets the anonymous runnable hand the new panel back, since captured
    // locals must be effectively final.
    final Object[] result = new Object[]{null};
    if (panel instanceof ILcyCustomizerPanel) {
      // Blocks until the wrapper is built on the event thread, so result[0] is set before it is
      // returned.
      TLcdAWTUtil.invokeAndWait(
          new Runnable() {
            @Override
            public void run() {
              result[0] = new TLcyGXYAsynchronousLayerCustomizerPanel(fLucyEnv, (ILcyCustomizerPanel) panel);
            }
          }
      );
      return result[0];
    } else {
      // Not a customizer panel: return the created object unchanged.
      return panel;
    }
  }

  @Override
  public void decodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {
    if (!(aObject instanceof ILcyCustomizerPanel)) {
      this.delegateCodec.decodeObject(aWSCodec, aObject, aParent, aIn);
    } else if (aObject instanceof TLcyGXYAsynchronousLayerCustomizerPanel) {
      // The delegate decodes into the inner panel that the wrapper from createObject was built
      // around.
      this.delegateCodec.decodeObject(aWSCodec, ((TLcyGXYAsynchronousLayerCustomizerPanel) aObject).getWrappedPanel(), aParent, aIn);
    }
  }
}
