/*
 * Supplies the drawing add-on's 3D polyline: a geodetic model gets a lon-lat-height polyline on
 * the datum's ellipsoid, and other models get an XYZ polyline. It builds a point-list table
 * customizer, a polyline painter and a property codec. It also builds a converter that only lets
 * curves through with geodesic or linear interpolation, and polyline XML libraries taken from
 * PimModel. The constructor keeps the lucy environment for the customizer panels.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary;
import com.luciad.internal.lucy.addons.drawing.format.TLinShapeCodecFilter;
import com.luciad.internal.lucy.addons.drawing.format.xml.ShapeMarshallers;
import com.luciad.internal.lucy.addons.drawing.gui.customizer.PointListCustomizerPanel;
import com.luciad.internal.lucy.addons.drawing.shape.codec.Polyline3DCodec;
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
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.TLcdLonLatHeightPolyline;
import com.luciad.shape.shape3D.TLcdXYZPolyline;
import com.luciad.util.TLcdLineType;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Shape supplier for polylines in 3D space: either 3D cartesian space or geodetic.</p>
 */
class Polyline3DShapeSupplier extends ALcyShapeSupplier {

  static final String ID = "polyline3D";

  private ILcyLucyEnv fLucyEnv;

  public Polyline3DShapeSupplier(ALcyProperties aProperties, ILcyLucyEnv aLucyEnv) {
    super(ID, "3D Polyline", TLcyDrawingSymbolizerType.LINE, aProperties);
    fLucyEnv = aLucyEnv;
  }

  @Override
  public ILcdShape createShape(ILcdModel aForModel) {
    // The cast to ILcdGeodeticReference relies on isGeodeticReference being true only for such
    // references; non-geodetic models fall through to the XYZ polyline.
    if (TLinReferenceUtil.isGeodeticReference(aForModel.getModelReference())) {
      TLcdLonLatHeightPolyline result = new TLcdLonLatHeightPolyline();
      result.setEllipsoid(((ILcdGeodeticReference) aForModel.getModelReference()).getGeodeticDatum().getEllipsoid());
      return result;
    }
    return new TLcdXYZPolyline();
  }

  @Override
  public boolean canHandle(ILcdShape aGeometry) {
    // Only the two concrete classes createShape can produce (and their subclasses) are claimed.
    return aGeometry instanceof TLcdLonLatHeightPolyline || aGeometry instanceof TLcdXYZPolyline;
  }

  @Override
  public ILcyCustomizerPanelFactory[] createShapeCustomizerPanelFactories() {
    ShapeCustomizerPanelFactory factory =
        new ShapeCustomizerPanelFactory(this) {
          @Override
          public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
            // Each call builds a new table and customizer panel around the outer supplier; aObject
            // is not used.
            PointListTablePanel pointListTable = new PointListTablePanel(fLucyEnv, 2, TLcdLineType.GREATCIRCLE, false);
            return new PointListCustomizerPanel(pointListTable, Polyline3DShapeSupplier.this, getCustomizerContext(), fLucyEnv);
          }
        };

    return new ILcyCustomizerPanelFactory[]{factory};
  }

  @Override
  public TLcyShapePainterProviderContainer createShapePainterProviderContainer() {
    // The point list painter is created in POLYLINE mode, and the same instance fills both
    // arguments of ofLinePainter.
    TLcdGXYPointListPainter pe = new TLcdGXYPointListPainter(TLcdGXYPointListPainter.POLYLINE);
    return TLcyShapePainterProviderContainer.ofLinePainter(pe, pe, getProperties());
  }

  @Override
  public ALcyShapeCodec createShapeCodec() {
    return new Polyline3DCodec("TLcySLDDomainObject." + ID);
  }

  @Override
  public ALcyDomainObjectConverter createDomainObjectConverter() {
    ALcyShapeCodec shapeCodec = createShapeCodec();
    // The codec created here is shared by the converter and the codec filter wrapped around it.
    return new DomainObjectConverterBase(this, shapeCodec, TLinShapeCodecFilter.get(shapeCodec)) {
      // no interpolations other than linear or geodesic are accepted
      @Override
      public boolean canConvert(Object aDomainObject, ILcdModel aSourceModel, ILcdModel aTargetModel, Class aCanAdaptToClass) {
        // Non-curve objects that the base accepts pass unchanged, while curves must report the
        // interpolation "geodesic" or "linear". Because the literal is the receiver of equals, a
        // null interpolation yields false rather than an exception. A curve with any other
        // interpolation string is refused even when super accepts it.
        return super.canConvert(aDomainObject, aSourceModel, aTargetModel, aCanAdaptToClass) &&
               (!(aDomainObject instanceof ILcdCurve) ||
                "geodesic".equals(((ILcdCurve) aDomainObject).getInterpolation()) ||
                "linear".equals(((ILcdCurve) aDomainObject).getInterpolation()));
      }
    };
  }

  @Override
  public ILcdXMLSchemaBasedEncoderLibrary createXMLSchemaBasedEncoderLibrary() {
    // The encoder is limited to these two concrete classes, the same ones canHandle accepts, and
    // it writes them with the 3D point list marshaller.
    List<Class<? extends ILcdPointList>> classes = new ArrayList<Class<? extends ILcdPointList>>();
    classes.add(TLcdXYZPolyline.class);
    classes.add(TLcdLonLatHeightPolyline.class);
    PimModel.PolylineEncoderLibrary result =
        new PimModel.PolylineEncoderLibrary(ShapeMarshallers.PointList3DMarshaller.factory, classes);
    return result;
  }

  @Override
  public ILcdXMLSchemaBasedDecoderLibrary createXMLSchemaBasedDecoderLibrary() {
    // The decoder library is built with no arguments, so unlike the encoder it gets no class list
    // or marshaller factory.
    return new PimModel.PolylineDecoderLibrary();
  }
}
