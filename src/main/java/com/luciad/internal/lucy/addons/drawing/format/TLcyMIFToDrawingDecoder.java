/*
 * Reads a MIF source with the inherited MIF decoder and re-expresses its contents as a drawing
 * model of styled SLD domain objects. decode lets the superclass parse the file, then hands the
 * parsed model to a new MIFShapeConverter whose copyModel, inherited from DrawingModelCopier,
 * returns the model that is handed back. The converter's createDrawingObjects override maps one
 * parsed MIF object to a list of drawing objects. For each MIF type code it looks up a domain
 * object supplier by ID, asks that supplier's converter whether each sub-shape can be converted,
 * converts it, and attaches an SLD feature type style built from the MIF line and fill styles
 * through an intermediate ShapeStyle. Sub-shapes that no converter accepts are logged and left
 * out, so one MIF object can yield several, one or no drawing objects.
 */
package com.luciad.internal.lucy.addons.drawing.format;

import com.luciad.format.mif.ILcdMIFShape;
import com.luciad.format.mif.TLcdMIFModelDecoder;
import com.luciad.format.mif.TLcdMIFPLine;
import com.luciad.format.mif.TLcdMIFPoint;
import com.luciad.format.mif.TLcdMIFRegion;
import com.luciad.format.mif.TLcdMIFText;
import com.luciad.internal.lucy.addons.drawing.format.svg.ShapeStyle;
import com.luciad.internal.lucy.addons.drawing.sld.SldSettings;
import com.luciad.internal.lucy.addons.drawing.sld.TLinSLDStyleUtil;
import com.luciad.lucy.addons.drawing.format.ALcyDomainObjectSupplier;
import com.luciad.lucy.addons.drawing.format.TLcyDrawingFormat;
import com.luciad.lucy.addons.drawing.format.TLcySLDDomainObject;
import com.luciad.lucy.model.ALcyDomainObjectConverter;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelFactory;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditableArc;
import com.luciad.shape.shape2D.ILcd2DEditableEllipse;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.TLcdFillStyle;
import com.luciad.view.TLcdLineStyle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * MIF decoder that decodes classical MIF content. The decoded content is converted to drawing model format.
 */
public class TLcyMIFToDrawingDecoder extends TLcdMIFModelDecoder {

  /**
   * Shared by all instances; conversion refusals are reported here instead of thrown, so one
   * unconvertible sub-shape does not stop the others.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcyMIFToDrawingDecoder.class.getName());

  /**
   * These four fields are stored only so that decode can pass them to a new MIFShapeConverter on
   * every call.
   */
  private ILcdModelFactory modelFactory;
  private TLcyDrawingFormat drawingFormat;
  private String prefix;
  private ALcyProperties properties;

  /**
   * Arguments are kept as given, without checks, and are first used when decode runs.
   */
  public TLcyMIFToDrawingDecoder(ILcdModelFactory aModelFactory, TLcyDrawingFormat aDrawingFormat, String aPrefix, ALcyProperties aProperties) {
    modelFactory = aModelFactory;
    drawingFormat = aDrawingFormat;
    prefix = aPrefix;
    properties = aProperties;
  }

  @Override
  public String getDisplayName() {
    // Fixed name that does not depend on the constructor arguments.
    return "Drawing MIF Decoder";
  }

  @Override
  public ILcdModel decode(String aSourceName) throws IOException {
    // The superclass parse yields a plain MIF model; the model returned by this method comes from
    // the converter, not from this call.
    ILcdModel model = super.decode(aSourceName);
    // A fresh converter per decode means no style factory or other converter state is carried from
    // one source to the next.
    MIFShapeConverter converter = new MIFShapeConverter(modelFactory, drawingFormat, prefix, properties);
    return converter.copyModel(model, aSourceName);
  }

  /**
   * Implements the per-object hook of DrawingModelCopier, turning MIF shapes into drawing domain
   * objects with SLD styles.
   */
  private static class MIFShapeConverter extends DrawingModelCopier {

    private final TLcyDrawingFormat drawingFormat;
    private SldSettings styleFactory;

    public MIFShapeConverter(ILcdModelFactory aDrawingModelFactory, TLcyDrawingFormat aDrawingFormat, String aPrefix, ALcyProperties aProperties) {
      super(aDrawingModelFactory, aPrefix, aProperties);
      drawingFormat = aDrawingFormat;
      // The SLD settings come from the drawing format's own properties, not from the properties
      // passed to the superclass constructor.
      styleFactory = SldSettings.getInstance(drawingFormat.getProperties());
    }

    @Override
    protected List<TLcySLDDomainObject> createDrawingObjects(Object aObj, ILcdModel aSourceModel, ILcdModel aTargetModel) {
      List<TLcySLDDomainObject> result = new ArrayList<TLcySLDDomainObject>();
      if (aObj instanceof ILcdMIFShape) {
        ILcdMIFShape obj = (ILcdMIFShape) aObj;
        switch (obj.getMIFType()) {
        // Type 0 is a single point, so this branch adds at most one object.
        case 0:
          TLcdMIFPoint mifPoint = (TLcdMIFPoint) obj;
          ILcd3DEditablePoint shape = mifPoint.cloneAs3DEditablePoint();
          // The point ShapeStyle is empty and applyPointStyle sets nothing, so the point keeps the
          // factory's default point style.
          ShapeStyle pointstyle = createPointStyle();
          ALcyDomainObjectSupplier domainObjectSupplier = drawingFormat.getDomainObjectSupplierWithID("point");
          ALcyDomainObjectConverter converter = domainObjectSupplier.createDomainObjectConverter();
          if (converter.canConvert(shape, aSourceModel, aTargetModel, Object.class)) {
            TLcySLDDomainObject drawingshape = (TLcySLDDomainObject) convertShape(converter, shape, aSourceModel, aTargetModel);
            drawingshape.setStyle(createPointTypeStyle(pointstyle, aTargetModel));
            result.add(drawingshape);
          } else {
            sLogger.error("TLcyMIFToDrawingDecoder: Point converter couldn't convert point [" + shape + "]");
          }
          break;
        // Only sub-shapes that are ILcdPolyline are converted; others are dropped without a log
        // entry. For example, three sub-shapes of which one is not a polyline give at most two
        // drawing lines.
        case 1:
          TLcdMIFPLine mifLine = (TLcdMIFPLine) obj;
          ShapeStyle lineStyle;
          ALcyDomainObjectSupplier lineDomainObjectSupplier;
          ALcyDomainObjectConverter lineConverter;
          for (int i = 0; i < mifLine.getShapeCount(); i++) {
            ILcdShape lineShape = mifLine.getShape(i);
            if (lineShape instanceof ILcdPolyline) {
              // The style is rebuilt for every sub-shape from the same MIF line style, so all
              // lines of one object end up styled alike.
              lineStyle = createLineStyle(mifLine.getLineStyle());
              // The 3D polyline converter is tried first. The plain polyline converter is used
              // only when the 3D one refuses, and an error is logged only when both refuse.
              lineDomainObjectSupplier = drawingFormat.getDomainObjectSupplierWithID(
                  "polyline3D");
              lineConverter = lineDomainObjectSupplier.createDomainObjectConverter();
              if (lineConverter.canConvert(lineShape, aSourceModel, aTargetModel, Object.class)) {
                TLcySLDDomainObject drawing_line = (TLcySLDDomainObject) convertShape(lineConverter, lineShape, aSourceModel, aTargetModel);
                drawing_line.setStyle(createLineTypeStyle(lineStyle, aTargetModel));
                result.add(drawing_line);
              } else {
                lineDomainObjectSupplier = drawingFormat.getDomainObjectSupplierWithID(
                    "polyline");
                lineConverter = lineDomainObjectSupplier.createDomainObjectConverter();
                if (lineConverter.canConvert(lineShape, aSourceModel, aTargetModel, Object.class)) {
                  TLcySLDDomainObject drawing_line = (TLcySLDDomainObject) convertShape(lineConverter, lineShape, aSourceModel, aTargetModel);
                  drawing_line.setStyle(createLineTypeStyle(lineStyle, aTargetModel));
                  result.add(drawing_line);
                } else {
                  sLogger.error("TLcyMIFToDrawingDecoder: Polyline converter couldn't convert pointlist [" + lineShape + "]");
                }
              }
            }
          }
          break;
        // Type 2 repeats the type 1 branch step for step, so a change to one branch has to be
        // mirrored in the other to keep both types consistent.
        case 2:
          mifLine = (TLcdMIFPLine) obj;
          ShapeStyle mlineStyle;
          ALcyDomainObjectSupplier mlineDomainObjectSupplier;
          ALcyDomainObjectConverter mlineConverter;
          for (int i = 0; i < mifLine.getShapeCount(); i++) {
            ILcdShape mlineShape = mifLine.getShape(i);
            if (mlineShape instanceof ILcdPolyline) {
              mlineStyle = createLineStyle(mifLine.getLineStyle());
              mlineDomainObjectSupplier = drawingFormat.getDomainObjectSupplierWithID(
                  "polyline3D");
              mlineConverter = mlineDomainObjectSupplier.createDomainObjectConverter();
              if (mlineConverter.canConvert(mlineShape, aSourceModel, aTargetModel, Object.class)) {
                TLcySLDDomainObject drawing_line = (TLcySLDDomainObject) convertShape(mlineConverter, mlineShape, aSourceModel, aTargetModel);
                drawing_line.setStyle(createLineTypeStyle(mlineStyle, aTargetModel));
                result.add(drawing_line);
              } else {
                mlineDomainObjectSupplier = drawingFormat.getDomainObjectSupplierWithID(
                    "polyline");
                mlineConverter = mlineDomainObjectSupplier.createDomainObjectConverter();
                if (mlineConverter.canConvert(mlineShape, aSourceModel, aTargetModel, Object.class)) {
                  TLcySLDDomainObject drawing_line = (TLcySLDDomainObject) convertShape(mlineConverter, mlineShape, aSourceModel, aTargetModel);
                  drawing_line.setStyle(createLineTypeStyle(mlineStyle, aTargetModel));
                  result.add(drawing_line);
                } else {
                  sLogger.error("TLcyMIFToDrawingDecoder: Polyline converter couldn't convert pointlist [" + mlineShape + "]");
                }
              }
            }
          }
          break;
        // Every region sub-shape goes to the polygon converter without a type filter, and gets a
        // style with both stroke and fill.
        case 3:
          TLcdMIFRegion mifRegion = (TLcdMIFRegion) obj;
          ShapeStyle rlineStyle;
          ShapeStyle rfillStyle;
          ALcyDomainObjectSupplier regionDomainObjectSupplier;
          ALcyDomainObjectConverter regionConverter;
          for (int i = 0; i < mifRegion.getShapeCount(); i++) {
            ILcdShape regionShape = mifRegion.getShape(i);
            rlineStyle = createLineStyle(mifRegion.getLineStyle());
            rfillStyle = createFillStyle(mifRegion.getFillStyle());
            regionDomainObjectSupplier = drawingFormat.getDomainObjectSupplierWithID(
                "polygon");
            regionConverter = regionDomainObjectSupplier.createDomainObjectConverter();
            if (regionConverter.canConvert(regionShape, aSourceModel, aTargetModel, Object.class)) {
              TLcySLDDomainObject drawingshape = (TLcySLDDomainObject) convertShape(regionConverter, regionShape, aSourceModel, aTargetModel);
              drawingshape.setStyle(createLineAndFillTypeStyle(rlineStyle, rfillStyle, aTargetModel));
              result.add(drawingshape);
            } else {
              sLogger.error("TLcyMIFToDrawingDecoder: Polygon converter couldn't convert polygon [" + regionShape + "]");
            }
          }
          break;
        // Type 4 is read as a TLcdMIFPLine, and only its sub-shapes that are ILcd2DEditableArc
        // become drawing arcs, styled with stroke only.
        case 4:
          TLcdMIFPLine mifArc = (TLcdMIFPLine) obj;
          ShapeStyle arcStyle;
          ILcd2DEditableArc arc;
          for (int i = 0; i < mifArc.getShapeCount(); i++) {
            ILcdShape generalShape = mifArc.getShape(i);
            if (generalShape instanceof ILcd2DEditableArc) {
              arc = (ILcd2DEditableArc) generalShape;
              arcStyle = createLineStyle(mifArc.getLineStyle());
              ALcyDomainObjectSupplier arcDomainObjectSupplier = drawingFormat.getDomainObjectSupplierWithID(
                  "arc");
              ALcyDomainObjectConverter arcConverter = arcDomainObjectSupplier.createDomainObjectConverter();
              // This check uses the overload without a target class, while convertShape still
              // converts to Object.class.
              if (arcConverter.canConvert(arc, aSourceModel, aTargetModel)) {
                TLcySLDDomainObject drawing_arc = (TLcySLDDomainObject) convertShape(arcConverter, arc, aSourceModel, aTargetModel);
                drawing_arc.setStyle(createLineTypeStyle(arcStyle, aTargetModel));
                result.add(drawing_arc);
              } else {
                sLogger.error("TLcyMIFToDrawingDecoder: Arc converter couldn't convert arc [" + arc + "]");
              }
            }
          }
          break;
        // The text style is an empty ShapeStyle and applyTextStyle sets nothing, so each text gets
        // the factory's default label style.
        case 5:
          TLcdMIFText mifText = (TLcdMIFText) obj;
          ShapeStyle tstyle;
          ALcyDomainObjectSupplier textDomainObjectSupplier;
          ALcyDomainObjectConverter textConverter;
          for (int i = 0; i < mifText.getShapeCount(); i++) {
            ILcdShape textShape = mifText.getShape(i);
            tstyle = createTextStyle();
            textDomainObjectSupplier = drawingFormat.getDomainObjectSupplierWithID(
                "text");
            textConverter = textDomainObjectSupplier.createDomainObjectConverter();
            if (textConverter.canConvert(textShape, aSourceModel, aTargetModel, Object.class)) {
              TLcySLDDomainObject drawingshape = (TLcySLDDomainObject) convertShape(textConverter, textShape, aSourceModel, aTargetModel);
              drawingshape.setStyle(createTextTypeStyle(tstyle, aTargetModel));
              result.add(drawingshape);
            } else {
              sLogger.error("TLcyMIFToDrawingDecoder: Polygon converter couldn't convert polygon [" + textShape + "]");
            }
          }
          break;
        // Types 6 and 7 share one branch: each sub-shape of the region goes to the bounds
        // converter and gets line plus fill styling.
        case 6:
        case 7:
          mifRegion = (TLcdMIFRegion) obj;
          ShapeStyle blineStyle;
          ShapeStyle bfillStyle;
          ALcyDomainObjectSupplier boundsDomainObjectSupplier;
          ALcyDomainObjectConverter boundsConverter;
          for (int i = 0; i < mifRegion.getShapeCount(); i++) {
            ILcdShape boundsShape = mifRegion.getShape(i);
            blineStyle = createLineStyle(mifRegion.getLineStyle());
            bfillStyle = createFillStyle(mifRegion.getFillStyle());
            boundsDomainObjectSupplier = drawingFormat.getDomainObjectSupplierWithID(
                "bounds");
            boundsConverter = boundsDomainObjectSupplier.createDomainObjectConverter();
            if (boundsConverter.canConvert(boundsShape, aSourceModel, aTargetModel, Object.class)) {
              TLcySLDDomainObject drawingshape = (TLcySLDDomainObject) convertShape(boundsConverter, boundsShape, aSourceModel, aTargetModel);
              drawingshape.setStyle(createLineAndFillTypeStyle(blineStyle, bfillStyle, aTargetModel));
              result.add(drawingshape);
            } else {
              sLogger.error("TLcyMIFToDrawingDecoder: Bounds converter couldn't convert bounds [" + boundsShape + "]");
            }
          }
          break;
        // Only ellipse sub-shapes are converted; any other sub-shape of a type 8 region is skipped
        // silently.
        case 8:
          TLcdMIFRegion region = (TLcdMIFRegion) obj;
          ShapeStyle elineStyle;
          ShapeStyle efillStyle;
          ILcd2DEditableEllipse ellipse;
          for (int i = 0; i < region.getShapeCount(); i++) {
            ILcdShape generalShape = region.getShape(i);
            if (generalShape instanceof ILcd2DEditableEllipse) {
              ellipse = (ILcd2DEditableEllipse) generalShape;
              elineStyle = createLineStyle(region.getLineStyle());
              efillStyle = createFillStyle(region.getFillStyle());
              ALcyDomainObjectSupplier ellipseDomainObjectSupplier = drawingFormat.getDomainObjectSupplierWithID(
                  "ellipse");
              ALcyDomainObjectConverter ellipseConverter = ellipseDomainObjectSupplier.createDomainObjectConverter();
              if (ellipseConverter.canConvert(ellipse, aSourceModel, aTargetModel, Object.class)) {
                TLcySLDDomainObject drawing_ellipse = (TLcySLDDomainObject) convertShape(ellipseConverter, ellipse, aSourceModel, aTargetModel);
                drawing_ellipse.setStyle(createLineAndFillTypeStyle(elineStyle, efillStyle, aTargetModel));
                result.add(drawing_ellipse);
              } else {
                sLogger.error("TLcyMIFToDrawingDecoder: Ellipse converter couldn't convert ellipse [" + ellipse + "]");
              }
            }
          }
          break;
        // An unknown type code adds nothing, so this object contributes an empty list.
        default:
          sLogger.error("An unknown MIF type was passed into the method convertMIFToStyledObject(). " + obj);
          break;
        }
      }
      return result;
    }

    /**
     * Callers cast the result to TLcySLDDomainObject, so each converter used here must return that
     * type. The checked TLcdOutOfBoundsException is rethrown unchecked, which ends the whole
     * createDrawingObjects call instead of skipping one shape.
     */
    private Object convertShape(ALcyDomainObjectConverter aConverter, ILcdShape aOriginal, ILcdModel aSourceModel, ILcdModel aTargetModel) {
      try {
        return aConverter.convert(aOriginal, aSourceModel, aTargetModel, Object.class);
      } catch (TLcdOutOfBoundsException e) {
        throw new RuntimeException(aOriginal + ": converting between the same source- and target model reference should be supported", e);
      }
    }

    /**
     * Only a pattern value of 2 marks the style filled. For example, pattern 1 keeps the
     * foreground colour, but applyFillStyle then also adds a no-fill entry.
     */
    private ShapeStyle createFillStyle(TLcdFillStyle mifLine) {
      ShapeStyle container = new ShapeStyle();
      container.setFillColor(mifLine.getForeground());
      container.setFilled(mifLine.getPattern() == 2);
      return container;
    }

    /**
     * Starts from the factory's polygon style, adds the stroke first and then the fill.
     */
    private TLcdSLDFeatureTypeStyle createLineAndFillTypeStyle(ShapeStyle aLineStyle, ShapeStyle aFillStyle, ILcdModel aTargetModel) {
      TLcdSLDFeatureTypeStyle style = styleFactory.createPolygonStyle();
      applyLineStyle(aLineStyle, style);
      applyFillStyle(aFillStyle, style);
      return style;
    }

    /**
     * The fill colour is always added; for unfilled styles the no-fill entry is added after it.
     */
    private void applyFillStyle(ShapeStyle aFillStyle, TLcdSLDFeatureTypeStyle aStyleSFCT) {
      TLinSLDStyleUtil.addFillStyle(aFillStyle.getFillColor(), aStyleSFCT);
      if (!aFillStyle.isFilled()) {
        TLinSLDStyleUtil.addNoFill(aStyleSFCT);
      }
    }


    /**
     * Colour and width are taken from the MIF line style. The dash is always forced to a simple
     * dash with no dash array, so MIF dash patterns do not reach the SLD style.
     */
    private ShapeStyle createLineStyle(TLcdLineStyle mifLine) {
      ShapeStyle container = new ShapeStyle();
      container.setLineColor(mifLine.getColor());
      container.setLineSimpleDash(true);
      container.setLineDash(null);
      container.setLineWidth(mifLine.getWidth());
      return container;
    }

    /**
     * Starts from the factory's line style and adds only stroke settings.
     */
    private TLcdSLDFeatureTypeStyle createLineTypeStyle(ShapeStyle aLineStyle, ILcdModel aTargetModel) {
      TLcdSLDFeatureTypeStyle style = styleFactory.createLineStyle();
      applyLineStyle(aLineStyle, style);
      return style;
    }

    /**
     * Colour, width and dash are applied in that order. For styles made by createLineStyle the
     * dash passed on is always null.
     */
    private void applyLineStyle(ShapeStyle aLineStyle, TLcdSLDFeatureTypeStyle aStyleSFCT) {
      TLinSLDStyleUtil.addSLDStrokeColor(aLineStyle.getLineColor(), aStyleSFCT);
      TLinSLDStyleUtil.addStrokeWidth(aLineStyle.getLineWidth(), aStyleSFCT);
      TLinSLDStyleUtil.addStrokeDash(aLineStyle.getLineDash(), aStyleSFCT);
    }

    private ShapeStyle createPointStyle() {
      return new ShapeStyle();
    }

    private TLcdSLDFeatureTypeStyle createPointTypeStyle(ShapeStyle aPointStyle, ILcdModel aTargetModel) {
      // The point style is whatever the factory supplies, since applyPointStyle adds nothing to
      // it.
      TLcdSLDFeatureTypeStyle style = styleFactory.createPointStyle();
      applyPointStyle(aPointStyle, style);
      return style;
    }

    private void applyPointStyle(ShapeStyle aPointStyle, TLcdSLDFeatureTypeStyle aStyleSFCT) {
    }

    private ShapeStyle createTextStyle() {
      return new ShapeStyle();
    }


    private TLcdSLDFeatureTypeStyle createTextTypeStyle(ShapeStyle aTextStyle, ILcdModel aTargetModel) {
      // Text objects get the factory's label style rather than a line or polygon style.
      TLcdSLDFeatureTypeStyle style = styleFactory.createLabelStyle();
      applyTextStyle(aTextStyle, style);
      return style;
    }

    private void applyTextStyle(ShapeStyle aTextStyle, TLcdSLDFeatureTypeStyle aStyleSFCT) {

    }

  }
}
