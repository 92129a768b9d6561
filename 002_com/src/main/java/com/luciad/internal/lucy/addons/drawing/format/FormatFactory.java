/*
 * Holds a single process-wide factory for D descriptors. The static create goes through
 * getInstance, which relies on the static initialization of D to assign instance when it is still
 * null.
 */
package com.luciad.internal.lucy.addons.drawing.format;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.ogc.sld.b.U;
import com.luciad.shape.ILcdShape;

public abstract class FormatFactory {

  public static FormatFactory instance;

  public static FormatFactory getInstance() {
    if ( instance != null ) {
      return instance;
    }
    // Loading the domain object class initializes the instance field
    try {
      Class.forName( com.luciad.lucy.addons.drawing.format.D.class.getName(), true, com.luciad.lucy.addons.drawing.format.D.class.getClassLoader() );
    }
    catch ( ClassNotFoundException e ) {
      // A missing D class is rethrown unchecked, so neither getInstance nor create declares a
      // checked exception.
      throw new RuntimeException( e );
    }
    // With assertions disabled, this check is skipped and the current value of instance is
    // returned, even if it is null.
    assert instance != null : "The DEFAULT field must be initialized";
    return instance;
  }

  protected abstract com.luciad.lucy.addons.drawing.format.D createDescriptor( ILcdShape aShape, U aSymbolizer, Object[] aFeatureValues, String aAnchorPointDesc, TLcdDataType aDesiredLabeling );

  public static com.luciad.lucy.addons.drawing.format.D create( ILcdShape aShape, U aSymbolizer, Object[] aFeatureValues, String aAnchorPointDesc, TLcdDataType aDesiredLabeling ) {
    return getInstance().createDescriptor( aShape, aSymbolizer, aFeatureValues, aAnchorPointDesc, aDesiredLabeling );
  }
}
