/*
 * Model tree node for a decoded exchange catalog. It keeps the decoder and the catalog, and
 * deletes the catalog when the node is disposed.
 */
package com.luciad.format.s101.model;

import com.luciad.internal.format.s101.model.ExchangeCatalog;
import com.luciad.model.TLcdModelTreeNode;
import com.luciad.model.ILcdModelDescriptor;

class S101CatalogModel extends TLcdModelTreeNode {

  final TLcdS101ModelDecoder decoder;
  final ExchangeCatalog catalog;

  S101CatalogModel(TLcdS101ModelDecoder aDecoder,
                   ILcdModelDescriptor aDescriptor,
                   ExchangeCatalog aCatalog) {
    super(null, aDescriptor);

    decoder = aDecoder;
    catalog = aCatalog;
  }

  @Override
  public void dispose() {
    super.dispose();

    // The catalog is shared with the child data set models, so it is deleted only after the
    // superclass has disposed the node.
    catalog.delete();
  }
}
