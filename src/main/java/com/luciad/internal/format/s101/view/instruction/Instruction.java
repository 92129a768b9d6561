/*
 * Base for instructions that draw. After NamedInstruction splits the arguments, parseArguments
 * picks the shape to draw and passes it to the subclass render method. The shape comes from the
 * first source that applies. First is a valid result geometry from the style's rule set, converted
 * against the feature's shape. Next are the rule set's items, each a spatial reference looked up
 * in the feature's data set. Last is the feature's own shape.
 */
package com.luciad.internal.format.s101.view.instruction;

import com.luciad.internal.format.s101.model.DataSet;
import com.luciad.internal.format.s101.model.Feature;
import com.luciad.internal.format.s101.model.Shape;
import com.luciad.internal.format.s101.model.TLcdS101Feature;
import com.luciad.internal.format.s101.view.geometry.AugmentedPoint;
import com.luciad.internal.format.s101.view.geometry.Geometry;
import com.luciad.internal.format.s101.view.geometry.RuleSet;
import com.luciad.internal.format.s101.view.geometry.StyleAttributes;
import com.luciad.internal.format.s101.view.symbol.GeometryConverter;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.TLcdShapeList;
import com.luciad.util.logging.ILcdLogger;

abstract class Instruction extends NamedInstruction {

  private static final ILcdLogger logger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(Instruction.class);

  protected Instruction(String key) {
    super(key);
  }

  @Override
  protected boolean parseArguments(String[] arguments, StyleAttributes style, RenderContext context, Renderer collector) {
    render(arguments,
           resolveShape(
               context.getFeature(),
               style
           ),
           style,
           context,
           collector
    );
    // Returns true unconditionally, so once one of these subclasses matches, InstructionSet.parse
    // reports success.
    return true;
  }

  protected abstract void render(String[] arguments, ILcdShape shape, StyleAttributes style, RenderContext context, Renderer collector);

  private static ILcdShape resolveShape(TLcdS101Feature feature, StyleAttributes style) {
    RuleSet ruleSet = style.getRules();
    Geometry result = ruleSet.getResult();
    if (result != null && result.isValid()) {
      return GeometryConverter.toShape(
          result,
          feature.getShape()
      );
    }
    Feature modelFeature = feature.getFeature();
    if (ruleSet.hasItems()) {
      DataSet dataSet = feature.getDataSet();
      TLcdShapeList collection = new TLcdShapeList();
      // References that fail to resolve are logged and skipped. One resolved shape is returned on
      // its own; otherwise the list is returned, and it is empty when none resolve.
      ruleSet.getItems().forEach(shaperef -> {
        ILcdShape shape = resolveReference(dataSet, shaperef, modelFeature);
        if (shape != null) {
          collection.addShape(shape);
        }
      });
      return collection.getShapeCount() == 1 ? collection.getShape(0) : collection;
    }
    return feature.getShape();
  }

  private static ILcdShape resolveReference(DataSet dataSet, AugmentedPoint augmentedPoint, Feature featureInstance) {
    // The reference must be a decimal long. Otherwise Long.parseLong throws NumberFormatException,
    // which propagates out of render.
    Shape refShape = dataSet.getShapeRaw(Long.parseLong(augmentedPoint.getReference()));
    if (refShape != null) {
      return TLcdS101Feature.toLcdShape(refShape);
    }
    logger.warn("Failed to resolve spatial reference " + augmentedPoint.getReference() + " for feature " + featureInstance.getFeatureRecordId());
    return null;
  }

}
