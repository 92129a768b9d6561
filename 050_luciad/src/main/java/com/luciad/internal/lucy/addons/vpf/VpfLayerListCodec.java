/*
 * Codec that decodes a stored VPF layer list through its superclass w, configured with its UID,
 * node key, key prefix and a VpfLayerNodeFactory, and then removes one level of nesting. After
 * decoding, unwrapNestedLists walks the list tree from depth 1. At depth 4, if the first child
 * list's first entry has a VPF model, it replaces every child of that list with the child's first
 * layer.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.format.vpf.TLcdVPFModelDescriptor;
import com.luciad.internal.lucy.map.bo;
import com.luciad.internal.lucy.p.w;
import com.luciad.lucy.c.a;
import com.luciad.lucy.c.p;
import com.luciad.view.gxy.A;
import com.luciad.view.gxy.E;

import java.io.IOException;
import java.io.InputStream;

public class VpfLayerListCodec extends w {
  private static final String LIST_CODEC_UID = "com.luciad.lucy.addons.vpf.TLcyVPFDecoderAddOn.GXYLayerListCodec";
  private static final String LIST_PREFIX = "TLcyVPFDecoderAddOn.layerList.";

  public VpfLayerListCodec() {
    super("com.luciad.lucy.addons.vpf.TLcyVPFDecoderAddOn.GXYLayerListCodec", "TLcyVPFDecoderAddOn.layerList.layerNode", "TLcyVPFDecoderAddOn.layerList.", new VpfLayerNodeFactory());
  }

  @Override
  public Object createObject(a context, Object target, InputStream in) throws IOException, p {
    bo layerList = (bo)super.createObject(context, target, in);
    if (layerList != null) {
      // The top list counts as depth 1, so unwrapping happens in lists three levels below it.
      this.unwrapNestedLists(layerList, 1);
    }

    return layerList;
  }

  // Replaces each wrapping child list at depth 4 by its first child layer.
  private void unwrapNestedLists(bo layerList, int depth) {
    if (this.isWrapperList(layerList, depth)) {
      // Wrappers and their inner layers are collected first and changed afterwards, because adding
      // and removing while walking by index would shift positions.
      A[] innerLayers = new A[layerList.ji()];
      A[] wrappers = new A[layerList.ji()];

      int index;
      for(index = 0; index < layerList.ji(); ++index) {
        A wrapper = (A)layerList.bs(index);
        wrappers[index] = wrapper;
        innerLayers[index] = ((E)wrapper).OX(0);
      }

      for(index = 0; index < innerLayers.length; ++index) {
        layerList.r(innerLayers[index]);
        layerList.removeLayer(wrappers[index]);
      }
    } else {
      // Not a wrapper level: recurse one level deeper into child lists only; children that are not
      // lists are left alone.
      ++depth;

      for(int childIndex = 0; childIndex < layerList.ji(); ++childIndex) {
        A child = (A)layerList.bs(childIndex);
        if (child instanceof bo) {
          this.unwrapNestedLists((bo)child, depth);
        }
      }
    }

  }

  /**
   * True only when depth is exactly 4 and the list's first child is a non-empty list whose own
   * first entry has a TLcdVPFModelDescriptor. Only index 0 is inspected, yet unwrapNestedLists
   * then handles every child the same way.
   */
  private boolean isWrapperList(bo layerList, int depth) {
    if (layerList.ji() == 0) {
      return false;
    } else {
      A child = (A)layerList.bs(0);
      if (!(child instanceof bo)) {
        return false;
      } else if (((bo)child).ji() == 0) {
        return false;
      } else {
        child = (A)((bo)child).bs(0);
        if (!(child.getModel().getModelDescriptor() instanceof TLcdVPFModelDescriptor)) {
          return false;
        } else {
          return depth == 4;
        }
      }
    }
  }
}
