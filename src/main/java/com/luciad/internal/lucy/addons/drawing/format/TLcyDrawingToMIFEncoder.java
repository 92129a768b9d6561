/*
 * Exports drawing models to MIF/MID by first flattening their TLcySLDDomainObject elements into
 * plain shapes with convertModel, then handing that model to the MIF encoder. During export,
 * domainObjectMap links each converted shape back to its domain object. The base encoder calls the
 * overridden pen, brush and arc writers for each shape, and they use the map to write style taken
 * from the object's SLD style. Shapes not in the map fall back to the base encoder's output, and
 * the map exists only while export runs.
 */
package com.luciad.internal.lucy.addons.drawing.format;

import com.luciad.format.mif.TLcdMIFModelEncoder;
import com.luciad.internal.lucy.addons.drawing.sld.TLinSLDStyleUtil;
import com.luciad.lucy.addons.drawing.format.TLcyDrawingFormat;
import com.luciad.lucy.addons.drawing.format.TLcySLDDomainObject;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdVectorModel;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape3D.ILcdExtrudedShape;

import java.awt.Color;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Export encoder to save any drawing domain object data as a MIF/MID file.
 */
public class TLcyDrawingToMIFEncoder extends TLcdMIFModelEncoder {

  private final TLcyDrawingFormat drawingFormat;
  /**
   * Non-null only during export. The write callbacks read it, so they depend on being called from
   * within export.
   */
  private HashMap<ILcdShape, TLcySLDDomainObject> domainObjectMap;


  public TLcyDrawingToMIFEncoder(TLcyDrawingFormat aDrawingFormat) {
    drawingFormat = aDrawingFormat;
  }

  /**
   * Converts the domain objects of a drawing model into regular shapes, so that the model can be
   * exported as MIF/MID data.
   *
   * @return a new model whose domain objects are regular {@link ILcdShape shapes}.
   */
  public static ILcdModel convertModel(ILcdModel aDrawingModel, Map<ILcdShape, TLcySLDDomainObject> aMapSFCT) {
    // The new model keeps the original model reference and descriptor. Elements that convert to
    // nothing are skipped, and an object that expands to several shapes adds each of them.
    TLcdVectorModel model = new TLcdVectorModel(aDrawingModel.getModelReference(), aDrawingModel.getModelDescriptor());
    for (Enumeration elements = aDrawingModel.elements(); elements.hasMoreElements(); ) {
      Object domainObject = elements.nextElement();
      Object[] element = convertShapes(domainObject, aMapSFCT);
      if (element != null) {
        for (Object anElement : element) {
          if (anElement != null) {
            model.addElement(anElement, 2);
          }
        }
      }
    }
    return model;
  }

  /**
   * Converts a single domain object into a list of 1 or more shapes.
   *
   * @param aMapSFCT a map in which to store the association between a converted shape and its domain object, or null.
   *
   * @return the shapes that are equivalent to the given domain object, or null if there are none.
   */
  public static ILcdShape[] convertShapes(Object aDomainObject, final Map<ILcdShape, TLcySLDDomainObject> aMapSFCT) {
    // Anything that is not a TLcySLDDomainObject, including null, converts to null.
    if (aDomainObject instanceof TLcySLDDomainObject) {
      TLcySLDDomainObject drawingShape = (TLcySLDDomainObject) aDomainObject;
      ILcdShape lcdShape = drawingShape.getDelegateShape();
      lcdShape = ShapeFeatureCopier.createFeaturedShape(drawingShape, lcdShape);
      // A null featured shape means the object has nothing to export.
      if (lcdShape == null) {
        return null;
      }
      // The mapping is recorded before recursion, so the list shape itself is mapped even though
      // only its children are returned.
      putMapping(aMapSFCT, lcdShape, drawingShape);
      if (lcdShape instanceof ILcdShapeList) {
        ILcdShapeList shapeList = (ILcdShapeList) lcdShape;
        List<ILcdShape> shapes = new ArrayList<ILcdShape>();
        for (int i = 0; i < shapeList.getShapeCount(); i++) {
          // Children are converted with the same rules, so only children that are domain objects
          // contribute. For example, a list of three children of which one is a
          // TLcySLDDomainObject with a plain delegate returns a one-element array. An empty result
          // becomes null.
          ILcdShape[] converted = convertShapes(shapeList.getShape(i), aMapSFCT);
          if (converted != null) {
            shapes.addAll(Arrays.asList(converted));
          }
        }
        if (!shapes.isEmpty()) {
          return shapes.toArray(new ILcdShape[shapes.size()]);
        } else {
          return null;
        }
      } else if (lcdShape instanceof ILcdExtrudedShape) {
        // Only the base shape is exported, so the extrusion is dropped. The base is wrapped and
        // mapped to the same domain object so its style is still applied.
        ILcdExtrudedShape extrudedShape = (ILcdExtrudedShape) lcdShape;
        ILcdShape baseShape = extrudedShape.getBaseShape();
        baseShape = ShapeFeatureCopier.createFeaturedShape(drawingShape, baseShape);
        putMapping(aMapSFCT, baseShape, drawingShape);
        return new ILcdShape[]{baseShape};
      } else {
        return new ILcdShape[]{lcdShape};
      }
    }
    return null;
  }

  private static void putMapping(Map<ILcdShape, TLcySLDDomainObject> aMap, ILcdShape aKey, TLcySLDDomainObject aValue) {
    if (aMap != null) {
      aMap.put(aKey, aValue);
    }
  }

  /**
   * Passes a null map because no style callbacks run here; the conversion only lets the base
   * encoder judge whether the flattened data can be exported.
   */
  @Override
  public boolean canExport(ILcdModel aModel, String aDestination) {
    // Deal with all SLD model, even if they don't really return any data
    return drawingFormat.isModelOfFormat(aModel)
           // However, we only support exporting if the model returns some valid data
           && super.canExport(convertModel(aModel, null), aDestination);
  }

  @Override
  public void export(ILcdModel aModel, String aDestination) throws IllegalArgumentException, IOException {
    // A new map is made for each export and cleared in finally even on failure, so associations
    // from one export never carry into the next.
    domainObjectMap = new HashMap<ILcdShape, TLcySLDDomainObject>();
    try {
      super.export(convertModel(aModel, domainObjectMap), aDestination);
    } finally {
      domainObjectMap = null;
    }
  }

  protected void writePenClause(Object aDomainObject, BufferedWriter aBufferedwriter) throws IOException {
    if (aDomainObject instanceof ILcdShape) {
      // Shapes created by convertShapes are found here; other shapes get the base encoder's pen
      // clause.
      TLcySLDDomainObject drawingShape = domainObjectMap.get((ILcdShape) aDomainObject);
      if (drawingShape != null) {
        TLcdSLDFeatureTypeStyle style = drawingShape.getStyle();
        Color penColor = TLinSLDStyleUtil.getStroke(style);
        // A missing stroke color defaults to black. The width is the style's stroke width
        // truncated to an int.
        if (penColor == null) {
          penColor = Color.black;
        }
        int lineWidth = TLinSLDStyleUtil.getStrokeWidth(style).intValue();
        String rgbInt = colorToString(penColor);
        aBufferedwriter.write(new StringBuilder().append("    Pen(").append(lineWidth).append(",").append(2).append(",").append(rgbInt).append(")").toString());
        aBufferedwriter.newLine();
      } else {
        super.writePenClause(aDomainObject, aBufferedwriter);
      }
    } else {
      super.writePenClause(aDomainObject, aBufferedwriter);
    }
  }

  protected void writeBrushClause(Object aDomainObject, BufferedWriter aBufferedwriter) throws IOException {
    if (aDomainObject instanceof ILcdShape) {
      TLcySLDDomainObject shape = domainObjectMap.get((ILcdShape) aDomainObject);
      if (shape != null) {
        TLcdSLDFeatureTypeStyle style = shape.getStyle();
        Color color = TLinSLDStyleUtil.getFill(style);

        // filled records whether the style had a fill before the black default is applied. It
        // selects the first Brush value, 2 when filled and 1 otherwise, and the same color is
        // written as both foreground and background.
        boolean filled = color != null;
        if (color == null) {
          color = Color.black;
        }

        String foregroundRGB = colorToString(color);
        String backgroundRGB = colorToString(color);
        int filled_int = filled ? 2 : 1;
        aBufferedwriter.write("    Brush(" + filled_int + "," + foregroundRGB + "," + backgroundRGB + ")");
        aBufferedwriter.newLine();
      } else {
        super.writeBrushClause(aDomainObject, aBufferedwriter);
      }
    } else {
      super.writeBrushClause(aDomainObject, aBufferedwriter);
    }
  }

  /**
   * Custom implementation of the arc export for drawing domain objects: writes the arc as a MIF ARC
   * clause with its bounding box and angles, followed by its pen style.
   */
  protected void write2DArc(ILcdArc aArc, BufferedWriter aMIFBufferedWriter) throws IOException {
    // Only arcs produced from drawing objects take this path.
    if (domainObjectMap.get(aArc) != null) {
      ILcd2DEditablePoint majorRadiusCorner = new TLcdLonLatPoint();
      ILcd2DEditablePoint majorRadiusOppositeCorner = new TLcdLonLatPoint();
      ILcd2DEditablePoint minorRadiusCorner = new TLcdLonLatPoint();
      ILcd2DEditablePoint minorRadiusOppositeCorner = new TLcdLonLatPoint();
      // Corners 0, 2, 1 and 3 are fetched into separate points. The min and max over all four give
      // the box written on the ARC line.
      aArc.corner2DEditablePointSFCT(0, majorRadiusCorner);
      aArc.corner2DEditablePointSFCT(2, majorRadiusOppositeCorner);
      aArc.corner2DEditablePointSFCT(1, minorRadiusCorner);
      aArc.corner2DEditablePointSFCT(3, minorRadiusOppositeCorner);
      // Compute a conventional bounding box
      double x1 = Math.min(Math.min(majorRadiusCorner.getX(), majorRadiusOppositeCorner.getX()),
                           Math.min(minorRadiusCorner.getX(), minorRadiusOppositeCorner.getX()));
      double y1 = Math.min(Math.min(majorRadiusCorner.getY(), majorRadiusOppositeCorner.getY()),
                           Math.min(minorRadiusCorner.getY(), minorRadiusOppositeCorner.getY()));
      double x2 = Math.max(Math.max(majorRadiusCorner.getX(), majorRadiusOppositeCorner.getX()),
                           Math.max(minorRadiusCorner.getX(), minorRadiusOppositeCorner.getX()));
      double y2 = Math.max(Math.max(majorRadiusCorner.getY(), majorRadiusOppositeCorner.getY()),
                           Math.max(minorRadiusCorner.getY(), minorRadiusOppositeCorner.getY()));
      aMIFBufferedWriter.write("ARC " + x1 + " " + y1 + " " + x2 + " " + y2);
      double startAngle = aArc.getStartAngle();
      double arcAngle = aArc.getArcAngle();
      // When both ends are negative they are shifted up by 360. For example, a start of -90 with
      // an arc of 45 gives an end of -45, so it is written as 270 315. If only the start is
      // negative, both values are written unchanged.
      double endAngle = startAngle + arcAngle;
      if (startAngle < 0 && endAngle < 0) {
        startAngle += 360;
        endAngle += 360;
      }
      aMIFBufferedWriter.write(" " + startAngle + " " + endAngle);
      aMIFBufferedWriter.newLine();
      // Write the pen style of the arc
      writePenClause(aArc, aMIFBufferedWriter);
    } else {
      // Arcs without a domain object use the base encoder's arc output, including its pen
      // handling.
      super.write2DArc(aArc, aMIFBufferedWriter);
    }
  }

}
