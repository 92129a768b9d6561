/*
 * Schema binding whose createDataBinding hands back a new CatalogDataBinding for the given version
 * and qualified name.
 */
package com.luciad.ogc.csw.model;

import com.luciad.format.xml.bind.schema.DataBinding;
import com.luciad.internal.format.xml.bind.schema.support.SchemaBindingBase;
import com.luciad.internal.ogc.catalog.io.CatalogDataBinding;

class SchemaBinding extends SchemaBindingBase {
  SchemaBinding( String aVersion, String aQualifiedName ) {
    super( aVersion, aQualifiedName );
  }

  @Override
  public DataBinding createDataBinding() {
    // A new binding is made per call.
    return new CatalogDataBinding();
  }
}
