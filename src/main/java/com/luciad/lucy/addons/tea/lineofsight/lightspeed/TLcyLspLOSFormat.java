/*
 * Builds the Lightspeed layers for line-of-sight models. Each layer paints every object with two
 * painters at once. A coverage painter styles the object's coverage matrix in the regular state,
 * and a shape painter styles the object itself when it is selected or edited. The layer is
 * editable, with LineOfSightGeometryFactory as its editor and LineOfSightEditListener receiving
 * edit events. The nested factory holds the format and passes itself to those helpers.
 */
package com.luciad.lucy.addons.tea.lineofsight.lightspeed;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.view.lightspeed.painter.TLinCombinedPainter;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.lightspeed.ALcyLspStyleFormat;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.tea.lightspeed.los.view.TLspLOSCoveragePainter;
import com.luciad.tea.lightspeed.los.view.TLspLOSCoverageStyle;
import com.luciad.util.ILcdFilter;
import com.luciad.view.lightspeed.painter.shape.TLspShapePainter;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyler;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;

import com.luciad.view.lightspeed.layer.TLspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.lightspeed.layer.shape.TLspShapeLayerBuilder;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;

/**
 * Lightspeed format of the line-of-sight models of the line-of-sight add-on: their layers paint
 * the coverage of each line of sight and its editable arc band.
 */
public class TLcyLspLOSFormat extends ALcyLspStyleFormat {

   /**
    * @param aModelFilter the line-of-sight models
    */
   public TLcyLspLOSFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aPreferences, ILcdFilter<ILcdModel> aModelFilter) {
      // The model filter is passed on to ALcyLspStyleFormat unchanged; it decides which models
      // this format handles.
      super(aLucyEnv, aLongPrefix, aShortPrefix, aPreferences, aModelFilter);
   }

   @Override
   protected ILspLayerFactory createLayerFactoryImpl() {
      // The factory keeps this format in its format field, and the helpers it creates are handed
      // the factory.
      return new LayerFactory(this);
   }

   /**
    * Layer factory for line-of-sight models: each layer pairs a coverage painter with a shape
    * painter, and every paint state is given a styler on both.
    */
   static final class LayerFactory extends ALspSingleLayerFactory {
      final TLcyLspLOSFormat format;

      LayerFactory(TLcyLspLOSFormat format) {
         this.format = format;
      }

      public ILspLayer createLayer(ILcdModel model) {
         // Each call builds a new coverage painter, shape painter and LineOfSightStyler, so no
         // painter or styler is shared between layers.
         TLspLOSCoveragePainter painter = createCoveragePainter();
         // Mirror image of the coverage painter: an empty styler for the regular state, and the
         // shared LineOfSightStyler for the selected and edited states.
         TLspShapePainter shapePainter = new TLspShapePainter();
         shapePainter.setStyler(TLspPaintState.REGULAR, new TLspCustomizableStyler(new ALspStyle[0]));
         LineOfSightStyler styler = new LineOfSightStyler();
         shapePainter.setStyler(TLspPaintState.SELECTED, styler);
         shapePainter.setStyler(TLspPaintState.EDITED, styler);
         // Both painters go into a single combined painter, so each object is painted by both of them
         // in every paint state.
         TLspLayer layer = TLspShapeLayerBuilder.newBuilder().icon(TLcdIconFactory.create(TLcdIconFactory.VISIBLE_ICON)).model(model).layerType(ILspLayer.LayerType.EDITABLE).label(com.luciad.lucy.util.language.TLcyLang.getString("Line-of-sight")).selectable(true).bodyEditable(true).bodyPainter(new TLinCombinedPainter(painter, shapePainter)).bodyEditor(new LineOfSightGeometryFactory(this, true)).build();
         // The listener pushes edits made on the map back into the line-of-sight properties and
         // clears the cached model.
         layer.addEditingStateListener(new LineOfSightEditListener(this));
         return layer;
      }

      /**
       * The coverage painter of a layer: it paints the coverage matrix of each line of sight with
       * the layer's customizable coverage style.
       */
      TLspLOSCoveragePainter createCoveragePainter() {
         // LineOfSightPainter is built with this factory and reaches the format through it.
         TLspLOSCoveragePainter painter = new LineOfSightPainter(this);
         // Maps each style target provider to the customizable styles applied to its targets; here
         // there is one provider with one style.
         HashMap<ALspStyleTargetProvider, Collection<TLspCustomizableStyle>> styleMap = new HashMap<>();
         // zOrder -1 puts the coverage below other content painted at a higher z-order.
         TLspLOSCoverageStyle coverageStyle = TLspLOSCoverageStyle.newBuilder().zOrder(-1).elevationMode(ILspWorldElevationStyle.ElevationMode.ON_TERRAIN).build();
         // Style targets resolve each line-of-sight object to its coverage matrix, so the style
         // applies to the matrix rather than to the object itself.
         styleMap.put(new LineOfSightMatrixTargets(this), Collections.singletonList(new TLspCustomizableStyle(coverageStyle, true, null, com.luciad.lucy.util.language.TLcyLang.getString("Line-of-sight"))));
         // The coverage is only styled in the regular state, the shape only in the selected and
         // edited states
         painter.setStyler(TLspPaintState.REGULAR, new TLspCustomizableStyler(styleMap));
         painter.setStyler(TLspPaintState.SELECTED, new TLspCustomizableStyler(new ALspStyle[0]));
         painter.setStyler(TLspPaintState.EDITED, new TLspCustomizableStyler(new ALspStyle[0]));
         return painter;
      }

      /**
       * Because this returns true, the format's model filter is the only thing that decides which
       * models get a layer.
       */
      @Override
      public boolean canCreateLayers(ILcdModel model) {
         // Every model is accepted: the format's model filter decides which models belong here.
         return true;
      }
   }
}
