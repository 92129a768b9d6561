package com.luciad.internal.format.s52.gxy;

import com.luciad.format.s52.ILcdRotation;
import com.luciad.format.s52.ILcdS52Style;
import com.luciad.format.s52.TLcdS52CombinedIcon;
import com.luciad.format.s52.TLcdS52DisplaySettings;
import com.luciad.format.s52.TLcdS52Symbol;
import com.luciad.format.s57.ILcdS57Attribute;
import com.luciad.format.s57.ILcdS57AttributeClassMap;
import com.luciad.format.s57.ILcdS57Object;
import com.luciad.gui.ILcdIcon;
import com.luciad.internal.format.s52.RotatedS52Icon;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

public class S52IconUtil {

  /**
   * Builds one icon from the style: no icons gives null, one icon is returned as is, and several
   * are combined.
   */
  public static ILcdIcon getStyleIcon(ILcdS57Object aShape,
                                      ILcdS52Style aStyle,
                                      ILcdS57AttributeClassMap aS57AttributeClassMap) {
    ILcdIcon[] icons = aStyle.getIcons();
    if (icons != null) {
      String[] rotations = aStyle.getIconRotations();
      if (rotations != null) {
        //see if we have a rotatable icon
        boolean rotatable = false;
        // Only icons that implement ILcdRotation and have a rotation entry make the style
        // rotatable; the rotations array must be at least as long as the icons array.
        for (int i = 0; i < icons.length && !rotatable; i++) {
          if (icons[i] instanceof ILcdRotation) {
            if (rotations[i] != null) {
              rotatable = true;
            }
          }
        }

        if (rotatable) {
          //we have one
          List rotated_icons = new ArrayList(icons.length);
          for (int i = 0; i < icons.length; i++) {
            if (rotations[i] != null) {
              float rot = S52IconUtil.getIconRotation(aShape, aStyle, aS57AttributeClassMap, i);
              // An icon whose rotation cannot be resolved is left out of the result.
              if (!Float.isNaN(rot)) {
                rotated_icons.add(new RotatedS52Icon(icons[i], rot));
                ((ILcdRotation) icons[i]).setRotationAngle(360.0);
              }
            } else {
              rotated_icons.add(icons[i]);
            }

          }
          //copy rotated icons to common icons array
          icons = new ILcdIcon[rotated_icons.size()];
          rotated_icons.toArray(icons);
        }
      }

      if (icons.length == 0) {
        return null;
      } else if (icons.length == 1) {
        return icons[0];
      } else {
        return new TLcdS52CombinedIcon(icons);
      }
    }
    return null;
  }

  public static float getIconRotation(ILcdS57Object aShape,
                                       ILcdS52Style aStyle,
                                       ILcdS57AttributeClassMap aS57AttributeClassMap,
                                       int aIconIndex) {
    float rot = Float.NaN;
    String[] rotations = aStyle.getIconRotations();
    if (rotations != null && rotations[aIconIndex] != null) {
      try {
        // A rotation entry is either a number or the name of an S-57 attribute of the object; an
        // attribute that is missing or empty gives NaN.
        rot = Float.parseFloat(rotations[aIconIndex]);
      } catch (NumberFormatException nfe) {
        ILcdS57Attribute attribute = aShape.getIdentifier().getS57AttributeForCode(aS57AttributeClassMap.getAttributeClassFromString(rotations[aIconIndex]));
        if (attribute != null && !attribute.getStringValue().equals("")
            ) {
          rot = attribute.getFloatValue();
        }
      }
    }
    return rot;
  }

  /**
   * Determines whether a S52 point symbol is located at the specified point under the cursor.
   *
   * @param aObject            the object drawn by the symbol
   * @param aSymbolCenterPoint the icon anchor point
   * @param aSymbol            the symbol
   * @param aGXYContext        the view
   *
   * @return whether the specified symbol is located at the specified point
   */
  public static boolean isSymbolAt(Object aObject,
                                   ILcdPoint aSymbolCenterPoint,
                                   ILcdIcon aSymbol,
                                   ILcdGXYContext aGXYContext) {
    // The symbol must be a TLcdS52Symbol, either bare or wrapped in a RotatedS52Icon; the rotation
    // is given in degrees.
    TLcdS52Symbol symbol;
    double rotation;
    if (aSymbol instanceof RotatedS52Icon) {
      RotatedS52Icon ricon = (RotatedS52Icon) aSymbol;
      symbol = (TLcdS52Symbol) ricon.getIcon();
      rotation = ricon.getRotation();
    } else {
      symbol = (TLcdS52Symbol) aSymbol;
      rotation = 0.0;
    }
    rotation = Math.toRadians(rotation);
    int bboxX = symbol.getBoundingBoxX();
    int bboxY = symbol.getBoundingBoxY();
    int bboxWidth = symbol.getBoundingBoxWidth();
    int bboxHeight = symbol.getBoundingBoxHeight();
    // This is the offset in pixels from the icon center to the bounding box center, computed in
    // integer division. For example, a 20 wide icon with a bbox at x 4 and width 8 gives -10+4+4 =
    // -2.
    double dx = -symbol.getIconWidth() / 2 + bboxX + bboxWidth / 2;
    double dy = -symbol.getIconHeight() / 2 + bboxY + bboxHeight / 2;

    TLcdXYZPoint model_point = new TLcdXYZPoint();
    TLcdXYPoint world_point = new TLcdXYPoint();
    Point view_point = new Point();
    try {
      // Convert model coordinates to view coordinates
      ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();
      ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
      mwt.modelPoint2worldSFCT(aSymbolCenterPoint, world_point);
      vwt.worldPoint2viewAWTPointSFCT(world_point, view_point);

      // Rotate the bbox
      double sinRot = Math.sin(rotation);
      double cosRot = Math.cos(rotation);
      // The offset is rotated, truncated to whole pixels, and then added to the view point of the
      // symbol.
      view_point.translate(
          (int) (dx * cosRot - dy * sinRot),
          (int) (dx * sinRot + dy * cosRot)
      );

      // Back to world
      vwt.viewAWTPoint2worldSFCT(view_point, world_point);
      mwt.worldPoint2modelSFCT(world_point, model_point);
      // The test uses the center of the symbol bbox, and the object must be an ILcdComplexPolygon.
      if (((ILcdComplexPolygon) aObject).contains2D(model_point)) {
        return true;
      } else {
        return false;
      }
    } catch (TLcdOutOfBoundsException e) {
      return false;
    }
  }

  /**
   * Checks if a given class is visible depending on the modifying display settings.
   *
   * @param aDisplaySettings the modifying display settings
   * @param aObjectClass     a given class
   *
   * @return <code>true</code> if the class is visible with these settings, <code>false</code> otherwise
   */
  public static boolean isObjectClassVisible(TLcdS52DisplaySettings aDisplaySettings, int aObjectClass) {
    if (!aDisplaySettings.isDisplayLandAreas() && isLandAreaClass(aObjectClass)) {
      return false;
    }
    // When class selection is on and a list is present, only the listed classes are visible; land
    // areas are already filtered out above when they are hidden.
    if (aDisplaySettings.isObjectClassSelectionEnabled() && aDisplaySettings.getObjectClasses() != null) {
      for (int i = 0; i < aDisplaySettings.getObjectClasses().length; i++) {
        if (aObjectClass == aDisplaySettings.getObjectClasses()[i]) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  /**
   * Checks whether a given class is considered to be a Land Area Class.
   *
   * @param aObjectClass the class to check
   *
   * @return <code>true</code> if it is a Land Area Class, <code>false</code> otherwise
   */
  public static boolean isLandAreaClass(int aObjectClass) {
    return (aObjectClass == 71 ||
            aObjectClass == 13);
  }

}
