/*
 * Converts a group shape from one model to another. Each member goes through the group type's
 * model converter, and the results are collected, in order, into a new ShapeSequence. canConvert
 * adds a check that every member is convertible on top of the superclass check, so convertShape is
 * expected to run only on groups whose members all passed.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.lucy.addons.drawing.format.ShapeSequence;
import com.luciad.internal.samples.lucy.convert.ShapeDomainObjectConverter;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.util.ILcdFilter;
import com.luciad.util.TLcdOutOfBoundsException;

class GroupDomainConverter
    extends ShapeDomainObjectConverter {
  /**
   * Supplies both the per-member convertibility check and the ModelAdapter that converts each
   * member.
   */
  final GroupShapeType groupType;

  GroupDomainConverter(GroupShapeType aGroupType,
                       ShapeFormat aShapeType,
                       ShapeCodec aShapeCodec,
                       ILcdFilter aLayerFilter) {
    super(aShapeType, aShapeCodec, aLayerFilter);
    groupType = aGroupType;
  }

  @Override
  public boolean canConvert(Object aObject, ILcdModel aFromModel, ILcdModel aToModel, Class aTargetClass) {
    return super.canConvert(aObject, aFromModel, aToModel, aTargetClass) && groupType.canConvertAll(aObject, aFromModel, aToModel);
  }

  @Override
  protected Object convertShape(ILcdShape aShape, ILcdModel aFromModel, ILcdModel aToModel) throws TLcdOutOfBoundsException {
    // The cast requires a shape list, and member order is kept because the i-th source member
    // becomes the i-th added shape.
    ILcdShapeList group = (ILcdShapeList) aShape;
    ShapeSequence sequence = new ShapeSequence();

    for (int i = 0; i < group.getShapeCount(); i++) {
      ILcdShape shape = group.getShape(i);
      sequence.addShape((ILcdShape) groupType.modelConverter.convert(shape, aFromModel, aToModel));
    }

    return sequence;
  }
}
