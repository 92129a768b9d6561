package selveria.cfmu.map.view.gxyview.painter.style;

import com.luciad.gui.ILcdIcon;

import selveria.cfmu.map.model.IPoint;

import java.awt.Color;

/**
 * Point styling strategy: icons and colors.
 *
 */
public interface PointStyle {
    /**
     * Return icon according to point type and selection information
     * @param aPoint
     * @param aParentObject
     * @param aScaledIconSizes
     * @return ILcdIcon
     */
    public ILcdIcon getIcon(
        IPoint aPoint,
        Object aParentObject,
        ScaledIconSizes aScaledIconSizes);

    /**
     * Return icon according to point type and selection information
     * @param aPoint
     * @param aParentObject
     * @param aScaledIconSizes
     * @return ILcdIcon
     */
    public ILcdIcon getSelectionIcon(
        IPoint aPoint,
        Object aParentObject,
        ScaledIconSizes aScaledIconSizes);
        
    /**
     * Return icon color according to point type and selection information
     * @param aPoint
     * @param aParentObject
     * @return Color
     */
     public Color getIconColor(IPoint aPoint, Object aParentObject);
    
    /**
     * Return icon color according to point type and selection information
     * @param aPoint
     * @param aParentObject
     * @return Color
     */
     public Color getSelectionIconColor(IPoint aPoint, Object aParentObject);
}
