package selveria.cfmu.map.view.gxyview.layer;

import com.luciad.util.ILcdInterval;
import com.luciad.util.TLcdInterval;
import com.luciad.view.gxy.ILcdGXYView;

import selveria.cfmu.chmi.preference.CommonPreferences;
import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.map.model.IEnvironmentModel;
import selveria.cfmu.map.model.profile.TrajectoryType;
import selveria.cfmu.map.settings.AbstractPreferenceListener;
import selveria.cfmu.map.util.PaintIcon;
import selveria.cfmu.map.view.gxyview.painter.TrajectoryPainter;
import selveria.cfmu.map.view.gxyview.painter.style.PointStyle;

import java.awt.Color;

public class TrajectoryLayer extends DefaultEnvironmentObjectLayer {

  private static final long serialVersionUID = 1L;
  private TrajectoryPainter painter;
  /**
   * The default ranges run from 0 to Double.MAX_VALUE, so arrows, icons and labels are allowed at
   * every scale until a narrower range is set.
   */
  private ILcdInterval arrowScaleRange = new TLcdInterval(0.0d, Double.MAX_VALUE, "Arrow Scale Range");
  private ILcdInterval iconAndLabelScaleRange = new TLcdInterval(0.0d, Double.MAX_VALUE, "IconAndLabel Scale Range");
  private TrajectoryType trajectoryType;
  private MyPreferenceListener myPreferenceListener;

  public TrajectoryLayer(final IEnvironmentModel aModel, final TrajectoryType aTrajectoryType, final PointStyle aPointStyle) {
    this(aModel, aTrajectoryType, aPointStyle, new TrajectoryPainter(aPointStyle));
  }

  /**
   * The same painter serves as both the object painter provider and the label painter provider, so
   * the scale flags set in setupLayer govern both.
   */
  public TrajectoryLayer(final IEnvironmentModel aModel, final TrajectoryType aTrajectoryType,
                         final PointStyle aPointStyle, final TrajectoryPainter aPainter) {
    super(aModel);
    myPreferenceListener = new MyPreferenceListener(this);
    painter = aPainter;
    setGXYPainterProvider(aPainter);
    setGXYLabelPainterProvider(aPainter);
    trajectoryType = aTrajectoryType;

    // The icon is built from the colour preferences of this trajectory type. A null array (LATEST)
    // registers no listeners, so that icon is never rebuilt.
    PreferenceKey<Color>[] preferenceKeys = getPreferenceKeys(trajectoryType);
    setIcon(PaintIcon.createIcon(preferenceKeys));

    if (preferenceKeys != null) {
      for (PreferenceKey<Color> preferenceKey : preferenceKeys) {
        // Each colour key gets the same listener, so a change to any of the three PROPOSED colours
        // rebuilds the whole icon.
        PreferenceService.addPreferenceListener(preferenceKey, myPreferenceListener);
      }
    }
  }

  @Override
  public void setupLayer(final int aMode, final ILcdGXYView aView) {
    super.setupLayer(aMode, aView);
    // The flags are recomputed from the view's current scale before every setup, and both range
    // ends are inclusive. For example, with a range of [1e-4, 1e-2], a scale of 1e-2 still paints,
    // but 1.1e-2 does not.
    double scale = aView.getScale();
    painter.setIconAndLabelScaleOK(scale >= iconAndLabelScaleRange.getMin() && scale <= iconAndLabelScaleRange.getMax());
    painter.setArrowPaintingScaleOk(scale >= arrowScaleRange.getMin() && scale <= arrowScaleRange.getMax());
  }

  /**
   * Setter for arrow scale range
   * @param aArrowScaleRange
   *          - The scale range
   */
  public void setArrowScaleRange(final ILcdInterval aArrowScaleRange) {
    // The new range takes effect at the next setupLayer, not on the frame already painted.
    arrowScaleRange = aArrowScaleRange;
  }

  /**
   * Setter for Icon and label scale range
   * @param aIconAndLabelScaleRange
   *          - The scale range
   */
  public void setIconAndLabelScaleRange(final ILcdInterval aIconAndLabelScaleRange) {
    iconAndLabelScaleRange = aIconAndLabelScaleRange;
  }

  /**
   * Getter for the painter
   * @return {@link TrajectoryPainter} - The painter
   */
  public TrajectoryPainter getPainter() {
    return painter;
  }

  /**
   * Enables or disables the painting of arrows on profiles.
   * @param arrowPainting
   */
  public void setArrowPainting(final boolean arrowPainting) {
    painter.setDrawArrows(arrowPainting);
  }

  /**
   * Choose if the labels are to be drawn
   * @param significantPointLabeled
   *          - True if labels are to be displayed for all significant points, false otherwise
   */
  public void setSignificantPointLabeled(final boolean significantPointLabeled) {
    painter.setDrawPointLabels(significantPointLabeled);
  }

  /**
   * Choose if the icons are to be drawn
   * @param significantPointWithIcon
   *          - True if icons are to be displayed for all significant points, false otherwise
   */
  public void setSignificantPointWithIcon(final boolean significantPointWithIcon) {
    painter.setDrawPointIcons(significantPointWithIcon);
  }

  /**
   * Based on the trajectory type, select the type of preferences to listen to
   * @param aTrajectoryType
   *          - Trajectory type
   * @return {@link PreferenceKey[]} Preferences keys
   * @throws IllegalArgumentException
   *           - Thrown if the trajectory type wasn't found
   */
  @SuppressWarnings("rawtypes")
  private static PreferenceKey[] getPreferenceKeys(final TrajectoryType aTrajectoryType) throws IllegalArgumentException {
    // LATEST has no colour preference of its own, so callers receive null and must handle it.
    if (aTrajectoryType == TrajectoryType.LATEST) {
      return null;
    }
    else if (aTrajectoryType == TrajectoryType.ALTERNATE_ROUTE) {
      return new PreferenceKey[] { CommonPreferences.ATFM_ALTERNATE_ROUTE_COLOR };
    }
    else if (aTrajectoryType == TrajectoryType.CALCULATED) {
      return new PreferenceKey[] { CommonPreferences.ATFM_REGULATED_PROFILE_COLOR };
    }
    else if (aTrajectoryType == TrajectoryType.ACTUAL) {
      return new PreferenceKey[] { CommonPreferences.ATFM_ACTUAL_PROFILE_COLOR };
    }
    else if (aTrajectoryType == TrajectoryType.ESTIMATED) {
      return new PreferenceKey[] { CommonPreferences.ATFM_ESTIMATED_PROFILE_COLOR };
    }
    else if (aTrajectoryType == TrajectoryType.AO_ESTIMATED) {
      return new PreferenceKey[] { CommonPreferences.IFPS_AO_PROFILE_COLOR };
    }
    else if (aTrajectoryType == TrajectoryType.NM_ESTIMATED) {
      return new PreferenceKey[] { CommonPreferences.IFPS_NM_PROFILE_COLOR };
    }
    else if (aTrajectoryType == TrajectoryType.PROPOSED) {
      return new PreferenceKey[] { CommonPreferences.IFPS_PROPOSED_ROUTE_COLOR,
                                   CommonPreferences.IFPS_PROPOSED_SHORTER_ROUTE_COLOR,
                                   CommonPreferences.IFPS_PROPOSED_LONGER_ROUTE_COLOR };
    }
    else if (aTrajectoryType == TrajectoryType.ROUTE_CATALOG) {
      return new PreferenceKey[] { CommonPreferences.ATFM_ROUTE_CATALOG_COLOR };
    }
    else {
      // Any trajectory type not listed here makes the constructor fail, so a new TrajectoryType
      // value needs a branch added here.
      throw new IllegalArgumentException("Unknown trajectory type: " + aTrajectoryType.toString());
    }
  }

  private static class MyPreferenceListener extends AbstractPreferenceListener<TrajectoryLayer> {

    public MyPreferenceListener(final TrajectoryLayer aObject) {
      super(aObject);
    }

    @Override
    public <T> void preferenceChanged(final TrajectoryLayer aObject, final PreferenceKey<T> aKey, final T aOldValue,
                                      final T aNewValue) {
      // The changed key and values are ignored, and the icon is rebuilt from all of the type's
      // keys, so the preference colours are the only source of the icon.
      aObject.setIcon(PaintIcon.createIcon(TrajectoryLayer.getPreferenceKeys(aObject.trajectoryType)));
    }

  }

}
