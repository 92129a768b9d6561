package com.luciad.internal.symbology.styled.collect;

import com.luciad.internal.symbology.styled.StyledSymbol;
import com.luciad.view.graphics.GXYEditor;

/**
 * Pairs a styled symbol with an editor that is rebound to it on request.
 */
public class TargetBinding {

  private final Object styledSymbol;
  private final GXYEditor target;

  public TargetBinding(StyledSymbol aSymbol, GXYEditor aTarget) {
    styledSymbol = aSymbol;
    target = aTarget;
  }

  /**
   * Each call rebinds the target, so when several bindings share one editor, only the last one
   * prepared is current.
   */
  public GXYEditor prepareTarget() {
    target.setObject(styledSymbol);
    return target;
  }
}
