package com.luciad.internal.format.s101.view.symbol;

import com.luciad.gui.j;
import com.luciad.model.ILcdModelReference;
import com.luciad.view.F;

public interface WorldBinder extends j {

  /**
   * Binds this object to a domain object drawn in the given world reference; implementations reset
   * cached pixel data.
   */
  void bind(Object aDomainObject, ILcdModelReference aModelReference, F aWorldReference);

}
