/*
 * Icon that can be bound to a domain object with its model and 3D world reference.
 */
package com.luciad.internal.format.s101.view.symbol;

import com.luciad.gui.ILcdIcon;
import com.luciad.model.ILcdModelReference;
import com.luciad.view.ILcdXYZWorldReference;

public interface WorldBinder extends ILcdIcon {

  void bind(Object aDomainObject, ILcdModelReference aModelReference, ILcdXYZWorldReference aWorldReference);

}
