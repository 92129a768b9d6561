/*
 * Creates label painters for GXY layers and gives their fonts a shared base font when one is
 * available. createGXYLabelPainter takes a pin painter from LabelPainterSupport.
 * createModelLabelPainter builds an expression painter that labels by the name property when the
 * descriptor is a DataModelDescriptor, and an aligned painter otherwise, then applies fixed theme
 * colors, halo and anti-aliasing. Both end by passing the painter's current font through
 * applyBaseFont.
 */
package com.luciad.internal.view.overlay;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.internal.samples.common.ThemeStyles;
import com.luciad.internal.samples.gxy.common.labels.LabelPainterSupport;
import com.luciad.internal.util.FontFactory;
import com.luciad.model.DataModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.view.graphics.AlignedLabelPainter;
import com.luciad.view.graphics.ExpressionTextLabelPainter;
import com.luciad.view.graphics.PinLabelPainter;

import java.awt.Font;

public class GXYLabelFactory {

  /**
   * May be null, in which case applyBaseFont returns fonts unchanged.
   */
  private static final Font BASE_FONT = FontFactory.applyDefaultOverride(null);

  public static PinLabelPainter createGXYLabelPainter(ILcdModel aLabelModel, boolean aShowLabels) {
    PinLabelPainter labelPainter = LabelPainterSupport.createGXYLabelPainter(aLabelModel, aShowLabels);
    labelPainter.setFont(applyBaseFont(labelPainter.getFont()));
    return labelPainter;
  }

  public static AlignedLabelPainter createModelLabelPainter(ILcdModel aModel) {
    AlignedLabelPainter labelPainter;
    if (aModel.getModelDescriptor() instanceof DataModelDescriptor) {
      DataModelDescriptor descriptor = (DataModelDescriptor) aModel.getModelDescriptor();
      ExpressionTextLabelPainter painter = new ExpressionTextLabelPainter();
      TLcdDataProperty nameDataProperty =  LabelPainterSupport.findNameProperty(descriptor);
      // Without a name property no expression is set on the painter.
      if (nameDataProperty != null) {
        painter.setExpressions(nameDataProperty.getName());
      }
      labelPainter = painter;
    } else {
      labelPainter = new AlignedLabelPainter();
    }
    labelPainter.setFont(new Font("Dialog", Font.PLAIN, 12));
    labelPainter.setAntiAliased(true);
    labelPainter.setHaloEnabled(true);
    labelPainter.setForeground(ThemeStyles.PALE_BLUE);
    labelPainter.setSelectionColor(ThemeStyles.ORANGE);
    labelPainter.setHaloColor(ThemeStyles.DARK_GRAY);
    labelPainter.setSelectedPinColor(ThemeStyles.ORANGE);
    // Must run after the setFont call above, so the plain 12-point style and size survive while
    // BASE_FONT supplies the rest; in the reverse order the Dialog font would overwrite the base
    // font.
    labelPainter.setFont(applyBaseFont(labelPainter.getFont()));
    return labelPainter;
  }

  private static Font applyBaseFont(Font aFont) {
    if (BASE_FONT != null) {
      return BASE_FONT.deriveFont(aFont.getStyle(), aFont.getSize());
    } else {
      return aFont;
    }
  }

}
