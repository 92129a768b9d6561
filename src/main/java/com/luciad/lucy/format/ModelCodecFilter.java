/*
 * Narrows a delegating workspace codec so that it encodes only ILcdModel objects belonging to the
 * safe-guard wrapper's format.
 */
package com.luciad.lucy.format;

import com.luciad.internal.lucy.codec.DelegatingCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;

class ModelCodecFilter extends DelegatingCodec {

  final TLcySafeGuardFormatWrapper wrapper;

  public ModelCodecFilter(TLcySafeGuardFormatWrapper wrapper, ALcyWorkspaceObjectCodec codec) {
    super(codec);
    this.wrapper = wrapper;
  }

  public boolean canEncodeObject(ALcyWorkspaceCodec workspaceCodec, Object o, Object o1) {
    if (o instanceof ILcdModel) {
      ILcdModel model = (ILcdModel) o;
      // The format test runs first, so the delegate's canEncodeObject is asked only about models
      // of this format; non-model objects are refused outright.
      return wrapper.isModelOfFormat(model) && super.canEncodeObject(workspaceCodec, o, o1);
    } else {
      return false;
    }
  }
}
