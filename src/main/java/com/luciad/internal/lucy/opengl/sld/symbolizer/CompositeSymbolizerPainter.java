/*
 * Paints a composite SLD symbolizer. It resolves each domain object into child objects with a
 * property retriever and runs the whole list of child symbolizer painters on every child.
 * Painting, bounds, anchor point and labels all follow the same path: retrieveChildren yields a
 * list, and each element goes to SldPainters or SldLabelPainters together with childPainters. The
 * container methods init, paintChildren and getChildren forward only to child painters that are
 * themselves SldPainterContainer instances. Nested composites therefore recurse, while plain
 * symbolizers are skipped.
 */
package com.luciad.internal.lucy.opengl.sld.symbolizer;

import com.luciad.internal.lucy.opengl.sld.SldLabelPainters;
import com.luciad.internal.lucy.opengl.sld.SldPainterContainer;
import com.luciad.internal.lucy.opengl.sld.SldPainters;
import com.luciad.internal.lucy.opengl.sld.SldScaleRangePainter;
import com.luciad.ogc.filter.evaluator.ILcdPropertyRetriever;
import com.luciad.ogc.sld.view.gxy.ALcdSLDSymbolizerPainter;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.painter.ILcdGLLabelPainter;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;
import com.luciad.view.opengl.painter.ILcdGLPainter;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class CompositeSymbolizerPainter extends ALcdSLDSymbolizerPainter implements SldPainterContainer, ILcdGLLabelPainter, ILcdGLPainter {

  /**
   * The list passed in is stored by reference, so later changes the caller makes to it change what
   * this painter runs.
   */
  private final List<ALcdSLDSymbolizerPainter> childPainters;
  private ILcdPropertyRetriever childRetriever;

  /**
   * Neither argument is checked. Both must be non-null before any paint, bounds, anchor or label
   * call.
   */
  public CompositeSymbolizerPainter(ILcdPropertyRetriever aChildRetriever, List<ALcdSLDSymbolizerPainter> aChildPainters) {
    this.childPainters = aChildPainters;
    this.childRetriever = aChildRetriever;
  }

  @Override
  public void paintLabel(ILcdGLDrawable aG, Object aO, ILcdGLPaintMode aMode, ILcdGLContext aContext) {
    List<Object> children = retrieveChildren(aO);
    for (Object object : children) {
      SldLabelPainters.paintLabels(childPainters, aG, object, aMode, aContext);
    }
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
  }

  /**
   * Retrieves the child objects of the given object; a single child is wrapped in a list.
   */
  @SuppressWarnings("unchecked")
  private List<Object> retrieveChildren(Object aObject) {
    Object child = childRetriever.retrieveProperty(aObject);
    // Anything that is not a List, including null or another kind of collection, becomes a
    // one-element list. A null retriever result is therefore passed on to the child painters as a
    // single child.
    if (!(child instanceof List)) {
      child = Collections.singletonList(child);
    }
    return (List<Object>) child;
  }

  /**
   * Returns the child unchanged. Every painting and bounds call site routes children through here.
   */
  private Object unwrapChild(Object aChild) {
    return aChild;
  }

  @Override
  public void anchorPointSFCT(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext, ILcd3DEditablePoint aPointSFCT) throws TLcdNoBoundsException {
    List<Object> children = retrieveChildren(aObject);
    // Every child is given the same aPointSFCT in turn, so how several children combine depends on
    // SldPainters.computeAnchorPoint.
    for (Object object : children) {
      SldPainters.computeAnchorPoint(childPainters, aGLDrawable, unwrapChild(object), aMode, aContext, aPointSFCT);
    }
  }

  @Override
  public void boundsSFCT(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext, ILcd3DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    List<Object> children = retrieveChildren(aObject);
    // All children write into the same aBoundsSFCT in turn, so the combined result depends on how
    // SldPainters.computeBounds updates it.
    for (Object object : children) {
      SldPainters.computeBounds(childPainters, aGLDrawable, unwrapChild(object), aMode, aContext, aBoundsSFCT);
    }
  }

  @Override
  public void paint(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext) {
    List<Object> children = retrieveChildren(aObject);
    for (Object object : children) {
      SldPainters.paintPainters(childPainters, aGLDrawable, unwrapChild(object), aMode, aContext);
    }
  }

  @Override
  public void init(ILcdGLContext aContext) {
    for (ALcdSLDSymbolizerPainter painter : childPainters) {
      if (painter instanceof SldPainterContainer) {
        ((SldPainterContainer) painter).init(aContext);
      }
    }
  }

  /**
   * Children form the outer loop. With two children and two nested containers, the calls go child1
   * to container1, child1 to container2, child2 to container1, and child2 to container2, all
   * sharing aPaintablesSFCT.
   */
  @Override
  public void paintChildren(ILcdGLDrawable aGLDrawable, Object aO, ILcdGLPaintMode aGLPaintMode, ILcdGLContext aGLContext, List<SldScaleRangePainter> aPaintablesSFCT) {
    List<Object> children = retrieveChildren(aO);
    for (Object object : children) {
      for (ALcdSLDSymbolizerPainter painter : childPainters) {
        if (painter instanceof SldPainterContainer) {
          ((SldPainterContainer) painter).paintChildren(aGLDrawable, unwrapChild(object), aGLPaintMode, aGLContext, aPaintablesSFCT);
        }
      }
    }
  }

  /**
   * Does not consult the retriever. It returns a new list that concatenates the nested containers'
   * children, and the list is empty when no child painter is a container.
   */
  @Override
  public List<? extends SldScaleRangePainter> getChildren() {
    ArrayList<SldScaleRangePainter> paintables = new ArrayList<SldScaleRangePainter>();
    for (ALcdSLDSymbolizerPainter painter : childPainters) {
      if (painter instanceof SldPainterContainer) {
        paintables.addAll(((SldPainterContainer) painter).getChildren());
      }
    }
    return paintables;
  }


}
