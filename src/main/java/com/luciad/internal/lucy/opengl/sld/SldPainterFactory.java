/*
 * Declares how SLD feature type styles, rules and symbolizers are turned into their painters, each
 * built with the given SLD context. Subclasses must supply all three creation methods.
 */
package com.luciad.internal.lucy.opengl.sld;

import com.luciad.ogc.sld.model.ALcdSLDSymbolizer;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.ogc.sld.model.TLcdSLDRule;
import com.luciad.ogc.sld.view.gxy.ALcdSLDSymbolizerPainter;
import com.luciad.ogc.sld.view.gxy.TLcdSLDContext;

public abstract class SldPainterFactory {

   public abstract SldFeatureTypeStylePainter createFeatureTypePainter(TLcdSLDFeatureTypeStyle aStyle, TLcdSLDContext aContext);

   public abstract SldRulePainter createRulePainter(TLcdSLDRule aRule, TLcdSLDContext aContext);

   public abstract ALcdSLDSymbolizerPainter createSymbolizerPainter(ALcdSLDSymbolizer aSymbolizer, TLcdSLDContext aContext);


}
