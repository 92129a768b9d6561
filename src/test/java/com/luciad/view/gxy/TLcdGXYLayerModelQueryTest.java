/*
 * Builds a bounds-indexed model of four towns near the origin, each with an integer POP property,
 * and shows it in a GXY layer. The layer gets a query configuration with two scale ranges, and the
 * test collects what the layer offers at one scale in each range. The populations helper gathers
 * the POP of every object the layer applies its function to over the whole 400 by 300 view. A
 * second test sets a comparator and checks that it survives replacing the model with another
 * raster-described model.
 */
package com.luciad.view.gxy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.raster.TLcdRasterModelDescriptor;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.view.TLinModelQueryConfigurationUtil;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.model.TLcdDataModelDescriptor;
import com.luciad.model.TLcdVectorModel;
import com.luciad.ogc.filter.model.TLcdOGCBinaryComparisonOperator;
import com.luciad.ogc.filter.model.TLcdOGCFilterFactory;
import com.luciad.ogc.filter.model.TLcdOGCPropertyName;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.TLcdDataObjectShapeList;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.view.TLcdModelQueryConfiguration;


import java.awt.Point;
import java.awt.Rectangle;
import java.util.Collections;
import java.util.Comparator;
import java.util.Set;
import java.util.TreeSet;

import javax.xml.namespace.QName;

import org.junit.jupiter.api.Test;

/**
 * A GXY layer with a scale dependent model query configuration: zoomed out, the objects it
 * collects in the view are only those that pass the condition for that scale (towns of more than
 * 200); zoomed in, the configuration loads everything.
 */
class TLcdGXYLayerModelQueryTest {

  @Test
  void collectsOnlyTheObjectsOfTheConditionAtTheViewScale() {
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder("http://www.example.com/towns");
    // POP is an integer property, so populations reads it back as an Integer.
    builder.typeBuilder("Town").addProperty("POP", TLcdCoreDataTypes.INTEGER_TYPE);
    TLcdDataModel dataModel = builder.createDataModel();
    TLcdDataType town = dataModel.getDeclaredType("Town");
    TLcd2DBoundsIndexedModel model = new TLcd2DBoundsIndexedModel(new TLcdGeodeticReference(), new TLcdDataModelDescriptor(
        "towns", "Towns", "Towns", dataModel, Collections.singleton(town), Collections.emptySet()));
    // Each row holds longitude, latitude and population. All four lie within 0.002 degrees of the
    // origin.
    double[][] towns = {{0.001, 0.001, 530}, {-0.002, 0.001, 118}, {0.002, -0.002, 201}, {0.0015, 0.0005, 13}};
    for (double[] t : towns) {
      TLcdDataObjectShapeList object = new TLcdDataObjectShapeList(town, new TLcdLonLatPoint(t[0], t[1]));
      object.setValue("POP", (int) t[2]);
      model.addElement(object, 0);
    }

    TLcdGXYLayer layer = new TLcdGXYLayer(model);
    // Below 1e-5 only towns with POP above 200 pass (530 and 201). From 1e-5 upward the null
    // condition lets every town through.
    layer.setModelQueryConfiguration(TLcdModelQueryConfiguration.newBuilder()
                                                                .addContent(0, 1e-5, new TLcdOGCBinaryComparisonOperator(
                                                                    TLcdOGCBinaryComparisonOperator.GREATER_THAN,
                                                                    new TLcdOGCPropertyName(new QName("POP")), TLcdOGCFilterFactory.literal(200)))
                                                                .addContent(1e-5, Double.MAX_VALUE, null)
                                                                .build());
    TLcdGXYViewJPanel view = new TLcdGXYViewJPanel();
    view.setSize(400, 300);
    view.setXYWorldReference(new TLcdGridReference(new TLcdGeodeticDatum(), new TLcdEquidistantCylindrical()), false);
    // Together with the next line, this puts world (0, 0) on pixel (200, 150), the middle of the
    // 400 by 300 view.
    view.setWorldOrigin(new TLcdXYPoint(0, 0), false);
    view.setViewOrigin(new Point(200, 150), false);

    // 1e-6 is converted to the view's internal scale for its world reference. It lies in the first
    // range, so 118 and 13 are filtered out.
    view.setScale(TLinModelQueryConfigurationUtil.convertToInternalScale(1e-6, view.getXYWorldReference()), false);
    assertEquals(Set.of(201, 530), populations(layer, view));

    // 1e-4 lies in the second range, so all four populations come back.
    view.setScale(TLinModelQueryConfigurationUtil.convertToInternalScale(1e-4, view.getXYWorldReference()), false);
    assertEquals(Set.of(13, 118, 201, 530), populations(layer, view));
  }

  @Test
  void keepsTheComparatorWhenAnotherRasterModelIsSet() {
    // Both this model and the replacement carry a raster model descriptor.
    TLcdGXYLayer layer = new TLcdGXYLayer(new TLcdVectorModel(new TLcdGeodeticReference(), new TLcdRasterModelDescriptor("a", "a", "a")));
    Comparator<Object> comparator = (aFirst, aSecond) -> 0;
    layer.setModelElementComparator(comparator);
    layer.setModel(new TLcdVectorModel(new TLcdGeodeticReference(), new TLcdRasterModelDescriptor("b", "b", "b")));
    assertSame(comparator, layer.getModelElementComparator());
  }

  private static Set<Integer> populations(TLcdGXYLayer aLayer, TLcdGXYViewJPanel aView) {
    // A TreeSet drops duplicates, and the comparison with Set.of ignores order.
    Set<Integer> result = new TreeSet<>();
    // Every element in the model is a TLcdDataObjectShapeList, so the cast holds for anything the
    // layer applies the function to.
    aLayer.applyOnInteract(aObject -> result.add((Integer) ((TLcdDataObjectShapeList) aObject).getValue("POP")),
                           new Rectangle(0, 0, 400, 300), false, aView);
    return result;
  }
}
