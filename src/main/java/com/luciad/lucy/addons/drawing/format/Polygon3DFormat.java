/*
 * Supplies the 3D polygon shape kind to the drawing framework. It makes an empty lon/lat/height or
 * Cartesian XYZ polygon depending on the model reference, and accepts either class. It also builds
 * one point-list editing panel, a polygon point-list painter, a codec, a domain object converter
 * and XML encoder and decoder libraries. The converter is built on a codec from createShapeCodec,
 * and for curves it narrows what the base converter accepts by their interpolation. The encoder
 * library binds both polygon classes to one marshaller, and decoding relies on
 * PolygonShapeSupplier's decoder library.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary;
import com.luciad.internal.lucy.addons.drawing.format.TLinShapeCodecFilter;
import com.luciad.internal.lucy.addons.drawing.format.xml.ShapeMarshallers;
import com.luciad.internal.lucy.addons.drawing.gui.customizer.PointListCustomizerPanel;
import com.luciad.internal.lucy.addons.drawing.shape.codec.Polygon3DCodec;
import com.luciad.internal.lucy.gui.customizer.PointListTablePanel;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.samples.lucy.drawing.DomainObjectConverterBase;
import com.luciad.internal.samples.lucy.drawing.ShapeCustomizerPanelFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.model.ALcyDomainObjectConverter;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.TLcdLonLatHeightPolygon;
import com.luciad.shape.shape3D.TLcdXYZPolygon;
import com.luciad.util.TLcdLineType;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;

import java.util.ArrayList;
import java.util.List;

/** The 3D Polygon representation is an X,Y,Z (Cartesian)
 * or Lon,Lat,height (geodetic) closed parametric curve.*/
class Polygon3DFormat extends ALcyShapeSupplier {

  /**
   * ID is handed to the supplier and also forms the codec key in createShapeCodec, so renaming it
   * changes that key as well.
   */
  static final String ID = "polygon3D";

  /**
   * Kept so that each point list table and customizer panel created later gets the same
   * environment.
   */
  private ILcyLucyEnv fLucyEnv;

  public Polygon3DFormat(ALcyProperties aProperties, ILcyLucyEnv aLucyEnv) {
    super(ID, "3D Polygon", TLcyDrawingSymbolizerType.POLYGON, aProperties);
    fLucyEnv = aLucyEnv;
  }

  @Override
  public ILcdShape createShape(ILcdModel aForModel) {
    // A geodetic model reference gets a lon/lat/height polygon. Every other reference gets a
    // Cartesian XYZ polygon.
    if (TLinReferenceUtil.isGeodeticReference(aForModel.getModelReference())) {
      return new TLcdLonLatHeightPolygon();
    } else {
      return new TLcdXYZPolygon();
    }
  }

  @Override
  public boolean canHandle(ILcdShape aGeometry) {
    // Accepts both polygon classes that createShape can produce.
    return aGeometry instanceof TLcdLonLatHeightPolygon ||
           aGeometry instanceof TLcdXYZPolygon;
  }

  @Override
  public ILcyCustomizerPanelFactory[] createShapeCustomizerPanelFactories() {
    ILcyCustomizerPanelFactory factory = new ShapeCustomizerPanelFactory(this) {
      @Override
      public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
        // Every edge of the table's point list uses great-circle line type.
        PointListTablePanel pointListTable = new PointListTablePanel(fLucyEnv, 3, TLcdLineType.GREATCIRCLE, false);
        return new PointListCustomizerPanel(pointListTable, Polygon3DFormat.this, getCustomizerContext(), fLucyEnv);
      }
    };

    // Only one factory is returned, so a 3D polygon gets a single customizer panel that edits its
    // points.
    return new ILcyCustomizerPanelFactory[]{factory
    };
  }

  @Override
  public TLcyShapePainterProviderContainer createShapePainterProviderContainer() {
    // The one painter object is passed twice to ofAreaPainter, so both roles share a single
    // instance and its settings.
    TLcdGXYPointListPainter pe = new TLcdGXYPointListPainter(TLcdGXYPointListPainter.POLYGON);
    return TLcyShapePainterProviderContainer.ofAreaPainter(pe,
                                                                                    pe,
                                                                                    getProperties());
  }

  @Override
  public ALcyShapeCodec createShapeCodec() {
    // With ID "polygon3D" the key passed to the codec is "TLcySLDDomainObject.polygon3D".
    return new Polygon3DCodec("TLcySLDDomainObject." + ID);
  }

  @Override
  public ALcyDomainObjectConverter createDomainObjectConverter() {
    // A fresh codec is created here, and the filter is derived from that same codec instance, so
    // the converter and its filter work from one codec.
    ALcyShapeCodec shapeCodec = createShapeCodec();
    return new DomainObjectConverterBase(this, shapeCodec, TLinShapeCodecFilter.get(shapeCodec)) {
      @Override
      public boolean canConvert(Object aDomainObject, ILcdModel aSourceModel, ILcdModel aTargetModel, Class aCanAdaptToClass) {
        // Anything the base converter rejects stays rejected. Objects that are not curves pass
        // through once the base converter accepts them.
        if (super.canConvert(aDomainObject, aSourceModel, aTargetModel, aCanAdaptToClass)) {
          // Because the literal is the receiver of equals, a curve whose interpolation is null or
          // any other value gives false instead of throwing.
          if (aDomainObject instanceof ILcdCurve) {
            // Only accept curves with geodesic or linear interpolation
            return "geodesic".equals(((ILcdCurve)aDomainObject).getInterpolation()) ||
                   "linear".equals(((ILcdCurve)aDomainObject).getInterpolation());
          }
          return true;
        }
        return false;
      }
    };
  }

  @Override
  public ILcdXMLSchemaBasedEncoderLibrary createXMLSchemaBasedEncoderLibrary() {
    // Both polygon flavours share the 3D point list marshaller for encoding.
    List<Class<?>> classes = new ArrayList<>();
    classes.add(TLcdXYZPolygon.class);
    classes.add(TLcdLonLatHeightPolygon.class);
    // The XYZ class is added first, then the lon/lat/height class, and both share the marshaller
    // factory named here.
    PolygonShapeSupplier.PolygonEncoderLibrary result = new PolygonShapeSupplier.PolygonEncoderLibrary(
            ShapeMarshallers.PointList3DMarshaller.factory, classes);
    return result;
  }

  @Override
  public ILcdXMLSchemaBasedDecoderLibrary createXMLSchemaBasedDecoderLibrary() {
    // Unlike the encoder, the decoder library is created with no arguments, so this format passes
    // it no classes or unmarshaller of its own.
    return new PolygonShapeSupplier.PolygonDecoderLibrary();
  }
}
