/*
 * Accepts only objects of type b whose layer is not a layer tree node; null and any other object
 * are rejected.
 */
package com.luciad.lucy.addons.decoders;

class UsrpLayerFilter implements com.luciad.util.ILcdFilter {
  final USRPFormat format;

   UsrpLayerFilter(USRPFormat aFormat) {
    format = aFormat;
  }

  @Override
  public boolean accept(Object aObject) {
    // Accepts layer contexts unless their layer is a com.luciad.view.ILcdLayerTreeNode.
    return aObject instanceof com.luciad.lucy.util.a.b
        && !(((com.luciad.lucy.util.a.b) aObject).getLayer() instanceof com.luciad.view.ILcdLayerTreeNode);
  }
}
