/*
 * Icon that can be bound to a domain object with its model and 2D map reference.
 */
package com.luciad.internal.format.s101.view.symbol;

import com.luciad.gui.ILcdIcon;
import com.luciad.model.ILcdModelReference;
import com.luciad.view.ILcdXYWorldReference;

public interface ViewBinder extends ILcdIcon {

  void bind(Object aDomainObject, ILcdModelReference aModelReference, ILcdXYWorldReference aMapReference);

}
