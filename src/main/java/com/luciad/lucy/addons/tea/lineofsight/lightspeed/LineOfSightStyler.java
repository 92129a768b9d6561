/*
 * Styles line-of-sight objects as an arc band drawn on the terrain with a customizable line and
 * fill. The geometry provider turns each object into an arc band model. The static createModel and
 * updateProperties convert between the object's properties and the model's angles, so edits made
 * on the band flow back to the object.
 */
package com.luciad.lucy.addons.tea.lineofsight.lightspeed;

import com.luciad.tea.lightspeed.los.TLspLOSProperties;
import com.luciad.internal.lucy.addons.tea.los.support.LosSupport;
import com.luciad.internal.samples.tea.lightspeed.los.model.LineOfSightArcBand;
import com.luciad.lucy.addons.tea.lineofsight.LosState;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;
import com.luciad.view.lightspeed.style.TLspFillStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyler;
import com.luciad.view.lightspeed.style.styler.ILspCustomizableStyler;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle;
import com.luciad.view.lightspeed.TLspContext;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

class LineOfSightStyler extends ALspStyler implements ILspCustomizableStyler {
   private final TLspCustomizableStyle lineStyle;
   private final TLspCustomizableStyle areaStyle;
   private final List<TLspCustomizableStyle> styles;
   private final com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider geometry;

   public LineOfSightStyler() {
      // The default styles are a white outline and a dark grey fill at 40 percent opacity, both
      // draped on the terrain.
      this(TLspLineStyle.newBuilder().color(Color.white).elevationMode(ElevationMode.ON_TERRAIN).build(), TLspFillStyle.newBuilder().color(new Color(0.2F, 0.2F, 0.2F, 0.4F)).elevationMode(ElevationMode.ON_TERRAIN).build());
   }

   private LineOfSightStyler(TLspLineStyle line, TLspFillStyle fill) {
      this.lineStyle = new TLspCustomizableStyle(line, true);
      this.areaStyle = new TLspCustomizableStyle(fill, true);
      // The exposed list is unmodifiable and ordered line first, then area; styling reads these
      // same instances, so customizing them changes what is painted.
      this.styles = Collections.unmodifiableList(Arrays.asList(this.lineStyle, this.areaStyle));
      // The geometry provider is created once and shared by every object this styler handles.
      this.geometry = new LineOfSightModelTargets(this);
   }

   static LineOfSightArcBand createModel(LosState lineOfSight, com.luciad.reference.ILcdGeoReference reference) {
      TLspLOSProperties properties = lineOfSight.getProperties();
      // Converts the start angle and arc of the properties to the start angle of the model
      double startAngle = -properties.getAngleStart() + 90.0 - properties.getAngleArc();
      // For example, a start of 30 and an arc of 60 give 90 - 30 - 60 = 0 for the model, and
      // updateProperties turns 0 and 60 back into 90 - (0 + 60) = 30.
      return new LineOfSightModel(properties.getCenterPoint(), properties.getRadius(), properties.getRadiusStep(), startAngle, properties.getAngleArc(), properties.getAngleStep(), properties.getMinVerticalAngle(), properties.getMaxVerticalAngle(), reference.getGeodeticDatum().getEllipsoid(), lineOfSight);
   }

   // Writes the model's angles and radius back to the properties, inverse to the conversion in createModel
   static void updateProperties(LosState lineOfSight, LineOfSightArcBand model) {
      TLspLOSProperties properties = lineOfSight.getProperties();
      properties.setAngleStart(90.0 - (model.getStartAngle() + model.getArcAngle()));
      properties.setAngleArc(model.getArcAngle());
      properties.setRadius(model.getMaxRadius());
      // Runs only after all three properties have been set, so the radius samples are cut to the
      // new radius.
      LosSupport.adjustRadiusSamples(properties);
   }

   @Override
   public Collection<TLspCustomizableStyle> getStyles() {
      return this.styles;
   }

   @Override
   public void style(Collection<?> objects, com.luciad.view.lightspeed.style.styler.ALspStyleCollector styleCollector, TLspContext context) {
      Iterator iterator = objects.iterator();

      while(iterator.hasNext()) {
         Object object = iterator.next();
         // Objects that are not LosState are skipped and get no styles.
         if (object instanceof LosState) {
            // Each object gets a new list holding only the enabled styles; when both styles are
            // disabled, the object is still submitted with an empty style list.
            ArrayList enabledStyles = new ArrayList();
            if (this.lineStyle.isEnabled()) {
               enabledStyles.add(this.lineStyle.getStyle());
            }

            if (this.areaStyle.isEnabled()) {
               enabledStyles.add(this.areaStyle.getStyle());
            }

            styleCollector.geometry(this.geometry).object(object).styles(enabledStyles).submit();
         }
      }

   }
}
