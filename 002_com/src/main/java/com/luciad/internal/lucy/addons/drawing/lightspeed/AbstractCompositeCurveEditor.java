/*
 * Collects drawing elements whose domain object supplier is an SLD supplier backed by a curve
 * shape supplier once any shape format wrappers are unwrapped, and builds one composite curve
 * editor from them. Callers must check canAddDomainObjectSupplier before each
 * addDomainObjectSupplier, because the later casts rely on that check. For the work-in-progress
 * state, createShapeEditor places a composite curve editor in a group with translate and handle
 * editors, and the sub-editors keep insertion order. getCompositeSupplier builds the composite
 * shape supplier from the same list on first use and then caches it.
 */
package com.luciad.internal.lucy.addons.drawing.lightspeed;

import com.luciad.internal.lucy.addons.drawing.format.CurveShapeSupplier;
import com.luciad.internal.lucy.addons.drawing.format.ShapeHandlerRegistry;
import com.luciad.internal.lucy.util.Preconditions;
import com.luciad.lucy.addons.drawing.format.DomainObjectSupplier;
import com.luciad.lucy.addons.drawing.format.ShapeFormat;
import com.luciad.lucy.addons.drawing.format.ShapeFormatWrapper;
import com.luciad.lucy.addons.drawing.format.SldDomainObjectSupplier;
import com.luciad.lucy.addons.drawing.lightspeed.LspDrawingDomainObjectSupplier;
import com.luciad.lucy.addons.drawing.lightspeed.LspDrawingElement;
import com.luciad.lucy.addons.drawing.lightspeed.LspDrawingSupplierBase;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.editor.AbstractEditor;
import com.luciad.view.lightspeed.editor.CompositeCurveEditor;
import com.luciad.view.lightspeed.editor.Editor;
import com.luciad.view.lightspeed.editor.EditorGroup;
import com.luciad.view.lightspeed.editor.GroupHandleEditor;
import com.luciad.view.lightspeed.editor.GroupTranslateEditor;
import com.luciad.view.lightspeed.layer.RepresentationState;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies a composite curve editor for the curve domain object suppliers added to it.
 * The sub-editors are added in the order in which the domain object suppliers were added.
 */
public abstract class AbstractCompositeCurveEditor extends LspDrawingSupplierBase {

  /**
   * Warnings about skipped sub-shapes are logged under the simple name of the base supplier class.
   */
  private static final Logger logger = LoggerFactory.getLogger(LspDrawingSupplierBase.class.getSimpleName());
  /**
   * Elements in insertion order; each entry has passed canAddDomainObjectSupplier, which the casts
   * in createCompositeEditor and getCompositeSupplier depend on.
   */
  private List<LspDrawingElement> domainObjectSuppliers = new ArrayList<LspDrawingElement>();
  /**
   * Built on the first getCompositeSupplier call and not rebuilt, so elements added after that
   * call are not part of it.
   */
  private CompositeCurveShapeSupplier compositeSupplier;

  public boolean canAddDomainObjectSupplier(LspDrawingElement aDomainObjectSupplier) {
    if (!(aDomainObjectSupplier instanceof LspDrawingDomainObjectSupplier)) {
      return false;
    }
    DomainObjectSupplier supplier = aDomainObjectSupplier.getDomainObjectSupplier();
    if (!(supplier instanceof SldDomainObjectSupplier)) {
      return false;
    }
    // Accepts the element only when its supplier is an SLD supplier whose shape format is a curve
    // shape supplier after all wrappers are unwrapped.
    return (resolveBaseGeometrySupplier(((SldDomainObjectSupplier) supplier).getShapeSupplier()) instanceof CurveShapeSupplier);
  }

  /**
   * Follows the chain of wrappers down to the innermost geometry supplier; a format that is not a
   * wrapper is returned as is, and null is returned as null.
   */
  private ShapeFormat resolveBaseGeometrySupplier(ShapeFormat aShapeFormat) {
    while (aShapeFormat instanceof ShapeFormatWrapper) {
      aShapeFormat = ((ShapeFormatWrapper) aShapeFormat).getGeometrySupplier();
    }
    return aShapeFormat;
  }

  public void addDomainObjectSupplier(LspDrawingElement aDomainObjectSupplier) {
    Preconditions.checkTrue(canAddDomainObjectSupplier(aDomainObjectSupplier), "Call canAddDomainObjectSupplier before calling addDomainObjectSupplier");
    domainObjectSuppliers.add(aDomainObjectSupplier);
  }

  @Override
  public Editor createShapeEditor(RepresentationState aState) {
    // Only the work-in-progress state with at least one element gets an editor; any other state,
    // or an empty list, yields null.
    if (aState == RepresentationState.WIP && !domainObjectSuppliers.isEmpty()) {
      return createCompositeEditor(aState);
    } else {
      return null;
    }
  }

  private Editor createCompositeEditor(RepresentationState aState) {
    CompositeCurveEditor editor = new CompositeCurveEditor();
    List<CurveShapeSupplier> curveShapeSuppliers = new ArrayList<CurveShapeSupplier>();
    for (LspDrawingElement domainObjectSupplier : domainObjectSuppliers) {
      SldDomainObjectSupplier sldDomainObjectSupplier = (SldDomainObjectSupplier) domainObjectSupplier.getDomainObjectSupplier();
      Editor editor2 = domainObjectSupplier.createShapeEditor(aState);
      // A sub-shape is added only if its editor is an AbstractEditor and it has no shape
      // discretizer; otherwise the element is logged and skipped, although getCompositeSupplier
      // still includes its curve.
      if (editor2 instanceof AbstractEditor) {
        if (domainObjectSupplier.createShapeDiscretizer(aState) == null) {
          editor.addSubEditor((AbstractEditor) editor2);
          curveShapeSuppliers.add((CurveShapeSupplier) resolveBaseGeometrySupplier(sldDomainObjectSupplier.getShapeSupplier()));
        } else {
          logger.warn("Composite curves do not support sub-shapes with non-null shape discretizers." +
                      "Will not add [" + sldDomainObjectSupplier.getDomainObjectID() + "] to the composite curve shape supplier.");
        }
      } else {
        logger.warn("Sub-shapes need an ALspEditor to be included in the composite curves.  " +
                    "Will not add [" + sldDomainObjectSupplier.getDomainObjectID() + "] to the composite curve shape supplier.");
      }
    }
    // The handler registry receives only the curves of the sub-editors that were actually added,
    // in the same order as those sub-editors.
    editor.setShapeHandlerRegistry(new ShapeHandlerRegistry(curveShapeSuppliers));
    editor.setShapeSupplier(getCompositeSupplier());

    // Starts from an empty group, then adds translate and handle editors for the whole group
    // before the composite curve editor itself.
    EditorGroup group = new EditorGroup(new Editor[0]);
    group.addEditor(new GroupTranslateEditor(group));
    group.addEditor(new GroupHandleEditor(group));
    group.addEditor(editor);
    return group;
  }

  /**
   * Returns the composite shape supplier composed of the shape suppliers of the domain object suppliers
   *
   * @return the composite shape supplier
   */
  public CompositeCurveShapeSupplier getCompositeSupplier() {
    // Built once from every element, including ones that createCompositeEditor skips; with no
    // elements, the CompositeCurveShapeSupplier constructor throws IndexOutOfBoundsException on
    // the empty list.
    if (compositeSupplier == null) {
      List<CurveShapeSupplier> shapeSuppliers = new ArrayList<CurveShapeSupplier>();
      for (LspDrawingElement candidate : domainObjectSuppliers) {
        SldDomainObjectSupplier sldDomainObjectSupplier = (SldDomainObjectSupplier) candidate.getDomainObjectSupplier();
        shapeSuppliers.add((CurveShapeSupplier) resolveBaseGeometrySupplier(sldDomainObjectSupplier.getShapeSupplier()));
      }
      compositeSupplier = new CompositeCurveShapeSupplier(shapeSuppliers);
    }
    return compositeSupplier;
  }

  public int getDomainObjectSupplierCount() {
    return domainObjectSuppliers.size();
  }
}
