/*
 * Accepts objects that the format's codec registry does not accept and that are not ModelTreeNode
 * instances. The registry is asked first, and the tree-node test runs only when it declines.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.model.ILcdModel;
import com.luciad.model.ModelTreeNode;
import com.luciad.util.ILcdFilter;

class GribNonDatasetFilter implements ILcdFilter {

  final TLcyGRIBFormat format;

  GribNonDatasetFilter( TLcyGRIBFormat tLcyGRIBFormat ) {
    format = tLcyGRIBFormat;
  }

  public boolean accept( Object obj ) {
    return !format.codecRegistry.accepts( (ILcdModel) obj ) &&
           !( obj instanceof ModelTreeNode );
  }
}
