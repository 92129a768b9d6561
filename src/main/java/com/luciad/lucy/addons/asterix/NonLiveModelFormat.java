package com.luciad.lucy.addons.asterix;

import com.luciad.format.asterix.TLcdASTERIXFilteredModel;
import com.luciad.internal.lucy.addons.asterix.AsterixModelFilters;
import com.luciad.internal.lucy.format.TLcyMutableFileFormatWrapperInternal;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelContainer;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.ILcdModelTreeNode;
import com.luciad.model.TLcdModelList;
import com.luciad.util.ILcdFilter;

import java.io.Serializable;

/**
 * Auto-save format wrapper whose filter excludes live ASTERIX models. It attaches change listeners
 * to the unfiltered models behind filtered ones.
 */
class NonLiveModelFormat extends TLcyMutableFileFormatWrapperInternal {

  NonLiveModelFormat(ALcyFormat aFormat, boolean aAutoSave) {
    // The intersection cast makes the lambda serializable, which a plain lambda is not.
    super(aFormat, aAutoSave, false, (ILcdFilter<ILcdModel> & Serializable) aModel -> !AsterixModelFilters.isLiveModel(aModel));
  }

  @Override
  protected void attachListener(ILcdModel aModel, ILcdModelListener aListener) {
    // The listener is attached to the underlying unfiltered models instead of the filtered ones
    if (aModel instanceof TLcdModelList) {
      // For a model list, attach the listener to each of its child models
      attachListenerToContainer((ILcdModelContainer) aModel, aListener);
    } else {
      // Attach the listener to the unfiltered model instead of the filtered one.
      ILcdModel unfilteredModel = getUnfilteredModel2(aModel);
      // The filtered listener is created against the unfiltered model, not against aModel.
      unfilteredModel.addModelListener(createFilteredListener(unfilteredModel, aListener));

      // If the given model is a container, we also attach a listener to its children
      if (aModel instanceof ILcdModelTreeNode) {
        ILcdModelTreeNode model = (ILcdModelTreeNode) aModel;
        // A tree node thus gets a listener on its own unfiltered model plus one on each child's
        // unfiltered model.
        attachListenerToContainer((ILcdModelContainer) model, aListener);
      }
    }
  }

  private void attachListenerToContainer(ILcdModelContainer aModel, ILcdModelListener aListener) {
    for (int i = 0; i < aModel.modelCount(); i++) {
      ILcdModel unfilteredModel = getUnfilteredModel2(aModel.getModel(i));
      // Each child's listener is created against the container, not against the child.
      unfilteredModel.addModelListener(createFilteredListener((ILcdModel) aModel, aListener));
    }
  }

  private ILcdModel getUnfilteredModel2(ILcdModel aModel) {
    ILcdModel unfilteredModel = aModel;
    // Any other model is returned unchanged.
    if (aModel instanceof TLcdASTERIXFilteredModel) {
      unfilteredModel = (ILcdModel) ((TLcdASTERIXFilteredModel) aModel).getUnfilteredModel();
    }
    return unfilteredModel;
  }

}
