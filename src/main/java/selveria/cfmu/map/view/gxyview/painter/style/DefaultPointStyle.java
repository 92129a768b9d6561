/*
 * Chooses the icon and colour used to draw a map point. It takes a colour from the injected
 * PointColorRetriever and an icon-type number from the small or large icon table, then asks
 * CfmuIconManager for the matching icon. Normal and selection requests differ only in the
 * selection flag passed to the retriever. For a normal icon, an extra marker is stacked with the
 * point icon when the IAF preference is on and the parent route names this point as its initial
 * approach fix.
 */
package selveria.cfmu.map.view.gxyview.painter.style;

import com.luciad.gui.ILcdIcon;

import selveria.cfmu.chmi.preference.MapPreferences;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.map.model.IPoint;
import selveria.cfmu.map.model.route.IRoute;

import java.awt.Color;

/**
 * Default PointStyle implementation.
 *
 */
public class DefaultPointStyle implements PointStyle {

    /**
     * Every icon and colour request reads from this retriever, so it must be non-null.
     */
    private PointColorRetriever colorSet;

    public DefaultPointStyle(PointColorRetriever aColorSet) {
        super();
        this.colorSet = aColorSet;
    }

    /**
     * @see selveria.cfmu.map.view.gxyview.painter.style.PointStyle#getIcon(IPoint, Object, ScaledIconSizes)
     */
    public ILcdIcon getIcon(
        IPoint aPoint,
        Object aParentObject,
        ScaledIconSizes aScaledIconSizes) {

        // retrieve point basic color.
        Color iconColor = getIconColor(aPoint, aParentObject);
        ILcdIcon pointIcon = getIcon(aPoint, aParentObject, aScaledIconSizes, iconColor);
        
        // check if IAF painting is enabled
        if( PreferenceService.getValue(MapPreferences.PaintIAF).booleanValue() &&  
        	aParentObject instanceof IRoute 
        	&& ((IRoute)aParentObject).getInitialApproachFix() != null
        	&& ((IRoute)aParentObject).getInitialApproachFix().equals(aPoint.getSystemId()) )
        { 
        	// The IAF marker uses the point's colour and goes first in the composite, ahead of the
        	// point icon.
        	ILcdIcon iafIcon = getIAFIcon(aPoint,aParentObject,aScaledIconSizes, iconColor);
        	return new CompositeIcon(new ILcdIcon[]{iafIcon,pointIcon});
        }
        
        return pointIcon;
    }
    
	/**
	 * @see selveria.cfmu.map.view.gxyview.painter.style.PointStyle#getIconColor(IPoint, Object)
	 */
	public Color getIconColor(IPoint aPoint, Object aParentObject) {
		return getIconColor(aPoint, aParentObject, false);
	}

	/**
	 * @see selveria.cfmu.map.view.gxyview.painter.style.PointStyle#getSelectionIcon(IPoint, Object, ScaledIconSizes)
	 */
	public ILcdIcon getSelectionIcon(
			IPoint aPoint,
			Object aParentObject,
			ScaledIconSizes aScaledIconSizes) {
		// retrieve point selection color.
		Color iconColor = getSelectionIconColor(aPoint, aParentObject);
		// Selection icons never get the IAF marker; only getIcon adds it.
		return getIcon(aPoint, aParentObject, aScaledIconSizes, iconColor);
	}
	/**
	 * @see selveria.cfmu.map.view.gxyview.painter.style.PointStyle#getSelectionIconColor(IPoint, Object)
	 */
	public Color getSelectionIconColor(IPoint aPoint, Object aParentObject) {
		return getIconColor(aPoint, aParentObject, true);
	}

	private Color getIconColor(IPoint aPoint, Object aParentObject, boolean aSelected) {
		return colorSet.getColor(aPoint, aSelected);
	}

	/**
	 * @param aPoint
	 * @param aParentObject
	 * @param aScaledIconSizes
	 * @param aIconColor
	 * @return ILcdIcon
	 */
	private static ILcdIcon getIcon(
			IPoint aPoint,
			Object aParentObject,
			ScaledIconSizes aScaledIconSizes,
			Color aIconColor) {

		int iconType;
		// Sizes up to and including SMALL_SIZE use the small table, where every navaid shares one
		// number. Larger sizes use the large table, which has a number per subtype. Either table
		// throws IllegalArgumentException for an unmapped point type.
		if (aScaledIconSizes.isSmallerOrEqualTo(ScaledIconSizes.SMALL_SIZE)) {
			iconType = DefaultSmallPointIconMap.getSharedInstance().getIconType(aPoint);
		}
		else {
			iconType = DefaultLargePointIconMap.getSharedInstance().getIconType(aPoint);
		}
		return CfmuIconManager.getSharedInstance().getIcon(aIconColor, aScaledIconSizes, iconType);
	}
	
	/**
	 * @param aPoint
	 * @param aParentObject
	 * @param aScaledIconSizes	the size of the waypoint 
	 * @param aIconColor the color of the waypoint
	 * @return ILcdIcon
	 */
	private static ILcdIcon getIAFIcon(IPoint aPoint,Object aParentObject, ScaledIconSizes aScaledIconSizes, Color aIconColor) {
		int iconType = 38;
		// The marker ignores the exact requested size: it is SIZE32 for requests at or below
		// SMALL_SIZE and SIZE48 for anything larger.
		ScaledIconSizes scaleIndex = aScaledIconSizes.isSmallerOrEqualTo(ScaledIconSizes.SMALL_SIZE) ?
				ScaledIconSizes.SIZE32 : ScaledIconSizes.SIZE48 ;
		return CfmuIconManager.getSharedInstance().getIcon(aIconColor, scaleIndex,iconType);
	}
}
