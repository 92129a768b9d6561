/*
 * Wires a TLcdGXYLayer for MGCP display. It looks up the product name from the layer's model,
 * which may be absent and is then null. It builds one LabelSymbolProvider that the body painter
 * provider and the label painter provider share. It turns labeling on and applies label scale
 * range, query configuration, minimum paint size and a drawing order from SymbologyScale.
 */
package com.luciad.internal.symbology.mgcp.view.gxy;

import com.luciad.internal.symbology.descriptor.GeometryType;
import com.luciad.internal.symbology.mgcp.SymbologyScale;
import com.luciad.internal.symbology.mgcp.symbol.GeometryClassifier;
import com.luciad.internal.symbology.pin.painter.LabelSymbolProvider;
import com.luciad.shape.a;
import com.luciad.shape.c;
import com.luciad.shape.i;
import com.luciad.view.gxy.TLcdGXYLayer;

import java.util.Comparator;
import java.util.function.Function;

public class MgcpLayerSetup {

  /**
   * An object whose geometry cannot be classified is treated as POLYGON; types then sort in the
   * enum's declared order.
   */
  private static final Function<Object, GeometryType> typeOf = it -> GeometryClassifier.classify(c.fromDomainObject(it)).orElse(GeometryType.POLYGON);
  /**
   * Bounds area used for the secondary order. Missing bounds count as 0, so such objects sort
   * after all others of their type. For example, 10×20 bounds (area 200) come before 5×5 (area
   * 25).
   */
  private static final Function<Object, Double> areaOf = it -> {
    i bounds = a.fromDomainObject(it);
    return bounds == null ? 0 : bounds.getWidth() * bounds.getHeight();
  };
  // Orders by geometry type first, then larger bounds before smaller ones.
  private static final Comparator<Object> modelComparator = Comparator.comparing(typeOf)
      .thenComparing(Comparator.comparing(areaOf).reversed());

  public static void configure(TLcdGXYLayer layer) {
    String productName = SymbologyScale.findProductName(layer.getModel()).orElse(null);
    LabelSymbolProvider symbolStyle = new LabelSymbolProvider(productName);

    layer.setGXYPainterProvider(new MgcpPainterProvider(productName, symbolStyle));
    layer.setGXYLabelPainterProvider(new MgcpLabelPainterProvider(productName, symbolStyle));
    layer.setLabeled(true);
    layer.setLabelMapScaleRange(SymbologyScale.getLabelScaleRange());
    layer.setModelQueryConfiguration(SymbologyScale.createModelQueryConfiguration(productName));
    layer.setMinimumObjectSizeForPainting(5);
    layer.setModelElementComparator(modelComparator);
  }

}
