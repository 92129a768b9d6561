/*
 * Supplies the label painter for each domain object of a layer. An object that implements
 * ILcdDataObject is named by a function built from the product name, turned into a
 * SymbolDefinition by SymbologyScale with the current settings of the shared LabelSymbolProvider,
 * and set on one GXYLabelPainterAdapter that is then returned. Any other object gets null, and so
 * does an object for which symbol creation throws IllegalArgumentException. Because every call
 * reuses the same adapter, a caller must finish with the returned painter before asking for the
 * next one.
 */
package com.luciad.internal.symbology.mgcp.view.gxy;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.internal.symbology.common.context.ViewDependentInfo;
import com.luciad.internal.symbology.common.view.canvas.SymbolCanvas;
import com.luciad.internal.symbology.generic.painter.gxy.GXYLabelPainterAdapter;
import com.luciad.internal.symbology.mgcp.SymbologyScale;
import com.luciad.internal.symbology.mgcp.symbol.SymbolDefinition;
import com.luciad.internal.symbology.mgcp.view.gxy.painter.MgcpPainterFactory;
import com.luciad.internal.symbology.mgcp.view.gxy.painter.MgcpPainterSource;
import com.luciad.internal.symbology.pin.painter.LabelSymbolProvider;
import com.luciad.shape.L;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLabelPainterProvider;

import java.util.function.Function;

final class MgcpLabelPainterProvider implements ILcdGXYLabelPainterProvider {

  private static final ILcdLogger logger = TLcdLoggerFactory.getLogger(MgcpPainterProvider.class);

  private final GXYLabelPainterAdapter<String, L, SymbolCanvas, ViewDependentInfo> painter;
  private final Function<ILcdDataObject, String> nameFunction;
  private final LabelSymbolProvider symbolStyle;

  public MgcpLabelPainterProvider(String productName, LabelSymbolProvider symbolStyle) {
    this.symbolStyle = symbolStyle;
    // The style supplier reads the symbolStyle field when the adapter asks for it, so the adapter
    // and this provider see the same LabelSymbolProvider.
    this.painter = new GXYLabelPainterAdapter<>(new MgcpPainterSource(SymbologyScale.getStyleDefinitions()), new MgcpPainterFactory(), () -> this.symbolStyle);
    this.nameFunction = SymbologyScale.createNameFunction(productName);
  }

  public ILcdGXYLabelPainter getGXYLabelPainter(Object object) {
    if (!(object instanceof ILcdDataObject)) {
      logger.debug("The object " + object + " doesn't implement ILcdDataObject");
      return null;
    }
    try {
      ILcdDataObject dataObject = (ILcdDataObject) object;
      // Settings are fetched on every call, so a change in the shared LabelSymbolProvider shows up
      // in the next symbol built.
      SymbolDefinition symbol = SymbologyScale.createSymbol(nameFunction.apply(dataObject), dataObject, symbolStyle.getSettings());
      // This replaces the symbol left by the previous call on the shared adapter.
      this.painter.setObject(symbol);
      return this.painter;
    } catch (IllegalArgumentException e) {
      logger.debug("Could not create mgcp symbol");
      return null;
    }
  }

  /**
   * Object.clone makes a shallow copy, so the copy keeps the same adapter, name function and
   * LabelSymbolProvider. If the clone is refused, the checked exception is rethrown unchecked.
   */
  public MgcpLabelPainterProvider copyProvider() {
    try {
      return (MgcpLabelPainterProvider) super.clone();
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Goes through copyProvider so both methods return the same shallow copy.
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
    return copyProvider();
  }

}
