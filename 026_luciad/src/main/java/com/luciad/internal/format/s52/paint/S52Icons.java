/*
 * Static helpers for S-52 symbol painting. createIcon merges a symbol descriptor's icons into one
 * paintable icon, using parseScale to read each label as a number or as a feature attribute.
 * isIconInside tests whether the center of a symbol's drawn bounds lands inside a region, and
 * isApplicable filters object classes against the display settings. No state is kept between
 * calls.
 */
package com.luciad.internal.format.s52.paint;

import com.luciad.format.s52.CompositeIcon;
import com.luciad.format.s52.DisplaySettings;
import com.luciad.format.s52.S52Symbol;
import com.luciad.format.s52.Scalable;
import com.luciad.format.s52.SymbolDescriptor;
import com.luciad.format.s57.CodeTable;
import com.luciad.format.s57.FeatureView;
import com.luciad.format.s57.TextValue;
import com.luciad.internal.format.s52.RotatedIcon;
import com.luciad.shape.Region;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.XYZPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.OutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ViewWorldTransformation;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

public class S52Icons {

  /**
   * Determines the icon to paint for the given symbol descriptor.
   */
  public static com.luciad.gui.ILcdIcon createIcon(FeatureView fv, SymbolDescriptor sd, CodeTable codeTable) {
    com.luciad.gui.ILcdIcon[] icons = sd.getIcons();
    if (icons != null) {
      String[] labels = sd.getLabels();
      if (labels != null) {
        // Are any scalable icons labelled?
        boolean scale = false;
        // Labels are indexed by icon position, so the labels array must be at least as long as the
        // icons array. The icons are rebuilt only if some Scalable icon has a label; otherwise
        // every icon is used as given.
        for (int i = 0; i < icons.length && !scale; i++) {
          if (icons[i] instanceof Scalable && labels[i] != null) {
            scale = true;
          }
        }
        if (scale) {
          List newIcons = new ArrayList(icons.length);
          for (int i = 0; i < icons.length; i++) {
            if (labels[i] != null) {
              // Each labelled icon is wrapped in a RotatedIcon with its parsed value, and a
              // labelled icon whose value is NaN is dropped. Unlabelled icons are kept unchanged.
              float fScale = parseScale(fv, sd, codeTable, i);
              if (!Float.isNaN(fScale)) {
                newIcons.add(
                    new RotatedIcon(
                        icons[i],
                        fScale
                    )
                );
                if (icons[i] instanceof Scalable) {
                  ((Scalable) icons[i]).setSpacing(360);
                }
              }
            } else {
              newIcons.add(icons[i]);
            }
          }
          icons = new com.luciad.gui.ILcdIcon[newIcons.size()];
          newIcons.toArray(icons);
        }
      }

      // Zero icons give null, one icon is returned as is, and more than one icon is combined into
      // a CompositeIcon.
      if (icons.length == 0) {
        return null;
      } else if (icons.length == 1) {
        return icons[0];
      }
      return new CompositeIcon(icons);
    } else {
      return null;
    }
  }

  public static float parseScale(FeatureView fv, SymbolDescriptor sd, CodeTable codeTable, int i) {
    float fScale = Float.NaN;
    String[] labels = sd.getLabels();
    if (labels != null && labels[i] != null) {
      try {
        // A numeric label is used directly, so "45" gives 45.0f. Any other label is taken as an
        // attribute name and looked up through the code table. A missing attribute, or one with an
        // empty description, leaves NaN.
        fScale = Float.parseFloat(labels[i]);
      } catch (NumberFormatException e) {
        TextValue ta = fv.getAttributes().getAttribute(
            codeTable.codeForName(labels[i])
        );
        if (ta != null && !ta.getDescription().equals("")) {
          fScale = ta.getFloatValue();
        }
      }
    }
    return fScale;
  }

  public static boolean isIconInside(Object object, ILcdPoint objectPoint, com.luciad.gui.ILcdIcon icon, ILcdGXYContext gxyView) {
    S52Symbol symbol = icon instanceof RotatedIcon ? (S52Symbol) ((RotatedIcon) icon).getIcon() : (S52Symbol) icon;
    double rotation = Math.toRadians(icon instanceof RotatedIcon ? ((RotatedIcon) icon).getRotation() :0);

    int bX = symbol.getBoundsX();
    int bY = symbol.getBoundsY();
    int w = symbol.getBoundsWidth();
    int h = symbol.getBoundsHeight();
    // Offset from the icon center to the center of the symbol's bounds box. Example: a 20×20 icon
    // with bounds x 4, y 0, w 8, h 10 gives offsetX = -10 + 4 + 4 = -2 and offsetY = -10 + 0 + 5 =
    // -5.
    int offsetX = -symbol.getIconWidth() / 2 + bX + (w / 2);
    int offsetY = -symbol.getIconHeight() / 2 + bY + (h / 2);
    
    XYZPoint mapPoint = new XYZPoint();
    TLcdXYPoint worldPoint = new TLcdXYPoint();
    Point offset = new Point();

    try {
      ViewWorldTransformation Ip = gxyView.getGXYViewXYWorldTransformation();
      ILcdModelXYWorldTransformation af = gxyView.getModelXYWorldTransformation();
      af.modelToWorld( objectPoint, worldPoint );
      Ip.worldToView( worldPoint, offset );

      double sin = Math.sin(rotation);
      double cos = Math.cos(rotation);

      // The offset is rotated by the icon's rotation about the projected pixel and truncated to
      // whole pixels. It is then projected back to model coordinates and tested against the
      // region. The icon must be an S52Symbol or a RotatedIcon wrapping one, and the object must
      // be a Region.
      offset.translate((int) (offsetX * cos - offsetY * sin), (int) (offsetX * sin + offsetY * cos));
      Ip.viewToWorld( offset, worldPoint );
      af.worldToModel( worldPoint, mapPoint );
      if (!(((Region) object).contains2D( mapPoint ))) {
        return false;
      }
      return true;
    } catch (OutOfBoundsException e) {
      // A failed projection counts as outside.
      return false;
    }
  }

  public static boolean isApplicable(DisplaySettings settings, int objectClass) {
    // The land-area check runs first, so a blocked code is rejected even if it is listed in the
    // class selection.
    if (!settings.isDisplayLandAreas() && isBlockedCode(objectClass)) {
      return false;
    }
    // When selection is disabled or there is no class list, every class is accepted; otherwise the
    // class must appear in the list.
    if (!settings.isObjectClassSelectionEnabled() ||
        settings.getObjectClasses() == null) {
      return true;
    } else {
      int[] objectClasses = settings.getObjectClasses();
      for (int i = 0; i < objectClasses.length; i++) {
        if (objectClass == objectClasses[i]) {
          return true;
        }
      }
      return false;
    }
  }

  public static boolean isBlockedCode(int anObjectClass) {
    switch (anObjectClass) {
      case 71:
      case 13:
        return true;
    }
    return false;
  }
}
