package com.luciad.internal.lucy.opengl.sld;

import com.luciad.ogc.sld.view.gxy.ALcdSLDSymbolizerPainter;
import com.luciad.util.ILcdCloneable;
import com.luciad.util.ILcdFilter;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.painter.ILcdGLLabelPainter;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;
import com.luciad.view.opengl.painter.ILcdGLPainter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds one SLD rule: an optional filter or else flag, a scale denominator range, and symbolizer
 * painters split into shape painters and label painters.
 */
public abstract class SldRulePainter implements com.luciad.internal.lucy.opengl.sld.SldPainterContainer, ILcdGLLabelPainter, ILcdGLPainter, Cloneable {
   private boolean elseFilter;

   private List<ALcdSLDSymbolizerPainter> painters;
   private List<ALcdSLDSymbolizerPainter> labelPainters;

   private ILcdFilter filter;

   private double minScaleDenominator;
   private double maxScaleDenominator;

   /**
    * Creates a new SldRulePainter that accepts objects using the given filter.
    *
    * @param aFilterEvaluator        the filter; if null, all objects are accepted.
    * @param aSymbolizerPainters     the symbolizer painters. Must not be null.
    */
   protected SldRulePainter(ILcdFilter aFilterEvaluator, ALcdSLDSymbolizerPainter[] aSymbolizerPainters) {
      // An explicit filter rule is never an else rule; the filter is set after delegating because
      // the other constructor resets it to null.
      this(false, aSymbolizerPainters);
      this.filter = aFilterEvaluator;
   }

   /**
    * Creates a new SldRulePainter without a filter.
    *
    * @param aHasElseFilter          a boolean indicating whether this painter's rule has an "else" filter.
    * @param aSymbolizerPainters     the symbolizer painters. Must not be null.
    */
   protected SldRulePainter(boolean aHasElseFilter, ALcdSLDSymbolizerPainter[] aSymbolizerPainters) {
      this.elseFilter = aHasElseFilter;
      this.filter = null;
      this.initPainters(aSymbolizerPainters);
   }

   /**
    * Symbolizers that implement ILcdGLPainter go to painters even if they also paint labels; ones
    * that only paint labels go to labelPainters; nulls and others are dropped.
    */
   private void initPainters(ALcdSLDSymbolizerPainter[] aSymbolizerPainters) {
      this.painters = new ArrayList<ALcdSLDSymbolizerPainter>();
      this.labelPainters = new ArrayList<ALcdSLDSymbolizerPainter>();
      // For an empty array both lists stay as new mutable ArrayLists and skip the compaction
      // below.
      if (aSymbolizerPainters.length > 0) {
         for (int i = 0; i < aSymbolizerPainters.length; i++) {
            if (aSymbolizerPainters[i] != null) {
               if (aSymbolizerPainters[i] instanceof ILcdGLPainter) {
                  this.painters.add(aSymbolizerPainters[i]);
               } else if (aSymbolizerPainters[i] instanceof ILcdGLLabelPainter) {
                  this.labelPainters.add(aSymbolizerPainters[i]);
               }
            }
         }
         // One element becomes an immutable singleton list and none an immutable empty list, both
         // smaller than an ArrayList; so these lists must not be modified afterwards.
         if (this.labelPainters.size() == 1) {
            this.labelPainters = Collections.singletonList(this.labelPainters.get(0));
         } else if (this.labelPainters.isEmpty()) {
            this.labelPainters = Collections.emptyList();
         } else {
            ((ArrayList) this.labelPainters).trimToSize();
         }
         // Unlike labelPainters, an empty painters list stays an ArrayList here.
         if (this.painters.size() == 1) {
            this.painters = Collections.singletonList(this.painters.get(0));
         } else {
            ((ArrayList) this.painters).trimToSize();
         }
      }
   }


   public boolean hasElseFilter() {
      return this.elseFilter;
   }

   List<ALcdSLDSymbolizerPainter> getPainters() {
      return painters;
   }

   List<ALcdSLDSymbolizerPainter> getLabelPainters() {
      return labelPainters;
   }

   /**
    * Indicates whether this painter is applicable.
    *
    * @param aGLContext application specific context.
    * @param aBusinessObject the business object.
    *
    * @return {@code true} if this painter will paint the object.
    */
   public abstract boolean isApplicable(ILcdGLContext aGLContext, Object aBusinessObject);

   /**
    * Paints a shape or icon based on the given mode.
    *
    * @param aGLDrawable  the rendering environment.
    * @param aBusinessObject      the object to paint.
    * @param aMode        the paint mode.
    * @param aGLContext platform specific context for this painter.
    */
   @Override
   public abstract void paint(ILcdGLDrawable aGLDrawable, Object aBusinessObject, ILcdGLPaintMode aMode, ILcdGLContext aGLContext);

   /**
    * Paints a label for a domain object.
    *
    * @param aGLDrawable The rendering environment.
    * @param aBusinessObject     The object to paint.
    * @param aMode       The paint mode.
    * @param aGLContext platform specific context for this painter.
    */
   @Override
   public abstract void paintLabel(ILcdGLDrawable aGLDrawable, Object aBusinessObject, ILcdGLPaintMode aMode, ILcdGLContext aGLContext);

   /**
    * Symbolizer lists are rebuilt as new mutable ArrayLists, even if the original was a singleton
    * or empty list.
    */
   public SldRulePainter cloneDeep() {
      try {

         SldRulePainter clone = (SldRulePainter) super.clone();

         clone.painters = cloneSymbolizers(painters);
         clone.labelPainters = cloneSymbolizers(labelPainters);
         // A filter that is not ILcdCloneable stays shared between the original and the clone.
         if (filter instanceof ILcdCloneable) {
            clone.filter = ((ILcdFilter) (((ILcdCloneable) filter).clone()));
         }

         return clone;

      } catch (CloneNotSupportedException ex) {
         throw new InternalError("Clone is not supported for [" + this.getClass().getName() + "]");
      }
   }

   /**
    * Painters that are not ILcdCloneable are shared with the clone instead of copied.
    */
   private List<ALcdSLDSymbolizerPainter> cloneSymbolizers(List<ALcdSLDSymbolizerPainter> aSymbolizers) {
      List<ALcdSLDSymbolizerPainter> clonedSymbolizers = new ArrayList<ALcdSLDSymbolizerPainter>(aSymbolizers.size());
      for (ALcdSLDSymbolizerPainter symbolizer_painter : aSymbolizers) {
         if (symbolizer_painter instanceof ILcdCloneable) {
            clonedSymbolizers.add((ALcdSLDSymbolizerPainter) ((ILcdCloneable) symbolizer_painter).clone());
         } else {
            clonedSymbolizers.add(symbolizer_painter);
         }
      }
      return clonedSymbolizers;
   }

   /**
    * With no filter, which includes every else rule, all objects pass.
    */
   public boolean accept(Object aObject) {
      if (filter != null) {
         return filter.accept(aObject);
      }
      return true;
   }

   public double getMinScaleDenominator() {
      return minScaleDenominator;
   }

   public double getMaxScaleDenominator() {
      return maxScaleDenominator;
   }

   public void setMinScaleDenominator(double aMinScaleDenominator) {
      this.minScaleDenominator = aMinScaleDenominator;
   }

   public void setMaxScaleDenominator(double aMaxScaleDenominator) {
      this.maxScaleDenominator = aMaxScaleDenominator;
   }

   @Override
   public Object clone() throws CloneNotSupportedException {
      return cloneDeep();
   }

}
