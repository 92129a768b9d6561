package com.luciad.lucy.addons.tea.lineofsight.lightspeed;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.model.ILcdModel;
import com.luciad.tea.lightspeed.los.view.TLspLOSCoveragePainter;
import com.luciad.tea.lightspeed.los.view.TLspLOSCoverageStyle;
import com.luciad.view.lightspeed.g.b_2;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle;
import com.luciad.view.lightspeed.k.c.t;
import com.luciad.view.lightspeed.k.o;
import com.luciad.view.lightspeed.layer.A;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;

import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.q;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;

import java.util.Collections;
import java.util.HashMap;

/**
 * Layer factory for line-of-sight models: each layer pairs a coverage painter with a shape
 * painter, and every paint state is given a styler on both.
 */
class TLcyLspLOSFormat$1 extends ALspSingleLayerFactory {
   final MilitarySymbolModelProvider addOn;

   TLcyLspLOSFormat$1(MilitarySymbolModelProvider addOn) {
      this.addOn = addOn;
   }

   public ILspLayer createLayer(ILcdModel model) {
      TLspLOSCoveragePainter painter = new LineOfSightPainter(this);
      HashMap styleMap = new HashMap();
      // zOrder -1 puts the coverage below other content painted at a higher z-order.
      TLspLOSCoverageStyle coverageStyle = TLspLOSCoverageStyle.newBuilder().zOrder(-1).elevationMode((ILspWorldElevationStyle.ElevationMode) o.WRV).build();
      // Style targets resolve each line-of-sight object to its coverage matrix, so the style
      // applies to the matrix rather than to the object itself.
      styleMap.put(new LineOfSightMatrixTargets(this), Collections.singletonList(new TLspCustomizableStyle(coverageStyle, true, null, com.luciad.lucy.util.language.TLcyLang.getString("Line-of-sight"))));
      // The coverage is only styled in the WJb state, the shape only in the WJc and WJd states
      painter.setStyler((TLspPaintState) (Object) TLspPaintState.REGULAR, new t(styleMap));
      painter.setStyler((TLspPaintState) (Object) TLspPaintState.SELECTED, new t(new com.luciad.view.lightspeed.k.e[0]));
      painter.setStyler((TLspPaintState) (Object) TLspPaintState.EDITED, new t(new com.luciad.view.lightspeed.k.e[0]));
      // Mirror image of the coverage painter: an empty styler for WJb, and the shared
      // LineOfSightStyler for WJc and WJd.
      com.luciad.view.lightspeed.g.e.a shapePainter = new com.luciad.view.lightspeed.g.e.a();
      shapePainter.p(TLspPaintState.REGULAR, new t(new com.luciad.view.lightspeed.k.e[0]));
      LineOfSightStyler styler = new LineOfSightStyler();
      shapePainter.p(TLspPaintState.SELECTED, styler);
      shapePainter.p(TLspPaintState.EDITED, styler);
      // Both painters go into a single array, so each object is painted by both of them in every
      // paint state.
      A layer = com.luciad.view.lightspeed.layer.g.a.gzV().ah(TLcdIconFactory.create("visible")).jj(model).v(q.WHQ).aap(com.luciad.lucy.util.language.TLcyLang.getString("Line-of-sight")).vG(true).vJ(true).i(new com.luciad.internal.view.e.l.h(new b_2[]{painter, shapePainter})).q(new LineOfSightGeometryFactory(this, true)).ayj();
      // The listener pushes edits made on the map back into the line-of-sight properties and
      // clears the cached model.
      layer.addEditingStateListener(new LineOfSightEditListener(this));
      return layer;
   }

   @Override
   public boolean canCreateLayers(ILcdModel model) {
      // Every model is accepted, so whether a model belongs here has to be decided elsewhere.
      return true;
   }
}
