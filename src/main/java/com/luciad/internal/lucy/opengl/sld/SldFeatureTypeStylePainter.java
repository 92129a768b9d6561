/*
 * Holds the FeatureTypeName and an ordered list of rule painters for one SLD feature type style,
 * and leaves object acceptance to subclasses. Cloning always goes through cloneDeep, which gives
 * the copy its own list of deep-cloned rule painters.
 */
package com.luciad.internal.lucy.opengl.sld;

import com.luciad.view.opengl.painter.ILcdGLLabelPainter;
import com.luciad.view.opengl.painter.ILcdGLPainter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class SldFeatureTypeStylePainter implements ILcdGLLabelPainter, ILcdGLPainter, Cloneable {
   private String featureTypeName;
   private List<SldRulePainter> rulePainters;

   /**
    * Creates a new SldFeatureTypeStylePainter.
    *
    * @param aFeatureTypeName the FeatureTypeName attribute value.
    * @param aRulePainters    the rule painters. Must not be null.
    */
   protected SldFeatureTypeStylePainter(String aFeatureTypeName, SldRulePainter[] aRulePainters) {
      this.featureTypeName = aFeatureTypeName;
      // Arrays.asList returns a fixed-size list backed by the given array, so later writes to that
      // array show through and add or remove on the list throw.
      this.rulePainters = Arrays.asList(aRulePainters);
   }

   public String getFeatureTypeName() {
      return featureTypeName;
   }

   public List<SldRulePainter> getRulePainters() {
      return rulePainters;
   }

   protected abstract boolean accept(Object aBusinessObject);

   public SldFeatureTypeStylePainter cloneDeep() {
      try {
         SldFeatureTypeStylePainter clone = (SldFeatureTypeStylePainter) super.clone();

         if (rulePainters != null) {
            // The clone gets a new ArrayList so it no longer shares the array-backed list, and
            // each rule painter is deep-cloned so the copy and the original never share a rule
            // painter.
            clone.rulePainters = new ArrayList<SldRulePainter>(rulePainters.size());
            for (int i = 0; i < rulePainters.size(); i++) {
               clone.rulePainters.add(rulePainters.get(i).cloneDeep());
            }
         } else {
            clone.rulePainters = null;
         }

         return clone;

      } catch (CloneNotSupportedException ex) {
         // super.clone only throws when Cloneable is missing, and this class implements it.
         throw new InternalError("Clone not supported for class " + this.getClass().getName());
      }
   }

   @Override
   public Object clone() throws CloneNotSupportedException {
      // Delegating here means even a plain clone call yields the deep copy.
      return cloneDeep();
   }


}
