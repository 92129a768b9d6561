package com.luciad.lucy.addons.decoders;

import com.luciad.format.cadrg.CadrgModel;
import com.luciad.internal.lucy.format.ModelScaleProvider;
import com.luciad.internal.samples.common.ScaleUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.text.ScaleRatioParser;

import java.text.ParseException;

/**
 * Scale provider that, for CADRG models, derives the scale from the title of
 * the model's TOC entry, which is either a ratio containing a colon or a
 * distance ending in m or cm. Other models are handled by the super class.
 */
class CadrgScaleProvider extends ModelScaleProvider {

  final CadrgFormat cadrgFormat;

  /**
   * Creates a new instance.
   * @param aCadrgFormat the associated format
   */
   CadrgScaleProvider(CadrgFormat aCadrgFormat) {
    cadrgFormat = aCadrgFormat;
  }

  @Override
  public String getScaleLabel(Object aModel) {
    if (aModel instanceof CadrgModel) {
      CadrgModel m = (CadrgModel) aModel;
      // The title is only used as the label when it parses to a number; an empty or unparseable
      // title falls back to the super class label.
      String title = m.getTocEntry().getTitle();
      if (title != null && !title.isEmpty()) {
        double scale;
        if (title.contains(":")) {
          scale = scaleFromRatio(title);
        } else {
          scale = scaleFromDistance(title);
        }
        if (!Double.isNaN(scale)) {
          return title;
        }
      }
    }
    return super.getScaleLabel(aModel);
  }

  @Override
  public double getScale(Object aModel, ILcdModelReference aModelReference) {
    if (aModel instanceof CadrgModel) {
      CadrgModel m = (CadrgModel) aModel;
      // Unlike getScaleLabel, there is no null or empty check on the title here.
      String title = m.getTocEntry().getTitle();
      if (title.contains(":")) {
        return scaleFromRatio(title);
      } else {
        return scaleFromDistance(title);
      }
    }

    return super.getScale(aModel, aModelReference);
  }

  private double scaleFromRatio(String aTitle) {
    try {
      double r = new ScaleRatioParser().parse(aTitle);
      // The parsed ratio is converted using the environment's scale settings.
      return ScaleUtil.convertScale(r, cadrgFormat.getLucyEnv().getScaleSettings(), null);
    } catch (ParseException e) {
      return Double.NaN;
    }
  }

  private double scaleFromDistance(String aTitle) {
    try {
      if (aTitle.endsWith("cm") || aTitle.endsWith("CM")) {
        // The number before the unit must be a plain integer; for example "5CM" gives 0.0033 / 5 =
        // 0.00066. A non-integer prefix results in NaN.
        return 0.0033 / Integer.parseInt(aTitle.substring(0, aTitle.length() - 2));
      } else if (aTitle.endsWith("m") || aTitle.endsWith("M")) {
        // Checked after "cm", because "cm" also ends in "m". For example "100m" gives 0.33 / 100 =
        // 0.0033.
        return 0.33 / Integer.parseInt(aTitle.substring(0, aTitle.length() - 1));
      }
    } catch (NumberFormatException e) {
      return Double.NaN;
    }
    return Double.NaN;
  }

}
