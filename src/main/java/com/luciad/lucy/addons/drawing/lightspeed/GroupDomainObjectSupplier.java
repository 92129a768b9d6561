/*
 * Supplies Lightspeed behaviour for group shapes, which are domain objects whose delegate shape is
 * a shape list of sub-shapes. Editing the body wraps two shape-list editors around a BodyEditor
 * built from all of the drawing format's suppliers. Styling unpacks each group and hands its
 * sub-shapes back to the matching suppliers' stylers through GroupStyler. No discretizer is
 * supplied, and the inner GroupShapeSupplier refuses to create an editor, so group editing depends
 * on the createShapeEditor override here.
 */
package com.luciad.lucy.addons.drawing.lightspeed;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.drawing.format.TLcySLDDomainObject;
import com.luciad.lucy.addons.drawing.format.TLcySLDDomainObjectSupplier;
import com.luciad.shape.ILcdShapeList;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.editor.ILspEditor;
import com.luciad.view.lightspeed.editor.TLspShapeListEditor;
import com.luciad.view.lightspeed.geometry.discretization.ILspShapeDiscretizer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ILspStyler;

import java.util.ArrayList;
import java.util.List;

class GroupDomainObjectSupplier extends TLcyLspSLDDomainObjectSupplier {
  private final TLcyLspDrawingFormat drawingFormat;

  GroupDomainObjectSupplier(TLcySLDDomainObjectSupplier aSLDDomainObjectSupplier, TLcyLspDrawingFormat aLspDrawingFormat) {
    super(aSLDDomainObjectSupplier, new GroupShapeSupplier());
    drawingFormat = aLspDrawingFormat;
  }

  @Override
  public ILspShapeDiscretizer createShapeDiscretizer(TLspPaintRepresentation aPaintRepresentation) {
    // No discretizer is offered for any paint representation.
    return null;
  }

  @Override
  public ILspEditor createShapeEditor(TLspPaintRepresentation aPaintRepresentation) {
    // Only the body is editable; null is returned for labels and every other representation.
    if (aPaintRepresentation == TLspPaintRepresentation.BODY) {
      // ShapeList<ShapeList<Shape>>
      BodyEditor subShapeEditor = new BodyEditor(aPaintRepresentation, drawingFormat.getLspDomainObjectSuppliers());
      // The outer editor walks the domain object's list and the middle one walks each group's
      // list, while BodyEditor edits each leaf shape through the drawing format's suppliers.
      TLspShapeListEditor groupEditor = new TLspShapeListEditor(subShapeEditor);
      TLspShapeListEditor domainObjectEditor = new TLspShapeListEditor(groupEditor);
      return domainObjectEditor;
    }
    return null;
  }

  @Override
  public ILspStyler createShapeStyler(TLspPaintRepresentationState aPaintRepresentationState) {
    // Passing this supplier lets GroupStyler recognise group objects among the grouped suppliers.
    return new GroupStyler(drawingFormat.getLucyEnv(), drawingFormat.getLspDomainObjectSuppliers(), this, aPaintRepresentationState);
  }

  private static class GroupShapeSupplier extends ALcyLspShapeSupplier {
    @Override
    public ILspEditor createShapeEditor(TLspPaintRepresentation aPaintRepresentation) {
      // Any request for an editor that reaches this shape supplier fails; the enclosing supplier
      // builds the group editors itself.
      throw new UnsupportedOperationException("No shape editor for group shapes");
    }
  }

  private static class GroupStyler extends PaintRepresentationStyler {
    private final GroupDomainObjectSupplier groupSupplier;

    private GroupStyler(ILcyLucyEnv aLucyEnv, List<ALcyLspDomainObjectSupplier> aDomainObjectSuppliers, GroupDomainObjectSupplier aGroupDomainObjectSupplier, TLspPaintRepresentationState aPaintState) {
      super(aLucyEnv, aDomainObjectSuppliers, aPaintState);
      this.groupSupplier = aGroupDomainObjectSupplier;
    }

    @Override
    protected void styleSupplier(ALspStyleCollector aStyleCollector, TLspContext aContext, ALcyLspDomainObjectSupplier aDomainObjectSupplier, List<Object> aDomainObjects) {
      // Suppliers are compared by identity, so only objects grouped under this exact group
      // supplier are unpacked; everything else gets the default per-supplier styling.
      if (aDomainObjectSupplier == groupSupplier) {
        for (Object aDomainObject : aDomainObjects) {
          // Example: a group whose shape list holds a polygon and a text yields subShapes
          // [polygon, text], styled below with an SLDStyleCollector that wraps the outer collector
          // and the group object.
          List<Object> subShapes = new ArrayList<Object>();
          TLcySLDDomainObject groupDomainObject = (TLcySLDDomainObject) aDomainObject;
          ILcdShapeList groupShapeList = ((ILcdShapeList) groupDomainObject.getDelegateShape());
          for (int shapeCounter = 0; shapeCounter < groupShapeList.getShapeCount(); shapeCounter++) {
            subShapes.add(groupShapeList.getShape(shapeCounter));
          }
          SLDStyleCollector subShapeStyleCollector = new SLDStyleCollector(subShapes, aStyleCollector, groupDomainObject);
          // super.style regroups the sub-shapes by supplier and calls this overridden
          // styleSupplier again, so a sub-shape handled by this group supplier is unpacked the
          // same way.
          super.style(subShapes, subShapeStyleCollector, aContext);
        }
      } else {
        super.styleSupplier(aStyleCollector, aContext, aDomainObjectSupplier, aDomainObjects);
      }
    }
  }
}
