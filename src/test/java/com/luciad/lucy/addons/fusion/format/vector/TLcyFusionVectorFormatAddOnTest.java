/*
 * Builds a vector painter provider from a style provider that has one line style and one point
 * icon. It makes a data object shape list that holds an empty polyline and a point. It asks the
 * provider, and a clone of it, for the painters of the feature, the line and the point, and checks
 * that each painter carries the exact style objects that were given. An object that is not a shape
 * must get no painter.
 */
package com.luciad.lucy.addons.fusion.format.vector;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.fusion.client.view.gxy.TLfnVectorGXYPainterProvider;
import com.luciad.fusion.client.view.gxy.TLfnVectorGXYStyleProvider;
import com.luciad.gui.TLcdSymbol;
import com.luciad.shape.TLcdDataObjectShapeList;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdLonLatPolyline;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.view.gxy.TLcdGXYPainterColorStyle;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;

import java.awt.Color;
import org.junit.jupiter.api.Test;

/**
 * The GXY layers of the Fusion vector format paint their features through the vector painter
 * provider: a feature's shape list first, then each of its lines with the style provider's line
 * style and its points with its icon; a copy keeps the styles. (The layers' tile store models run
 * behind the licence check.)
 */
class TLcyFusionVectorFormatAddOnTest {

  @Test
  void featuresArePaintedWithTheStyleProvidersStyles() {
    // The two colours only have to be distinct objects, because the painter's style is compared by
    // identity with assertSame.
    TLcdGXYPainterColorStyle lineStyle = new TLcdGXYPainterColorStyle(Color.BLUE, Color.RED);
    TLcdSymbol icon = new TLcdSymbol(TLcdSymbol.CIRCLE, 6);
    TLfnVectorGXYPainterProvider provider = new TLfnVectorGXYPainterProvider(
        TLfnVectorGXYStyleProvider.newBuilder().setLineStyle(lineStyle).setPointIcon(icon, icon).build());
    // A bare data model with one declared type, Road, is enough to give the shape list a data
    // type; the type has no properties.
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder("http://test/roads");
    builder.typeBuilder("Road");
    TLcdDataType type = builder.createDataModel().getDeclaredType("Road");
    // The polyline has no points; nothing is drawn, only the painter's style and object are read.
    TLcdLonLatPolyline line = new TLcdLonLatPolyline(new TLcd2DEditablePointList());
    TLcdLonLatPoint point = new TLcdLonLatPoint(4, 51);
    TLcdDataObjectShapeList feature = new TLcdDataObjectShapeList(type, line, point);

    // The clone goes through the same checks, so a clone that lost the style provider's styles
    // fails here and not only in use.
    for (TLfnVectorGXYPainterProvider painters : new TLfnVectorGXYPainterProvider[]{provider, provider.clone()}) {
      // The feature's own painter is requested first and its result is ignored; the line and point
      // requests that follow must still return painters for those exact shapes.
      painters.getGXYPainter(feature);
      TLcdGXYPointListPainter linePainter = (TLcdGXYPointListPainter) painters.getGXYPainter(line);
      assertSame(lineStyle, linePainter.getLineStyle());
      // The painter is set to the line object it was asked for, which the painter later draws.
      assertSame(line, linePainter.getObject());
      assertSame(icon, ((TLcdGXYIconPainter) painters.getGXYPainter(point)).getIcon());
    }
    // A plain String is not a shape, so the provider returns null instead of throwing.
    assertNull(provider.getGXYPainter("not a shape"));
  }
}
