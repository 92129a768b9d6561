/*
 * Turns decoded MIF objects into styled drawing domain objects, one element at a time, through the
 * createElements hook inherited from ModelCopier. For each MIF object, the type code picks a
 * branch. The branch looks up a domain object converter from the drawing format by supplier ID and
 * converts each member shape. It then attaches a symbolizer built from the MIF stroke and fill
 * settings. Style values are first gathered in an Identity object and then applied to a symbolizer
 * made by the StyleFactory created in the constructor. Shapes that a converter declines through
 * canConvert are logged and skipped, while a failure inside convert aborts the call.
 */
package com.luciad.internal.lucy.addons.drawing.format;

import com.luciad.format.mif.MIFObject;
import com.luciad.format.mif.MIFPoint;
import com.luciad.format.mif.MIFPolygon;
import com.luciad.format.mif.MIFPolyline;
import com.luciad.format.mif.MIFText;
import com.luciad.internal.lucy.addons.drawing.format.svg.Identity;
import com.luciad.internal.lucy.addons.drawing.style.DrawingStyles;
import com.luciad.internal.lucy.addons.drawing.style.StyleFactory;
import com.luciad.lucy.addons.drawing.format.DrawingFormat;
import com.luciad.lucy.addons.drawing.format.SldDomainObject;
import com.luciad.lucy.model.DomainObjectConverter;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelSource;
import com.luciad.ogc.sld.model.SymbolStyleSettings;
import com.luciad.shape.Polyline3D;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.Arc2D;
import com.luciad.shape.shape2D.Ellipse2D;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.ConversionException;
import com.luciad.view.FillStyle;
import com.luciad.view.StrokeStyle;

import java.util.ArrayList;
import java.util.List;

class MIFDrawingConverter extends ModelCopier {

  /**
   * Source of every domain object converter used below, looked up by supplier IDs such as "point",
   * "polygon" or "bounds".
   */
  private final DrawingFormat drawingFormat;
  /**
   * Built once from the drawing format's properties; every line, polygon, point and text
   * symbolizer created below comes from this factory.
   */
  private StyleFactory styleFactory;

  public MIFDrawingConverter(ModelSource aModelSource, DrawingFormat aDrawingFormat, String styleName, ALcyProperties anToolContext) {
    super(aModelSource, styleName, anToolContext);
    this.drawingFormat = aDrawingFormat;
    this.styleFactory = StyleFactory.fromProperties(drawingFormat.getProperties());
  }

  /**
   * Converts a MIFObject to drawing domain objects. Used when reading an existing MIF file and converting
   * the elements Lucy can handle.
   * <p/>
   * Object styles are added by this method.
   */
  @Override
  protected List<SldDomainObject> createElements(Object aElement, ILcdModel aSourceModel, ILcdModel aTargetModel) {
    // Never null: it stays empty when the element is not a MIFObject, when the type code is
    // unknown, or when no member shape converts.
    List<SldDomainObject> result = new ArrayList<>();
    // Elements that are not MIF objects are ignored and yield an empty list.
    if (aElement instanceof MIFObject) {
      MIFObject mifObject = (MIFObject) aElement;
      // The type code decides both the branch and the cast applied to the object, so a code paired
      // with a different MIF class would throw ClassCastException; codes outside 0 to 8 reach the
      // default branch.
      switch (mifObject.getType()) {

        // A type 0 object is handled as a single MIFPoint, converted through its 3D editable point
        // form.
        case 0:
          ILcd3DEditablePoint mifPoint = ((MIFPoint) mifObject).cloneAs3DEditablePoint();
          // The point style stays an empty Identity because createPointStyle applies nothing from
          // it, so points get the factory's point symbolizer as created.
          Identity pointObject = newPointStyle();
          DomainObjectConverter pointConverter = drawingFormat.getDomainObjectSupplierWithID("point").createDomainObjectConverter();
          // canConvert is checked first so that convertWithConverter only receives shapes the
          // converter accepts; a declined point is logged instead.
          if (pointConverter.canConvert(
              mifPoint,
              aSourceModel,
              aTargetModel,
              Object.class
          )) {
            SldDomainObject convertedPoint = (SldDomainObject) convertWithConverter(pointConverter, mifPoint, aSourceModel, aTargetModel);
            convertedPoint.setSymbolizer(createPointStyle(pointObject, aTargetModel));
            result.add(convertedPoint);
          } else {
            TLcyMIFToDrawingDecoder.sLogger.error("TLcyMIFToDrawingDecoder: Point converter couldn't convert point [" + mifPoint + "]");
          }
          break;

        // A type 1 object is a MIFPolyline whose members are processed one by one; only Polyline3D
        // members are converted, and members of any other class are skipped without a log entry.
        case 1:

          MIFPolyline mifPolyline = (MIFPolyline) mifObject;
          for (int i = 0; i < mifPolyline.size(); i++) {
            ILcdShape polyShape = mifPolyline.get(i);
            if (polyShape instanceof Polyline3D) {
              // The stroke Identity is rebuilt for every member from the same MIF stroke, so all
              // members of one object share equal line settings.
              Identity polyObject = createStrokeStyle(mifPolyline.getStroke());
              // The "polyline3D" converter is tried first; the "polyline" converter below is the
              // fallback for shapes it declines.
              DomainObjectConverter polyline3DConverter = drawingFormat.getDomainObjectSupplierWithID("polyline3D").createDomainObjectConverter();
              if (polyline3DConverter.canConvert(
                  polyShape,
                  aSourceModel,
                  aTargetModel,
                  Object.class
              )) {
                SldDomainObject convertedPolyline = (SldDomainObject) convertWithConverter(polyline3DConverter, polyShape, aSourceModel, aTargetModel);
                convertedPolyline.setSymbolizer(createLineStyle(polyObject, aTargetModel));
                result.add(convertedPolyline);
              } else {
                DomainObjectConverter polylineConverter = drawingFormat.getDomainObjectSupplierWithID("polyline").createDomainObjectConverter();
                if (polylineConverter.canConvert(
                    polyShape,
                    aSourceModel,
                    aTargetModel,
                    Object.class
                )) {
                  SldDomainObject convertedPolyline = ((SldDomainObject) convertWithConverter(polylineConverter, polyShape, aSourceModel, aTargetModel));
                  convertedPolyline.setSymbolizer(createLineStyle(polyObject, aTargetModel));
                  result.add(convertedPolyline);
                } else {
                  TLcyMIFToDrawingDecoder.sLogger.error("TLcyMIFToDrawingDecoder: Polyline converter couldn't convert pointlist [" + polyShape + "]");
                }
              }
            }
          }
          break;

        // A type 2 object is also cast to MIFPolyline and goes through the same
        // polyline3D-then-polyline steps as type 1.
        case 2:

          MIFPolyline mifPline = (MIFPolyline) mifObject;
          for (int inx = 0; inx < mifPline.size(); inx++) {
            ILcdShape plineShape = mifPline.get(inx);
            if (plineShape instanceof Polyline3D) {
              Identity plineObject = createStrokeStyle(mifPline.getStroke());
              DomainObjectConverter pline3DConverter = drawingFormat.getDomainObjectSupplierWithID("polyline3D").createDomainObjectConverter();
              if (pline3DConverter.canConvert(
                  plineShape,
                  aSourceModel,
                  aTargetModel,
                  Object.class
              )) {
                SldDomainObject convertedPline = (SldDomainObject) convertWithConverter(pline3DConverter, plineShape, aSourceModel, aTargetModel);
                convertedPline.setSymbolizer(createLineStyle(plineObject, aTargetModel));
                result.add(convertedPline);
              } else {
                DomainObjectConverter polylineConverter = drawingFormat.getDomainObjectSupplierWithID("polyline").createDomainObjectConverter();
                if (polylineConverter.canConvert(
                    plineShape,
                    aSourceModel,
                    aTargetModel,
                    Object.class
                )) {
                  SldDomainObject convertedPline = ((SldDomainObject) convertWithConverter(polylineConverter, plineShape, aSourceModel, aTargetModel));
                  convertedPline.setSymbolizer(createLineStyle(plineObject, aTargetModel));
                  result.add(convertedPline);
                } else {
                  TLcyMIFToDrawingDecoder.sLogger.error("TLcyMIFToDrawingDecoder: Polyline converter couldn't convert pointlist [" + plineShape + "]");
                }
              }
            }
          }
          break;

        // A type 3 object is a MIFPolygon; every member shape, whatever its class, is offered to
        // the "polygon" converter.
        case 3:

          MIFPolygon mifRegion = (MIFPolygon) mifObject;

          for (int rinx = 0; rinx < mifRegion.size(); rinx++) {
            ILcdShape regionShape = mifRegion.get(rinx);

            // Each region member gets both a stroke and a fill style, which createPolygonStyle
            // later combines into one polygon symbolizer.
            Identity regionStrokeObject = createStrokeStyle(mifRegion.getStroke());
            Identity regionFillObject = createFillStyle(mifRegion.getFill());

            DomainObjectConverter polygonConverter = drawingFormat.getDomainObjectSupplierWithID("polygon").createDomainObjectConverter();
            if (polygonConverter.canConvert(
                regionShape,
                aSourceModel,
                aTargetModel,
                Object.class
            )) {
              SldDomainObject convertedPolygon = (SldDomainObject) convertWithConverter(polygonConverter, regionShape, aSourceModel, aTargetModel);
              convertedPolygon.setSymbolizer(createPolygonStyle(regionStrokeObject, regionFillObject, aTargetModel));
              result.add(convertedPolygon);
            } else {
              TLcyMIFToDrawingDecoder.sLogger.error("TLcyMIFToDrawingDecoder: Polygon converter couldn't convert polygon [" + regionShape + "]");
            }
          }
          break;

        // A type 4 object is cast to MIFPolyline, but only members that are Arc2D are converted,
        // with the "arc" converter and a line symbolizer using stroke settings only.
        case 4:

          MIFPolyline mifArc = (MIFPolyline) mifObject;

          for (int iainx = 0; iainx < mifArc.size(); iainx++) {
            if (mifArc.get(iainx) instanceof Arc2D arcShape) {
              Identity arcObject = createStrokeStyle(mifArc.getStroke());
              DomainObjectConverter arcConverter = drawingFormat.getDomainObjectSupplierWithID("arc").createDomainObjectConverter();
              if (arcConverter.canConvert(arcShape, aSourceModel, aTargetModel)) {
                SldDomainObject converterArc = (SldDomainObject) convertWithConverter(arcConverter, arcShape, aSourceModel, aTargetModel);
                converterArc.setSymbolizer(createLineStyle(arcObject, aTargetModel));
                result.add(converterArc);
              } else {
                TLcyMIFToDrawingDecoder.sLogger.error("TLcyMIFToDrawingDecoder: Arc converter couldn't convert arc [" + arcShape + "]");
              }

            }
          }
          break;

        case 5:

          // A type 5 object is a MIFText; every member shape goes to the "text" converter and gets
          // the factory's text symbolizer, since the text Identity stays empty.
          MIFText mifText = (MIFText) mifObject;

          for (int textinx = 0; textinx < mifText.size(); textinx++) {
            ILcdShape textShape = mifText.get(textinx);

            Identity textObject = newTextStyle();

            DomainObjectConverter textConverter = drawingFormat.getDomainObjectSupplierWithID("text").createDomainObjectConverter();
            if (textConverter.canConvert(
                textShape,
                aSourceModel,
                aTargetModel,
                Object.class
            )) {
              SldDomainObject convertedText = (SldDomainObject) convertWithConverter(textConverter, textShape, aSourceModel, aTargetModel);
              convertedText.setSymbolizer(createTextStyle(textObject, aTargetModel));
              result.add(convertedText);
            } else {
              TLcyMIFToDrawingDecoder.sLogger.error("TLcyMIFToDrawingDecoder: Polygon converter couldn't convert polygon [" + textShape + "]");
            }
          }
          break;

        // Types 6 and 7 share one branch, which uses the "bounds" converter with polygon-style
        // stroke and fill.
        case 6:
        case 7:

          MIFPolygon mifBounds = (MIFPolygon) mifObject;

          for (int boundsinx = 0; boundsinx < mifBounds.size(); boundsinx++) {
            ILcdShape regionShape = mifBounds.get(boundsinx);

            Identity boundsStrokeObject = createStrokeStyle(mifBounds.getStroke());
            Identity boundsFillObject = createFillStyle(mifBounds.getFill());

            DomainObjectConverter boundsConverter = drawingFormat.getDomainObjectSupplierWithID("bounds").createDomainObjectConverter();
            if (boundsConverter.canConvert(
                regionShape,
                aSourceModel,
                aTargetModel,
                Object.class
            )) {
              SldDomainObject convertedBounds = (SldDomainObject) convertWithConverter(boundsConverter, regionShape, aSourceModel, aTargetModel);
              convertedBounds.setSymbolizer(createPolygonStyle(boundsStrokeObject, boundsFillObject, aTargetModel));
              result.add(convertedBounds);
            } else {
              TLcyMIFToDrawingDecoder.sLogger.error("TLcyMIFToDrawingDecoder: Bounds converter couldn't convert bounds [" + regionShape + "]");
            }
          }
          break;

        // A type 8 object is cast to MIFPolygon; only Ellipse2D members are converted, with the
        // "ellipse" converter and a polygon symbolizer.
        case 8:

          MIFPolygon mifEllipse = (MIFPolygon) mifObject;

          for (int ellipseinx = 0; ellipseinx < mifEllipse.size(); ellipseinx++) {
            if (mifEllipse.get(ellipseinx) instanceof Ellipse2D ellipseShape) {

              Identity ellipseStrokeObject = createStrokeStyle(mifEllipse.getStroke());
              Identity ellipseFillObject = createFillStyle(mifEllipse.getFill());

              DomainObjectConverter ellipseConverter = drawingFormat.getDomainObjectSupplierWithID("ellipse").createDomainObjectConverter();
              if (ellipseConverter.canConvert(
                  ellipseShape,
                  aSourceModel,
                  aTargetModel,
                  Object.class
              )) {
                SldDomainObject convertedEllipse = (SldDomainObject) convertWithConverter(ellipseConverter, ellipseShape, aSourceModel, aTargetModel);
                convertedEllipse.setSymbolizer(createPolygonStyle(ellipseStrokeObject, ellipseFillObject, aTargetModel));
                result.add(convertedEllipse);
              } else {
                TLcyMIFToDrawingDecoder.sLogger.error("TLcyMIFToDrawingDecoder: Ellipse converter couldn't convert ellipse [" + ellipseShape + "]");
              }
            }
          }
          break;

        default:
          // An unknown type code is logged, and the element contributes nothing to the result.
          TLcyMIFToDrawingDecoder.sLogger.error("An unknown MIF type was passed into the method convertMIFToStyledObject(). " + mifObject);
      }
    }
    return result;
  }

  /**
   * Always requests Object as the target type. The checked ConversionException is rethrown
   * unchecked, with the shape in the message, so it ends the whole createElements call instead of
   * being logged like a canConvert refusal.
   */
  private Object convertWithConverter(DomainObjectConverter aConverter, ILcdShape aShape, ILcdModel aSourceModel, ILcdModel aTargetModel) {
    try {
      return aConverter.convert(
          aShape,
          aSourceModel,
          aTargetModel,
          Object.class
      );
    } catch (ConversionException exception) {
      throw new RuntimeException(aShape + ": converting between the same source- and target model reference should be supported", exception);
    }
  }

  /**
   * Copies the MIF foreground colour into the style and marks it filled only when the fill type
   * equals 2; for any other fill type the colour is still stored, but the style counts as
   * unfilled.
   */
  private Identity createFillStyle(FillStyle aMIFFillStyleObject) {
    Identity nextStyleObject = new Identity();
    nextStyleObject.setFillColor(aMIFFillStyleObject.getForeground());
    nextStyleObject.setFilled(aMIFFillStyleObject.getFillType() == 2);
    return nextStyleObject;
  }

  /**
   * Stroke settings are applied before fill settings, both onto the same polygon symbolizer.
   */
  private SymbolStyleSettings createPolygonStyle(Identity aStrokeStyleObject, Identity aFillStyleObject, ILcdModel aModel) {
    SymbolStyleSettings polygonSymbolizer = styleFactory.createPolygonSymbolizer();
    applyStrokeStyle(aStrokeStyleObject, polygonSymbolizer);
    applyFillStyle(aFillStyleObject, polygonSymbolizer);
    return polygonSymbolizer;
  }

  private void applyFillStyle(Identity aFillStyleObject, SymbolStyleSettings polygonSymbolizer) {
    // The fill colour is applied even to unfilled styles; for those, applyNoFill runs afterwards,
    // so it is the last fill setting written.
    DrawingStyles.applyFillColor(aFillStyleObject.getFillColor(), polygonSymbolizer);

    if (!aFillStyleObject.isFilled()) {
      DrawingStyles.applyNoFill(polygonSymbolizer);
    }
  }

  /**
   * Takes colour and width from the MIF stroke, always marks the style as stroked, and sets a null
   * dash array, which applyStrokeStyle hands unchanged to the symbolizer.
   */
  private Identity createStrokeStyle(StrokeStyle aMIFStrokeStyleObject) {
    Identity nextStyleObject = new Identity();
    nextStyleObject.setLineColor(aMIFStrokeStyleObject.getColor());
    nextStyleObject.setStroked(true);
    nextStyleObject.setDashArray(null);
    nextStyleObject.setLineWidth(aMIFStrokeStyleObject.getWidth());
    return nextStyleObject;
  }

  /**
   * A fresh line symbolizer from the factory, carrying colour, width and dash array from the given
   * Identity.
   */
  private SymbolStyleSettings createLineStyle(Identity aStyleObject, ILcdModel aModel) {
    SymbolStyleSettings lineSymbolizer = styleFactory.createLineSymbolizer();
    applyStrokeStyle(aStyleObject, lineSymbolizer);
    return lineSymbolizer;
  }

  /**
   * Writes three settings in a fixed order (colour, width, dash array) and is shared by the line
   * and polygon paths.
   */
  private void applyStrokeStyle(Identity aStrokeStyleObject, SymbolStyleSettings aLineSymbolizer) {
    DrawingStyles.applyLineColor(aStrokeStyleObject.getLineColor(), aLineSymbolizer);
    DrawingStyles.applyLineWidth(aStrokeStyleObject.getLineWidth(), aLineSymbolizer);
    DrawingStyles.applyDashArray(aStrokeStyleObject.getDashArray(), aLineSymbolizer);
  }

  /**
   * Returns an empty Identity; point conversion takes no values from the MIF point's own style.
   */
  private Identity newPointStyle() {
    Identity nextStyleObject = new Identity();
    return nextStyleObject;
  }

  /**
   * applyPointStyle writes nothing, so the returned symbolizer is exactly what the factory
   * created.
   */
  private SymbolStyleSettings createPointStyle(Identity aStyleObject, ILcdModel aModel) {
    SymbolStyleSettings TextSymbolizer = styleFactory.createPointSymbolizer();
    applyPointStyle(aStyleObject, TextSymbolizer);
    return TextSymbolizer;
  }

  private void applyPointStyle(Identity aTextStyleObject, SymbolStyleSettings aTextSymbolizer) {
    // No point style settings are applied
  }

  /**
   * Returns an empty Identity; text conversion takes no values from the MIF text's own style.
   */
  private Identity newTextStyle() {
    Identity nextStyleObject = new Identity();
    return nextStyleObject;
  }

  /**
   * applyTextStyle writes nothing, so the returned symbolizer is exactly what the factory created.
   */
  private SymbolStyleSettings createTextStyle(Identity aStyleObject, ILcdModel aModel) {
    SymbolStyleSettings TextSymbolizer = styleFactory.createTextSymbolizer();
    applyTextStyle(aStyleObject, TextSymbolizer);
    return TextSymbolizer;
  }

  private void applyTextStyle(Identity aTextStyleObject, SymbolStyleSettings aTextSymbolizer) {
    // No text style settings are applied
  }
}
