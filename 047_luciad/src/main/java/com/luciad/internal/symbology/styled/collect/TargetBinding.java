/*
 * Pairs a symbol with an editor; prepareTarget binds the editor to that symbol through setObject
 * and returns it, ready to act on the symbol.
 */
package com.luciad.internal.symbology.styled.collect;

import com.luciad.internal.symbology.styled.StyledSymbol;
import com.luciad.view.gxy.ILcdGXYEditor;

public class TargetBinding {

  private final Object styledSymbol;
  private final ILcdGXYEditor target;

  public TargetBinding(StyledSymbol aSymbol, ILcdGXYEditor aTarget) {
    styledSymbol = aSymbol;
    target = aTarget;
  }

  public ILcdGXYEditor prepareTarget() {
    target.setObject(styledSymbol);
    return target;
  }
}
