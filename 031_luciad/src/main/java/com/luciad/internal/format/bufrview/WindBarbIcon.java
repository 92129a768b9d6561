/*
 * Turns the converted wind speed into a column of flech icons stacked upward. The column holds one
 * 50-knot icon per whole 50, then 10-knot icons, then 5-knot icons, with hemisphere-specific
 * images. It pairs the column with a height and speed label rotated by -90 degrees. The icons are
 * added to a BarbSpacerIcon, which reports barbsHeight as its height, so that field is assigned
 * after the loops and before the spacer is wrapped. The southern branch of paintIcon draws the
 * barbs after an extra barbs-width shift and pulls the label left. The northern branch draws the
 * label to the right of the barbs.
 */
package com.luciad.internal.format.bufrview;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.format.bufr.style.BufrStyle;
import com.luciad.gui.C;
import com.luciad.gui.aD;
import com.luciad.gui.aF;
import com.luciad.gui.au;
import com.luciad.gui.swing.ab;

import java.awt.Component;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A column of wind barbs for the speed, with a rotated height and speed label beside it. The
 * fields stay null unless the table holds an Integer at windSymbolHeightProperty and a Double at windSymbolSpeedProperty, and paint and
 * size methods read them unchecked.
 */
public class WindBarbIcon implements com.luciad.gui.ILcdIcon {

  private boolean southern;
  private aF barbsIcon;
  private ab speedLabelIcon;
  private aD speedLabelText;
  /**
   * This field is package-visible so that BarbSpacerIcon can read it. It holds the height of the
   * last icon added plus the distance that icon's top was moved above zero.
   */
  int barbsHeight;

  /**
   * These are the pixel overlaps between consecutive icons. Each later 50-knot icon moves up by
   * its height minus 3, while 10-knot and 5-knot icons move up by their height minus 6.
   */
  private static final int smallGap = 3;
  private static final int largeGap = 6;

  public WindBarbIcon(ILcdDataObject table, boolean southern, BufrStyle style) {
    this.southern = southern;

    if (table.hasValue(com.luciad.format.bufr.style.SigwxDataModel.windSymbolHeightProperty) && table.getValue(com.luciad.format.bufr.style.SigwxDataModel.windSymbolHeightProperty) instanceof Integer) {
      if (table.hasValue(com.luciad.format.bufr.style.SigwxDataModel.windSymbolSpeedProperty) && table.getValue(com.luciad.format.bufr.style.SigwxDataModel.windSymbolSpeedProperty) instanceof Double) {
        int speed = com.luciad.internal.format.g.b.m.gq((Double) table.getValue(com.luciad.format.bufr.style.SigwxDataModel.windSymbolSpeedProperty));
        int yOffset = 0;
        com.luciad.gui.ILcdIcon reference = null;

        Integer height = (Integer) table.getValue(com.luciad.format.bufr.style.SigwxDataModel.windSymbolHeightProperty);

        // Calculate speed text label
        List<String> speedLines = new ArrayList<>();
        speedLines.add(com.luciad.internal.format.g.b.m.m(height, true));
        // At a speed of 120 or more, a second label line from m.aa(table) is added. The southern
        // branch of paintIcon checks this line count.
        if (speed >= 120) {
          speedLines.add(com.luciad.internal.format.g.b.m.aa(table));
        }
        speedLabelText = aD.bmI().aB(style.getLabelColor()).s(style.getTitleFont()).b(SigwxIconConstants.DEFAULT_ALIGNMENT).eT(true).sg(SigwxIconConstants.TEXT_OFFSET).ax(speedLines).bmK();
        ab speedTextIcon = new ab(speedLabelText, false);
        // The label is rotated by -90 degrees so that it runs along the vertical barb column.
        speedTextIcon.rotate(Math.toRadians(-90.0));
        this.speedLabelIcon = speedTextIcon;

        // Generate barbs
        C spacer = new BarbSpacerIcon(this);
        com.luciad.gui.ILcdIcon barb50 = SigwxIcons.jetStreamFlech50KnotsIcon(southern, style.getBorderColor());
        com.luciad.gui.ILcdIcon barb10 = SigwxIcons.jetStreamFlech10KnotsIcon(southern, style.getBorderColor());
        com.luciad.gui.ILcdIcon barb5 = SigwxIcons.jetStreamFlech5KnotsIcon(southern, style.getBorderColor());

        //  Work our way upwards adding the correct barbs
        for (int i = 0; i < speed / 50; i++) {
          // The first icon of any kind stays at offset 0, and each later one moves up. For
          // example, a speed of 65 gives one 50-knot icon at 0, one 10-knot icon at -(h10 - 6) and
          // one 5-knot icon above that.
          yOffset -= reference == null ? 0 : barb50.getIconHeight() - smallGap;
          spacer.a(new au(new aF(barb50, 0, yOffset)));
          reference = barb50;
        }

        // The remainder after the 50s picks the 10s, and the remainder after those picks the 5s.
        // For example, 65 % 50 = 15 gives one 10-knot icon, then 15 % 10 = 5 gives one 5-knot
        // icon.
        int remainder = speed % 50;
        for (int i = 0; i < (remainder / 10); i++) {
          yOffset -= reference == null ? 0 : barb10.getIconHeight() - largeGap;
          spacer.a(new au(new aF(barb10, 0, yOffset)));
          reference = barb10;
        }

        remainder %= 10;
        for (int i = 0; i < (remainder / 5); i++) {
          yOffset -= (reference == null) ? 0 : (barb5.getIconHeight() - largeGap);
          spacer.a(new au(new aF(barb5, 0, yOffset)));
          reference = barb5;
        }

        // When the speed is below 5, no icon is added, so reference is still null and
        // requireNonNull throws. As an example, with every icon 12 high and a speed of 65, yOffset
        // ends at -12, so barbsHeight = -(-12 - 12) = 24.
        barbsHeight = -(yOffset - Objects.requireNonNull(reference).getIconHeight());
        // barbsHeight was assigned on the previous line, so the spacer already reports its final
        // height when it is wrapped here.
        barbsIcon = new aF(spacer, -1, barbsHeight / 2 + barb50.getIconHeight() / 2);
      }
    }
  }

  @Override
  public void paintIcon(Component c, Graphics graphics, int x, int y) {

    // For example, with a label 20 wide and barbs 10 wide, gap = 20 - 15 = 5, so drawing starts 5
    // pixels right of x.
    int gap = speedLabelIcon.getIconWidth() - (speedLabelIcon.getIconWidth() + barbsIcon.getIconWidth()) / 2;
    if (southern) {
      barbsIcon.paintIcon(c, graphics, gap + x + barbsIcon.getIconWidth(), y + getIconHeight() / 2 - barbsIcon.getIconHeight() / 2);
      // The label is shifted left by half the unrotated text height, then moved 4 pixels back
      // right when it has only one line.
      speedLabelIcon.paintIcon(c, graphics, gap + x - speedLabelText.getIconHeight() / 2 + (speedLabelText.bmG().size() == 1 ? 4 : 0), y + getIconHeight() / 2 - speedLabelIcon.getIconHeight() / 2);
    } else {
      // In the northern layout the barbs come first, and the label starts right after their width.
      barbsIcon.paintIcon(c, graphics, gap + x, y + getIconHeight() / 2 - barbsIcon.getIconHeight() / 2);
      speedLabelIcon.paintIcon(c, graphics, gap + x + barbsIcon.getIconWidth(), y + getIconHeight() / 2 - speedLabelIcon.getIconHeight() / 2);
    }
  }

  @Override
  public int getIconWidth() {
    return (speedLabelIcon.getIconWidth() + barbsIcon.getIconWidth());
  }

  @Override
  public int getIconHeight() {
    return Math.max(barbsIcon.getIconHeight(), speedLabelIcon.getIconHeight());
  }

  @Override
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new InternalError("Clone not support for " + this.getClass());
    }
  }
}
