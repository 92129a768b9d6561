package com.luciad.lucy.map;

import com.luciad.internal.lucy.format.FormatAdapter;
import com.luciad.internal.lucy.util.LucyEnvListener;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.text.DistanceFormat;
import com.luciad.view.map.Ruler;

import java.beans.PropertyChangeEvent;
import java.text.Format;

/**
 * This listener sets the appropriate formats on its bean when one of the default format
 * properties changes in the ILcyLucyEnv.
 */
class FormatPropertyListener extends LucyEnvListener {

  public FormatPropertyListener(ILcyLucyEnv env, Ruler bean) {
    super(env, bean);
  }

  public FormatPropertyListener(ILcyLucyEnv env, com.luciad.internal.lucy.map.ui.MeasureController bean) {
    super(env, bean);
  }

  @Override
  public void propertyChangeImpl(final Object obj, PropertyChangeEvent evt) {
    // A null event applies both the azimuth and the distance format. Either property name,
    // compared case-insensitively, triggers a refresh.
    if (evt == null ||
        "defaultAzimuthFormat".equalsIgnoreCase(evt.getPropertyName()) || "defaultUserAzimuthUnit".equalsIgnoreCase(evt.getPropertyName())) {
      //set the new azimuth format on the bean
      Format f = getLucyEnv().getDefaultAzimuthFormat();
      // Any bean that is not a MeasureController is treated as a Ruler.
      if (obj instanceof com.luciad.internal.lucy.map.ui.MeasureController) {
        ((com.luciad.internal.lucy.map.ui.MeasureController) obj).setAzimuthFormat(f);
      } else {
        ((Ruler) obj).setAzimuthFormat(new FormatAdapter(f));
      }
    }
    if (evt == null ||
        "defaultDistanceFormat".equalsIgnoreCase(evt.getPropertyName()) || "defaultUserDistanceUnit".equalsIgnoreCase(evt.getPropertyName())) {
      //set the new distance format on the bean
      DistanceFormat u = getLucyEnv().getDefaultDistanceFormat();
      // Any bean that is not a MeasureController is treated as a Ruler.
      if (obj instanceof com.luciad.internal.lucy.map.ui.MeasureController) {
        ((com.luciad.internal.lucy.map.ui.MeasureController) obj).setDistanceFormat(u);
      } else {
        ((Ruler) obj).setDistanceFormat(u);
      }
    }
  }
}
