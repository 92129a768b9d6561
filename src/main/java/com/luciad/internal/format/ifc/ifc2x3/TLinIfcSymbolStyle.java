/*
 * Wraps one symbol style selection as a presentation style; the selection is stored by reference
 * and stays null until set, and accept dispatches to visitIfcSymbolStyle.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcSymbolStyle extends ALinIfcPresentationStyle
    implements ILinIfcPresentationStyleSelect {

  private ILinIfcSymbolStyleSelect styleOfSymbol;

  public TLinIfcSymbolStyle() {
  }

  public ILinIfcSymbolStyleSelect getStyleOfSymbol() {
    return styleOfSymbol;
  }

  public void setStyleOfSymbol(ILinIfcSymbolStyleSelect aStyleOfSymbol) {
    styleOfSymbol = aStyleOfSymbol;
  }

  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcSymbolStyle(this);
  }
}
