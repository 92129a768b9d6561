/*
 * Supplies the body painter for each domain object of a layer. An object that implements
 * ILcdDataObject is named by a function built from the product name, turned into a
 * SymbolDefinition by SymbologyScale with the shared LabelSymbolProvider's settings, and set on
 * one GXYPainterAdapter that is returned. Any other object, or one whose symbol creation throws
 * IllegalArgumentException, yields null. The same adapter serves every call, so its symbol is only
 * valid until the next call.
 */
package com.luciad.internal.symbology.mgcp.view.gxy;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.internal.symbology.common.context.ViewDependentInfo;
import com.luciad.internal.symbology.common.view.canvas.SymbolCanvas;
import com.luciad.internal.symbology.generic.painter.gxy.GXYPainterAdapter;
import com.luciad.internal.symbology.mgcp.SymbologyScale;
import com.luciad.internal.symbology.mgcp.symbol.SymbolDefinition;
import com.luciad.internal.symbology.mgcp.view.gxy.painter.MgcpPainterFactory;
import com.luciad.internal.symbology.mgcp.view.gxy.painter.MgcpPainterSource;
import com.luciad.internal.symbology.pin.painter.LabelSymbolProvider;
import com.luciad.shape.L;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

import java.util.function.Function;

final class MgcpPainterProvider implements ILcdGXYPainterProvider {

  private static final ILcdLogger logger = TLcdLoggerFactory.getLogger(MgcpPainterProvider.class);

  private final GXYPainterAdapter<String, L, SymbolCanvas, ViewDependentInfo> painter;
  private final Function<ILcdDataObject, String> nameFunction;
  private final LabelSymbolProvider symbolStyle;

  public MgcpPainterProvider(String productName, LabelSymbolProvider symbolStyle) {
    this.symbolStyle = symbolStyle;
    // The supplier reads the symbolStyle field lazily, tying the adapter to the same
    // LabelSymbolProvider the label provider receives in MgcpLayerSetup.
    this.painter = new GXYPainterAdapter<>(new MgcpPainterSource(SymbologyScale.getStyleDefinitions()), new MgcpPainterFactory(), () -> this.symbolStyle);
    this.nameFunction = SymbologyScale.createNameFunction(productName);
  }

  public ILcdGXYPainter getGXYPainter(Object object) {
    if (!(object instanceof ILcdDataObject)) {
      logger.debug("The object " + object + " doesn't implement ILcdDataObject");
      return null;
    }
    try {
      ILcdDataObject dataObject = (ILcdDataObject) object;
      // Settings are read per call, so style changes take effect on the next symbol.
      SymbolDefinition symbol = SymbologyScale.createSymbol(nameFunction.apply(dataObject), dataObject, symbolStyle.getSettings());
      // Overwrites the symbol from the previous call; the returned painter is the shared adapter.
      this.painter.setObject(symbol);
      return this.painter;
    } catch (IllegalArgumentException e) {
      logger.debug("Could not create mgcp symbol");
      return null;
    }
  }

  /**
   * Shallow copy through Object.clone: the copy shares the adapter, name function and style
   * provider. A refused clone surfaces as a RuntimeException.
   */
  public MgcpPainterProvider copyProvider() {
    try {
      return (MgcpPainterProvider) super.clone();
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Delegates to copyProvider so clone and copyProvider behave alike.
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
    return copyProvider();
  }

}
