/*
 * Supplies the "group" drawing format. It wires a GroupShapeType into the SLD-based supplier,
 * builds painters and editors from a composite of the sequence providers, and wraps shape
 * sequences as FeatureGroupShape objects. createShapeFromDomainObject copies a group into another
 * model: it converts every member through the shared ModelAdapter, rebuilds the feature values for
 * the target model and takes the element type from the target model's descriptor. The same adapter
 * instance is handed to GroupShapeType and kept here, so members are converted the same way on
 * both paths.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.lucy.addons.drawing.CompositeGraphicsProvider;
import com.luciad.internal.lucy.addons.drawing.descriptor.DrawingModelDescriptor;
import com.luciad.internal.lucy.addons.drawing.format.ShapeSequence;
import com.luciad.lucy.model.ModelAdapter;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.sld.model.StyledLayerDescriptor;
import com.luciad.shape.ILcdShape;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYEditorProvider;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

import java.util.Collection;

class GroupFormat
    extends SldDomainObjectSupplier {

  public static final String GROUP_TYPE_NAME = "group";
  private static final String GROUP_DISPLAY_NAME = "Group";

  private final ModelAdapter modelConverter;
  private final CompositeGraphicsProvider shapeProvider;

  public GroupFormat(ALcyProperties aShapeProperties,
                     ModelAdapter aDomainObjectConverter,
                     Collection aSequenceProviders,
                     ILcyLucyEnv aEnv) {
    super(new GroupShapeType(aShapeProperties, aDomainObjectConverter), aShapeProperties, false, aEnv);

    // One composite serves as both the painter provider and the editor provider for the group
    // graphics.
    shapeProvider = new CompositeGraphicsProvider(aSequenceProviders);
    modelConverter = aDomainObjectConverter;
  }

  @Override
  public ILcdGXYPainterProvider createGXYPainterProvider() {
    // Each call builds a new GroupGraphicsProvider, so painters and editors obtained from separate
    // calls never share a delegate.
    return new GroupGraphicsProvider(shapeProvider, shapeProvider);
  }

  @Override
  public ILcdGXYEditorProvider createGXYEditorProvider() {
    return new GroupGraphicsProvider(shapeProvider, shapeProvider);
  }

  @Override
  SldDomainObject createSldObject(ILcdShape aShape, StyledLayerDescriptor aSld, Object[] aFeatures, TLcdDataType aTargetDataType) {
    return
        new FeatureGroupShape((ShapeSequence) aShape,
                              aSld,
                              aFeatures,
                              GROUP_DISPLAY_NAME,
                              aTargetDataType);
  }

  @Override
  ILcdShape createShapeFromDomainObject(ILcdShape aDomainObject,
                                    ILcdModel aSourceModel, ILcdModel aTargetModel
  ) throws IllegalArgumentException, TLcdOutOfBoundsException {
    // Precondition: the domain object is a FeatureGroupShape whose shape is a ShapeSequence, since
    // both casts depend on it.
    FeatureGroupShape group = (FeatureGroupShape) aDomainObject;

    ShapeSequence result = new ShapeSequence();

    ShapeSequence sequence = (ShapeSequence) group.getShape();
    for (int i = 0; i < sequence.getShapeCount(); i++) {
      ILcdShape shape = sequence.getShape(i);
      ILcdShape converted = convertMember(shape, aSourceModel, aTargetModel);
      result.addShape(converted);
    }

    // Feature values are built after all members are converted, from the source group and both
    // models.
    Object[] args = buildFeatureValues(aSourceModel, aTargetModel, group);

    // The symbolizer is reused from the source group, while the data type comes from the target
    // model's descriptor.
    return new FeatureGroupShape(result, group.getSymbolizer(), args, GROUP_DISPLAY_NAME,
                                 DrawingModelDescriptor.getElementType(aTargetModel.getModelDescriptor()));
  }

  private ILcdShape convertMember(ILcdShape member, ILcdModel fromModel, ILcdModel toModel) throws TLcdOutOfBoundsException {
    // Passing Object.class accepts any result type, so the cast to ILcdShape fails if the adapter
    // returns something that is not a shape.
    return (ILcdShape) modelConverter.convert(member, fromModel, toModel, Object.class);
  }
}
