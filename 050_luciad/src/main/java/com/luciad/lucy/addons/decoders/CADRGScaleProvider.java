/*
 * Supplies a scale string (ig) and a scale number (h) for CADRG rasters, read from the boundary
 * rectangle descriptor, and defers to the superclass for every other object. Scales that contain a
 * colon go through parseRatioScale and all others through parseUnitScale. ig returns the raw
 * string only when that parse gives a number rather than NaN; otherwise it falls back to the
 * superclass.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.cadrg.TLcdCADRGRaster;
import com.luciad.model.ILcdModelReference;

import java.text.ParseException;

class CADRGScaleProvider extends com.luciad.internal.lucy.format.W {
   final CADRGFormat format;

   CADRGScaleProvider(CADRGFormat format) {
      this.format = format;
   }

   public String ig(Object object) {
      if (object instanceof TLcdCADRGRaster) {
         String scale = ((TLcdCADRGRaster)object).getCADRGBoundaryRectangleDescriptor().getScale();
         if (scale != null && !scale.isEmpty()) {
            double scaleValue;
            if (scale.contains(":")) {
               scaleValue = this.parseRatioScale(scale);
            } else {
               scaleValue = this.parseUnitScale(scale);
            }

            if (!Double.isNaN(scaleValue)) {
               return scale;
            }
         }
      }

      return super.ig(object);
   }

   /**
    * Unlike ig, there is no empty check here, a missing scale gives NaN, and NaN is returned as is.
    */
   public double h(Object object, ILcdModelReference reference) {
      if (object instanceof TLcdCADRGRaster) {
         String scale = ((TLcdCADRGRaster)object).getCADRGBoundaryRectangleDescriptor().getScale();
         if (scale == null) {
            return Double.NaN;
         }
         return scale.contains(":") ? this.parseRatioScale(scale) : this.parseUnitScale(scale);
      } else {
         return super.h(object, reference);
      }
   }

   private double parseRatioScale(String scale) {
      try {
         // A ParseException becomes NaN, which makes ig return the superclass string instead of
         // the raw scale.
         return com.luciad.internal.samples.common.ar.a(new com.luciad.j.k().GA(scale), this.format.getLucyEnv().aXY(), null);
      } catch (ParseException e) {
         return Double.NaN;
      }
   }

   // Scales written as a length with an "m" or "cm" suffix.
   private double parseUnitScale(String scale) {
      // The "cm" test must come before the "m" test because "cm" also ends in "m": "2cm" gives
      // 0.0033 / 2 = 0.00165, "5M" gives 0.33 / 5 = 0.066, and a string with neither suffix gives
      // NaN.
      if (!scale.endsWith("cm") && !scale.endsWith("CM")) {
         return !scale.endsWith("m") && !scale.endsWith("M")
            ? Double.NaN
            : 0.33 / Integer.parseInt(scale.substring(0, scale.length() - 1));
      } else {
         return 0.0033 / Integer.parseInt(scale.substring(0, scale.length() - 2));
      }
   }
}
