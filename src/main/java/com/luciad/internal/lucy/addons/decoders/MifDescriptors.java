package com.luciad.internal.lucy.addons.decoders;

import com.luciad.format.mif.TLcdMIFModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.TLcdMultilevel2DBoundsIndexedModel;
import com.luciad.model.TLcdMultilevelTiledModelDescriptor;

/**
 * Static helper for finding the MIF descriptor of a model.
 */
public final class MifDescriptors {

  /**
   * Returns the given descriptor as a MIF descriptor, or null if the given descriptor is not a MIF descriptor.
   * <p>
   * This method will return a MIF Descriptor when the given descriptor is a MIF Descriptor or when the given descriptor is a
   * Multilevel Tiled descriptor wrapping a MIF Descriptor around level 0 of its pyramid.
   * </p>
   *
   * @param aModel A model with an {@link ILcdModel#getModelDescriptor() associated ModelDescriptor}.
   * @return the descriptor as a MIF descriptor, or null if the given descriptor is not a MIF descriptor.
   */
  public static TLcdMIFModelDescriptor toMifDescriptor(ILcdModel aModel) {
    ILcdModelDescriptor descriptor = aModel.getModelDescriptor();

    if (descriptor instanceof TLcdMIFModelDescriptor) {
      return (TLcdMIFModelDescriptor) descriptor;
    }

    // Both the descriptor and the model type must match before level 0 is read. A model with no
    // levels yields null.
    if (descriptor instanceof TLcdMultilevelTiledModelDescriptor && aModel instanceof TLcdMultilevel2DBoundsIndexedModel) {
      TLcdMultilevel2DBoundsIndexedModel multi_model = (TLcdMultilevel2DBoundsIndexedModel) aModel;
      if (multi_model.getLevelCount() > 0) {
        // Only level 0 is examined; the other levels of the pyramid are not checked.
        ILcdModelDescriptor sub_descriptor = multi_model.getModelAt(0).getModelDescriptor();
        if (sub_descriptor instanceof TLcdMIFModelDescriptor) {
          return (TLcdMIFModelDescriptor) sub_descriptor;
        }
      }
    }
    return null;
  }
}
