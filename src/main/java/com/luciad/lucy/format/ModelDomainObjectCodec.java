package com.luciad.lucy.format;

import com.luciad.internal.lucy.codec.DelegatingCodec;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.context.ModelMetaDataContext;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;

class ModelDomainObjectCodec extends DelegatingCodec {

  final TLcySafeGuardFormatWrapper wrapper;

  public ModelDomainObjectCodec(TLcySafeGuardFormatWrapper wrapper, ALcyWorkspaceObjectCodec codec) {
    super(codec);
    this.wrapper = wrapper;
  }

  /**
   * Only a ILcyCustomizerPanel whose object is a ModelMetaDataContext for a model of this format can
   * be encoded. The delegate's canEncodeObject is asked only after the format check passes.
   */
  public boolean canEncodeObject(ALcyWorkspaceCodec workspaceCodec, Object o, Object o1) {
    if (o instanceof ILcyCustomizerPanel) {
      Object object = ((ILcyCustomizerPanel) o).getObject();
      if (object instanceof ModelMetaDataContext) {
        ModelMetaDataContext metaDataContext = (ModelMetaDataContext) object;
        return wrapper.isModelOfFormat(metaDataContext.getModel()) && super.canEncodeObject(workspaceCodec, o, o1);
      } else {
        return false;
      }
    } else {
      return false;
    }
  }
}
