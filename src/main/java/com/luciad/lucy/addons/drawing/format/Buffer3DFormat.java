/*
 * Plugs a fixed-size 3D buffer shape (TLcdLonLatHeightBuffer) into the drawing framework by
 * overriding the BaseShapeSupplier factory methods. It builds new buffers using the ellipsoid of
 * the target model, recognises buffer instances, and supplies two customizer panels, a painter, a
 * codec and XML encoder and decoder libraries for them. The Lucy environment passed to the
 * constructor is kept for the customizer panels. Each XML library list pairs a library for the
 * polyline base shape with one for the buffer itself.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary;
import com.luciad.internal.lucy.addons.drawing.format.DecoderLibraryList;
import com.luciad.internal.lucy.addons.drawing.format.EncoderLibraryList;
import com.luciad.internal.lucy.addons.drawing.format.xml.DrawingSchemaConstants;
import com.luciad.internal.lucy.addons.drawing.format.xml.DrawingXmlUnmarshallers;
import com.luciad.internal.lucy.addons.drawing.format.xml.ShapeDecoderLibrary;
import com.luciad.internal.lucy.addons.drawing.format.xml.ShapeEncoderLibrary;
import com.luciad.internal.lucy.addons.drawing.format.xml.ShapeMarshallers;
import com.luciad.internal.lucy.addons.drawing.gui.customizer.PointListCustomizerPanel;
import com.luciad.internal.lucy.addons.drawing.gui.customizer.SizeCustomizerPanel;
import com.luciad.internal.lucy.addons.drawing.shape.codec.LonLatHeightBufferCodec;
import com.luciad.internal.lucy.gui.customizer.PointListTablePanel;
import com.luciad.internal.samples.lucy.drawing.ShapeCustomizerPanelFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.TLcdLonLatHeightBuffer;
import com.luciad.shape.shape3D.TLcdLonLatHeightPolyline;
import com.luciad.util.TLcdLineType;
import com.luciad.view.gxy.painter.TLcdGXYBufferPainter;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

/** The 3D Buffer format */
class Buffer3DFormat extends BaseShapeSupplier {

  /**
   * Identifier passed to the super constructor; the same value is the "buffer3D" suffix of the
   * codec key below.
   */
  static final String ID = "buffer3D";

  /**
   * Set once in the constructor and read lazily by the customizer panel factories, so a panel can
   * only be created after construction.
   */
  private ILcyLucyEnv fLucyEnv;

  public Buffer3DFormat(ALcyProperties aProperties, ILcyLucyEnv aLucyEnv) {
    super(ID, "3D Buffer", TLcyDrawingSymbolizerType.POLYGON, aProperties);
    fLucyEnv = aLucyEnv;
  }

  @Override
  protected ILcdShape createShapeFromModel(ILcdModel aForModel) {
    // The model reference must be an ILcdGeoReference, or the cast throws ClassCastException. The
    // buffer starts with an empty polyline as its base shape and 1000 for both numeric dimensions,
    // using the model's ellipsoid.
    return new TLcdLonLatHeightBuffer(new TLcdLonLatHeightPolyline(), 1000, 1000, ((ILcdGeoReference)aForModel.getModelReference()).getGeodeticDatum().getEllipsoid());
  }

  @Override
  public boolean canHandle(ILcdShape aGeometry) {
    // Only exact buffer instances or their subclasses qualify; the variable buffer type is handled
    // by VariableBuffer3DFormat.
    return aGeometry instanceof TLcdLonLatHeightBuffer;
  }

  @Override
  public ILcyCustomizerPanelFactory[] createShapeCustomizerPanelFactories() {
  // Size panel, labelled through TLcyLang under the "Size" key; it ignores the object passed in
  // and binds to this format and the current customizer context.
  ILcyCustomizerPanelFactory factory = new ShapeCustomizerPanelFactory(this) {
    @Override
    public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
      ILcyCustomizerPanel result;
      result = new SizeCustomizerPanel(Buffer3DFormat.this, getCustomizerContext(), fLucyEnv);
      result.putValue(Action.NAME, TLcyLang.getString("Size"));
      return result;
    }
  };

    ILcyCustomizerPanelFactory baseShapeFactory = new ShapeCustomizerPanelFactory(this) {
      @Override
      public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
        // Point table for the buffer's base polyline, with great-circle lines between the points.
        PointListTablePanel pointListTable = new PointListTablePanel(fLucyEnv, 2, TLcdLineType.GREATCIRCLE, false);
        return new PointListCustomizerPanel(pointListTable, Buffer3DFormat.this, getCustomizerContext(), fLucyEnv);
      }
    };

    // The point list panel factory comes first and the size panel factory second.
    return new ILcyCustomizerPanelFactory[] {baseShapeFactory, factory};
  }

  @Override
  public TLcyShapePainterProviderContainer createShapePainterProviderContainer() {
    TLcdGXYBufferPainter bufferPainter = new TLcdGXYBufferPainter();
    // One painter instance serves both roles given to ofAreaPainter, so this setting applies to
    // both.
    bufferPainter.setSnapToInvisiblePoints(true);
    return TLcyShapePainterProviderContainer.ofAreaPainter(bufferPainter,
                                                                            bufferPainter,
                                                                            getProperties());
  }

  @Override
  public ALcyShapeCodec createShapeCodec() {
    // The codec key ends in this format's ID.
    return new LonLatHeightBufferCodec("TLcySLDDomainObject.buffer3D");
  }

  @Override
  public ILcdXMLSchemaBasedEncoderLibrary createXMLSchemaBasedEncoderLibrary() {
    List<ILcdXMLSchemaBasedEncoderLibrary> libs = new ArrayList<>();

    // The polyline library lets the base shape of a buffer be written with the 3D point list
    // marshaller.
    PimModel.PolylineEncoderLibrary polyline_lib = new PimModel.PolylineEncoderLibrary(ShapeMarshallers.PointList3DMarshaller.factory, TLcdLonLatHeightPolyline.class);
    libs.add(polyline_lib);

    // Maps TLcdLonLatHeightBuffer to the buffer element and property names in
    // DrawingSchemaConstants and writes it with the height buffer marshaller.
    libs.add(new ShapeEncoderLibrary(DrawingSchemaConstants.BUFFER3D_PROPERTY,
                                     DrawingSchemaConstants.BUFFER3D_PROPERTY_TYPE,
                                     DrawingSchemaConstants.BUFFER3D,
                                     DrawingSchemaConstants.BUFFER3D_TYPE,
                                     TLcdLonLatHeightBuffer.class,
                                     ShapeMarshallers.HeightBufferMarshaller.factory));
    return new EncoderLibraryList(libs);
  }

  @Override
  public ILcdXMLSchemaBasedDecoderLibrary createXMLSchemaBasedDecoderLibrary() {
    List<ILcdXMLSchemaBasedDecoderLibrary> libs = new ArrayList<>();

    libs.add(new PimModel.PolylineDecoderLibrary());
    // Passes this format to the decoder library together with the buffer unmarshaller factory, so
    // decoding buffer elements depends on this supplier.
    libs.add(new ShapeDecoderLibrary(DrawingSchemaConstants.BUFFER3D_PROPERTY_TYPE,
                                     DrawingSchemaConstants.BUFFER3D_TYPE,
                                     TLcdLonLatHeightBuffer.class,
                                     DrawingXmlUnmarshallers.GeoBufferUnmarshaller.FACTORY,
                                     this));
    return new DecoderLibraryList(libs);
  }
}
