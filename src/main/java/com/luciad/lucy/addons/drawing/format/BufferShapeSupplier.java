/*
 * Supplies geo-buffer shapes to the drawing add-on. createShape wraps a newly constructed polyline
 * in a zero-width buffer, and both are lon-lat or XY depending on the model reference; the end-cap
 * style comes from the properties. The customizer factories choose a panel by the type of the
 * buffer's base shape (point list, complex polygon or single point), and a further factory adds a
 * size panel; the panels edit the base shape of a working copy. One painter instance fills both
 * painter roles, and XML encoding and decoding each put a polyline library beside a geo-buffer
 * library.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary;
import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.lucy.addons.drawing.format.DecoderLibraryList;
import com.luciad.internal.lucy.addons.drawing.format.EncoderLibraryList;
import com.luciad.internal.lucy.addons.drawing.format.xml.DrawingSchemaConstants;
import com.luciad.internal.lucy.addons.drawing.format.xml.DrawingXmlUnmarshallers;
import com.luciad.internal.lucy.addons.drawing.format.xml.ShapeDecoderLibrary;
import com.luciad.internal.lucy.addons.drawing.format.xml.ShapeEncoderLibrary;
import com.luciad.internal.lucy.addons.drawing.format.xml.ShapeMarshallers;
import com.luciad.internal.lucy.addons.drawing.gui.customizer.PointListCustomizerPanel;
import com.luciad.internal.lucy.addons.drawing.gui.customizer.ShapeCustomizer;
import com.luciad.internal.lucy.addons.drawing.shape.codec.GeoBufferShapeCodec;
import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.samples.lucy.drawing.ShapeCustomizerPanelFactory;
import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.internal.lucy.gui.customizer.TablePanel;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.drawing.util.context.TLcyShapeContext;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdEditableComplexPolygon;
import com.luciad.shape.ILcdGeoBuffer;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditableGeoBuffer;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.ILcd2DEditableShape;
import com.luciad.shape.shape2D.TLcdLonLatGeoBuffer;
import com.luciad.shape.shape2D.TLcdLonLatPolyline;
import com.luciad.shape.shape2D.TLcdXYGeoBuffer;
import com.luciad.shape.shape2D.TLcdXYPolyline;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.painter.TLcdGXYGeoBufferPainter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

class BufferShapeSupplier extends ALcyShapeSupplier {

  /**
   * Identifier handed to the base class together with the untranslated "Buffer" name;
   * getDisplayName returns the translated form instead.
   */
  static final String ID = "buffer";

  /**
   * Package-private rather than private so the panel factories in sibling files can read it as
   * supplier.fLucyEnv.
   */
  ILcyLucyEnv fLucyEnv;

  public BufferShapeSupplier(ALcyProperties aProperties, ILcyLucyEnv aLucyEnv) {
    super(ID, "Buffer", TLcyDrawingSymbolizerType.POLYGON, aProperties);
    fLucyEnv = aLucyEnv;
  }

  public String getDisplayName() {
    return TLcyLang.getString("Buffer");
  }

  public ILcdShape createShape(ILcdModel aForModel) {
    // One check picks both the base shape and the buffer class, so a lon-lat buffer always wraps a
    // lon-lat polyline and an XY buffer an XY polyline.
    boolean isGeodetic = TLinReferenceUtil.isGeodeticReference(aForModel.getModelReference());
    ILcdShape shape;
    if (isGeodetic) {
      shape = new TLcdLonLatPolyline();
    } else {
      shape = new TLcdXYPolyline();
    }
    ILcd2DEditableGeoBuffer geoBuffer;
    if (isGeodetic) {
      // Stays null unless the model reference is an ILcdGeoReference, in which case it is taken
      // from that reference's geodetic datum.
      ILcdEllipsoid ellipsoid = null;
      ILcdModelReference model_reference = aForModel.getModelReference();
      if (model_reference instanceof ILcdGeoReference) {
        ellipsoid = ((ILcdGeoReference) model_reference).getGeodeticDatum().getEllipsoid();
      }
      // The buffer starts with a width of 0 around the new polyline.
      geoBuffer = new TLcdLonLatGeoBuffer(shape, 0., ellipsoid);
    } else {
      geoBuffer = new TLcdXYGeoBuffer(shape, 0.);
    }
    // Applied after construction so both branches get the same configured end-cap style.
    geoBuffer.setEndCapStyle(readEndCapStyle(getProperties()));
    return geoBuffer;
  }


  /**
   * Accepts the two buffer classes createShape produces and their subclasses; any other
   * ILcdGeoBuffer implementation gives false.
   */
  public boolean canHandle(ILcdShape aGeometry) {
    return aGeometry instanceof TLcdLonLatGeoBuffer || aGeometry instanceof TLcdXYGeoBuffer;
  }

  /**
   * Inner, non-static class, so each instance is bound to a supplier and reaches fLucyEnv and
   * BufferShapeSupplier.this; one filter serves both the can-create test and the panel it builds.
   */
  abstract class FilteredPanelFactory implements ILcyCustomizerPanelFactory {

    private ILcdFilter filter;

    /**
     * Creates a new customizer panel factory
     *
     * @param aFilter a filter that determines which shapeContext are supported by the created
     *                customizer panel
     */
    FilteredPanelFactory(ILcdFilter aFilter) {
      filter = aFilter;
    }

    public boolean canCreateCustomizerPanel(Object aObject) {
      return filter.accept(aObject);
    }

    /**
     * Subclasses choose the table panel; this wraps it in a point-list editor bound to this
     * supplier and to the same filter.
     */
    protected ILcyCustomizerPanel createPanel(TablePanel aPanel) {
      return new PointListCustomizerPanel(aPanel, BufferShapeSupplier.this, filter, fLucyEnv) {

        @Override
        protected Object getMorphedShapeContext() {
          // The working shape is the panel's editable buffer; the morphed context is that buffer's
          // base shape, or null when there is no working shape yet.
          ILcdShape clonedBuffer = super.getWorkingShape();
          if (clonedBuffer != null){
            return ((ILcd2DEditableGeoBuffer)clonedBuffer).getBaseShape();
          }
          else {
            return null;
          }
        }

        // The point-list edits reach the buffer only through its base shape, so the buffer is
        // invalidated before the base class applies the changes.
        public boolean applyChanges() {
          ((ILcd2DEditableGeoBuffer)getShape()).invalidateShape();
          return super.applyChanges();
        }
      };
    }

  }

  /**
   * Customizer panel that edits the location of buffers around a single point.
   */
  private static class LocationCustomizerPanel extends ShapeCustomizer {

    private static final String[] rowLabels = new String[]{
            TLcyLang.getString("Location")
    };

    /**
     * Moves the base shape onto the newly entered point and flags pending changes; the casts hold
     * because pointFilter only admits buffers whose base shape is an ILcd2DEditablePoint.
     */
    private PropertyChangeListener valueListener = new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        ILcd2DEditableShape base = (ILcd2DEditableShape) ((ILcdGeoBuffer) getWorkingShape()).getBaseShape();
        base.move2D((ILcdPoint) evt.getNewValue());
        setChangesPending(true);
      }
    };

    /**
     * Field initializers run after the ShapeCustomizer constructor, so getCustomizer() and
     * getLucyEnv() can already be called here.
     */
    private FormattedValueField locationEditor = new FormattedValueField(getCustomizer().getLonLatPointFormat(), getLucyEnv());

    public LocationCustomizerPanel(ALcyShapeSupplier aShapeSupplier, ILcdFilter aShapeContextFilter, ILcyLucyEnv aLucyEnv) {
      super(aShapeSupplier, aShapeContextFilter, aLucyEnv);
      // Only changes of the "value" property move the point.
      locationEditor.addPropertyChangeListener("value", valueListener);
      ALinGUIUtil.addRow(this, rowLabels[0], locationEditor);
    }

    public ILcd2DEditablePoint getBasePoint() {
      ILcdGeoBuffer buffer = (ILcdGeoBuffer) getWorkingShape();
      // Returns null when there is no working shape; the cast relies on pointFilter having
      // accepted only point-based buffers.
      return buffer == null ? null : (ILcd2DEditablePoint) buffer.getBaseShape();
    }

    /**
     * The flag is not used directly; updateFields reads editability through isPanelEditable().
     */
    protected void updateCustomizerPanelFromObject(boolean aPanelEditable) {
      // Update the text fields
      updateFields();
    }

    private void updateFields() {
      ILcd2DEditablePoint point = getBasePoint();
      // Without a working shape the field keeps its previous contents.
      if (point != null) {
        // The listener is detached while the field is refreshed from the point, so loading the
        // current location does not move the point or mark changes pending.
        locationEditor.removePropertyChangeListener("value", valueListener);
        locationEditor.setFormat(getCustomizer().getLonLatPointFormat(), point);
        locationEditor.setEditable(isPanelEditable());
        locationEditor.addPropertyChangeListener("value", valueListener);
      }
    }

  }

  public ILcyCustomizerPanelFactory[] createShapeCustomizerPanelFactories() {
    // The supplier is passed twice: once as the BufferShapeSupplier the size panel uses, once as
    // the supplier for the base factory.
    ShapeCustomizerPanelFactory factory = new SizePanelFactory(this, this);

    // Each of the three filters accepts only a TLcyShapeContext whose shape is an ILcdGeoBuffer,
    // and they differ only in the base-shape type they require; every other object gives false.
    ILcdFilter pointListFilter = new ILcdFilter() {
      public boolean accept(Object aObject) {
        if (aObject instanceof TLcyShapeContext) {
          TLcyShapeContext context = (TLcyShapeContext) aObject;
          ILcdShape shape = context.getShape();
          if (shape instanceof ILcdGeoBuffer) {
            ILcdGeoBuffer buffer = (ILcdGeoBuffer) shape;
            return buffer.getBaseShape() instanceof ILcd2DEditablePointList;
          }
        }
        return false;
      }
    };
    
    ILcdFilter complexPolygonFilter = new ILcdFilter() {
      public boolean accept(Object aObject) {
        if (aObject instanceof TLcyShapeContext) {
          TLcyShapeContext context = (TLcyShapeContext) aObject;
          ILcdShape shape = context.getShape();
          if (shape instanceof ILcdGeoBuffer) {
            ILcdGeoBuffer buffer = (ILcdGeoBuffer) shape;
            return buffer.getBaseShape() instanceof ILcdEditableComplexPolygon;
          }
        }
        return false;
      }
    };

    // Both subclasses live in their own files and bind to this supplier through a qualified
    // superclass constructor call.
    FilteredPanelFactory pointListPanelFactory = new PointListPanelFactory(this, pointListFilter);
    FilteredPanelFactory complexPolygonPanelFactory = new ComplexPolygonPanelFactory(this, complexPolygonFilter);
    
    ILcdFilter pointFilter = new ILcdFilter() {
      public boolean accept(Object aObject) {
        if (aObject instanceof TLcyShapeContext) {
          TLcyShapeContext context = (TLcyShapeContext) aObject;
          ILcdShape shape = context.getShape();
          if (shape instanceof ILcdGeoBuffer) {
            ILcdGeoBuffer buffer = (ILcdGeoBuffer) shape;
            return buffer.getBaseShape() instanceof ILcd2DEditablePoint;
          }
        }
        return false;
      }
    };

    // Built inline because the location panel is a plain ShapeCustomizer, not a table panel; the
    // passed object is ignored and each call creates a new panel.
    ILcyCustomizerPanelFactory pointPanelFactory = new ILcyCustomizerPanelFactory() {
      public boolean canCreateCustomizerPanel(Object aObject) {
        return pointFilter.accept(aObject);
      }
      public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
        return new LocationCustomizerPanel(BufferShapeSupplier.this, pointFilter, fLucyEnv);
      }
    };

    // The three base-shape factories come first and the size factory last.
    return new ILcyCustomizerPanelFactory[]{pointListPanelFactory, complexPolygonPanelFactory, pointPanelFactory, factory};
  }

  public TLcyShapePainterProviderContainer createShapePainterProviderContainer() {
    // The same painter instance is passed for both painter arguments, with snapping allowed onto
    // points it does not draw.
    TLcdGXYGeoBufferPainter buffer = new TLcdGXYGeoBufferPainter();
    buffer.setSnapToInvisiblePoints(true);

    return TLcyShapePainterProviderContainer.ofAreaPainter(buffer,
                                                           buffer,
                                                           getProperties());
  }

  public ALcyShapeCodec createShapeCodec() {
    // The codec is keyed by this domain-object string.
    return new GeoBufferShapeCodec("TLcySLDDomainObject.buffer");
  }

  // Encoding

  public ILcdXMLSchemaBasedEncoderLibrary createXMLSchemaBasedEncoderLibrary() {
    // The polyline library sits beside the geo-buffer library because createShape uses polylines
    // as base shapes; EncoderLibraryList combines both.
    List<ILcdXMLSchemaBasedEncoderLibrary> libs = new ArrayList<ILcdXMLSchemaBasedEncoderLibrary>();
    libs.add(new PimModel.PolylineEncoderLibrary());
    libs.add(new ShapeEncoderLibrary(DrawingSchemaConstants.GEO_BUFFER_PROPERTY,
                                     DrawingSchemaConstants.GEO_BUFFER_PROPERTY_TYPE,
                                     DrawingSchemaConstants.GEO_BUFFER,
                                     DrawingSchemaConstants.GEO_BUFFER_TYPE,
                                     ILcdGeoBuffer.class,
                                     ShapeMarshallers.GeoBufferMarshaller.factory));
    return new EncoderLibraryList(libs);
  }

  // Decoding

  public ILcdXMLSchemaBasedDecoderLibrary createXMLSchemaBasedDecoderLibrary() {
    // Mirrors the encoder: the polyline decoder plus a geo-buffer decoder that also receives this
    // supplier.
    List<ILcdXMLSchemaBasedDecoderLibrary> libs = new ArrayList<ILcdXMLSchemaBasedDecoderLibrary>();
    libs.add(new PimModel.PolylineDecoderLibrary());
    libs.add(new ShapeDecoderLibrary(DrawingSchemaConstants.GEO_BUFFER_PROPERTY_TYPE,
                                     DrawingSchemaConstants.GEO_BUFFER_TYPE,
                                     ILcdGeoBuffer.class,
                                     DrawingXmlUnmarshallers.BufferUnmarshaller.FACTORY,
                                     this));
    return new DecoderLibraryList(libs);
  }

  // Returns 2 for butt end caps and 1 for round end caps
  private static int readEndCapStyle(ALcyProperties aProperties) {
    // A missing property yields "CAP_BUTT"; matching ignores case, so for example "cap_round"
    // returns 1.
    String endCapStyle = aProperties.getString("defaultBufferEndCapStyle", "CAP_BUTT");
    if (endCapStyle.equalsIgnoreCase("CAP_BUTT")) {
      return 2;
    }
    if (endCapStyle.equalsIgnoreCase("CAP_ROUND")) {
      return 1;
    }
    // Any other style falls back to butt end caps
    return 2;
  }
}
