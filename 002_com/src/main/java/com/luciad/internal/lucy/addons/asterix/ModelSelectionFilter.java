/*
 * Accepts a model whose kind is in the requested set. Static models need STATIC and dynamic models
 * need DYNAMIC. A node model of class o whose descriptor is an at needs NODES, and all of its
 * children from ebe must pass the same test recursively. Every other model, including null, is
 * rejected.
 */
package com.luciad.internal.lucy.addons.asterix;

import com.luciad.format.asterix.at;
import com.luciad.internal.lucy.model.ModelWrapper;
import com.luciad.model.ILcdModel;
import com.luciad.model.o;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.ILcdFilter;

import java.util.List;
import java.util.Set;

/**
 * A filter to select models based on their model descriptor.
 *
 */
class ModelSelectionFilter implements ILcdFilter<ILcdModel> {

  /**
   * This holds the set that createFilter built, and it is kept as given.
   */
  final Set kinds;

  ModelSelectionFilter(Set  aKinds) {
    kinds = aKinds;
  }

  public boolean acceptsModel(ILcdModel aModel) {
    return matchesModel(aModel);
  }

  private boolean matchesModel(ILcdModel aModel) {
    if (AsterixModels.isStaticModel(aModel)) {
      return kinds.contains(FilterKind.STATIC);
    } else if (AsterixModels.isDynamicModel(aModel)) {
      return kinds.contains(FilterKind.DYNAMIC);
    } else if (aModel instanceof o) {
      ILcdModelDescriptor descriptor = aModel.getModelDescriptor();
      // Only this node branch unwraps a ModelWrapper; the static and dynamic checks above look at
      // the wrapper's own descriptor.
      if (aModel instanceof ModelWrapper) {
        descriptor = ((ModelWrapper) aModel).getWrappedModel().getModelDescriptor();
      }
      if (descriptor instanceof at) {
        // Include the node only if all of its child models match as well.
        boolean nodes = kinds.contains(FilterKind.NODES);
        List<ILcdModel> selected = ((o) aModel).ebe();
        // If NODES is missing, the children are never examined. An empty child list passes
        // allMatch, so an empty node is accepted when NODES is requested.
        return nodes && selected
            .stream()
            .allMatch(this::matchesModel);
      }
    }
    return false;
  }

  @Override
  public boolean accept(Object aModel) {
    // An argument that is not an ILcdModel makes this cast throw ClassCastException, while null
    // passes the cast and is rejected.
    return acceptsModel((ILcdModel) aModel);
  }
}
