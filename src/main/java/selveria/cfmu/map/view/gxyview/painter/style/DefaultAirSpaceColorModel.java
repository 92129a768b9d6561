package selveria.cfmu.map.view.gxyview.painter.style;

import selveria.cfmu.cua.domain.env.AirspaceType;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.model.airspace.IAirSpace;
import selveria.cfmu.map.model.airspace.IConfiguration;
import selveria.cfmu.map.settings.PropertiesParser;
import selveria.cfmu.util.IColorAndFontResource;

import java.awt.Color;
import java.awt.Paint;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

/**
 * Builds the Color objects used in various airspace representations such as borders and fill.<br>
 * It uses a color lookup table, based on airspace valued attributes. It is e.g.
 * a color used in drawing a FMD or ADS airspace. It only deals with colors and
 * has nothing to do with rendering. For instance, there is a mechanism that
 * makes sure a color is unique.<p/>
 */
public class DefaultAirSpaceColorModel implements AirSpaceColorModel {

    // the color the border of the current selection is painted with.
    private Color selectColor;

    // This is the operator type: depending on the user preferences, use ADS color model or FMD color model.
    // The values used are:
    // 0 - FMD by capacities
    // 1 - FMD by delays
    // 3 - ADS
    private int operatorType = 3;

    // This is the color for any erroneous states
    private Color erroneousError = Color.black;

    // ADS Section
    // the default color when the AirSpace isn't verified aslleast by
    // one of the others types scheme.<p>
    private Color adsBorderDefault;
    /**
     * Kept apart from the border default because fills carry the alpha passed to the constructor,
     * while borders stay opaque.
     */
    private Color adsFillingDefault = null;

    //
    // We associate the color to an AirspaceType attribute using a lookup table
    // whose key is an AirspaceType.
    //
    private Hashtable<Enum,Color> adsBorderColorLookup = new Hashtable<Enum,Color>();
    /**
     * Keys are Enum, not AirspaceType, because EnvObjectType.AIRBLOCK is mixed in with the
     * airspace types.
     */
    private Hashtable<Enum,Color> adsFillingColorLookup = new Hashtable<Enum,Color>();

    // FMD Section
    private Color fmdDelayFillingDefaultColor;
    /**
     * Entry i applies to delays below delayBoundaries[i]; the lookup loops over this array's
     * length, so it must be no longer than delayBoundaries.
     */
    private Color[] fmdDelayFillingColors;
    private Color fmdDelayBorderDefaultColor;
    private Color[] fmdDelayBorderColors;
    private Color confFillcolor;
    private Color confBordercolor;

    private int[] delayBoundaries;
    private Color fmdCapacityFillingDefaultColor;
    private Color[] fmdCapacityFillingColors;
    private Color fmdCapacityBorderDefaultColor;
    private Color[] fmdCapacityBorderColors;

    /**
     * Entry i of each capacity color array applies to capacities below capacityBoundaries[i].
     */
    private int[] capacityBoundaries;

    // Simple Map used to minimize the creation of multiple transparent colors
    private Map<Color, Color> transparentColors = new HashMap<Color, Color>();

    /**
     * Every color is read once, when the object is built. Fill colors take the alpha given here;
     * border and selection colors are used as the resource supplies them.
     */
    public DefaultAirSpaceColorModel(int alpha, IColorAndFontResource colorAndFontResource, Properties properties) {
        // read the colors from the resource and the properties
        initColors(properties, colorAndFontResource, alpha);
    }

    /**
     * Get the Operator Type
     */
    public int getOperatorType() {
        return operatorType;
    }

    /**
     * Set the Operator Type
     */
    public void setOperatorType(int operatorType) {
        // Only 0, 1 and 3 select a color scheme; any other value makes the getters return
        // erroneousError.
        this.operatorType = operatorType;
    }

    // Implementation of AirspacecolorModel
    public Color getBorderColor(Object aObject) {

        // The cast throws ClassCastException when the argument is not an IAirSpace.
        IAirSpace airspace = (IAirSpace) aObject;

        switch (operatorType) {
        case 0:
            return lookUpFMDBorderColorForCapacity(airspace.getCapacity());

        case 1:
            return lookUpFMDBorderColorForDelay(airspace.getDelay());

        case 3:
            // Configurations are tested before the type lookup, so in ADS mode they always get the
            // configuration color.
            if (airspace instanceof IConfiguration) {
                return confBordercolor;
            } else {
                return lookUpADSBorderColorForType(airspace.getType());
            }

        default:
            return erroneousError;
        }
    }

    public Color getSelectionBorderColor(Object aObject) {
        return selectColor;
    }

    public Color getTransparentFillColor(Object aObject) {
        // The fill follows the border color but at a fixed alpha of 16, not the alpha given to the
        // constructor.
        return makeTransparentColor(getBorderColor(aObject));
    }

    public Color getSelectionTransparentFillColor(Object aObject) {
        return makeTransparentColor(getSelectionBorderColor(aObject));
    }

    // Implementation of AirSpacecolorModel
    public Paint getFillPaint(Object aObject) {

        IAirSpace airspace = (IAirSpace) aObject;

        switch (operatorType) {
        case 0:
            return lookUpFMDFillingColorForCapacity(airspace.getCapacity());

        case 1:
            return lookUpFMDFillingColorForDelay(airspace.getDelay());

        case 3:
            if (airspace instanceof IConfiguration) {
                return confFillcolor;
            } else {
                return lookUpADSFillingColorForType(airspace.getType());
            }
        default:
            return erroneousError;
        }
    }

    public Paint getSelectionFillPaint(Object aObject) {
        // Selection does not change the fill; only the border is different.
        return getFillPaint(aObject);
    }

    /**
     * A configuration gets its own color in any operator mode, but only ADS mode looks up by type.
     * In modes 0 and 1 this returns erroneousError.
     */
    public Color getBorderColor(Enum airspaceType, boolean conf) {
        if (conf) {
            return confBordercolor;
        }
        switch (operatorType) {
            case 3:
                return lookUpADSBorderColorForType(airspaceType);
            default:
                return erroneousError;
        }
    }

    public Color getSelectionBorderColor(Enum airspaceType, boolean conf) {
        return selectColor;
    }

    //
    // Implementation relative methods
    //
    private void initColors(Properties aProperties, IColorAndFontResource aColorAndFontResource, int aAlpha) {

        // Initialize the single colors
        selectColor = aColorAndFontResource.getColor("AirspaceSelectColor");

        // Initialize the more complex color lookup
        initFMDColor(aProperties, aColorAndFontResource, aAlpha);
        // The ADS colors are read after the FMD colors; the order does not matter because the two
        // groups do not read each other's fields.
        initADSColors(aColorAndFontResource, aAlpha);
    }

    private void initFMDColor(Properties aProperties, IColorAndFontResource aColorAndFontResource, int aAlpha) {

        // FMD delay:
        delayBoundaries = PropertiesParser.getPropertyAsIntArray(aProperties.getProperty("AirspaceFMDDelayBoundaries"));

        // The fill loop below runs to the boundary count, not the color count. If there are fewer
        // fill colors than boundaries it throws ArrayIndexOutOfBoundsException; if there are more,
        // the extra slots stay null.
        int size = delayBoundaries.length;

        fmdDelayBorderDefaultColor = aColorAndFontResource.getColor("AirspaceFMDDelayDefaultBorderColor");

        fmdDelayBorderColors = PropertiesParser.getPropertyAsColorArray(aProperties.getProperty("AirspaceFMDDelayBorderColors"));

        Color color;

        color = aColorAndFontResource.getColor("AirspaceFMDDelayDefaultFillColor");
        fmdDelayFillingDefaultColor = new Color(color.getRed(), color.getGreen(), color.getBlue(), aAlpha);

        Color[] colors = PropertiesParser.getPropertyAsColorArray(aProperties.getProperty("AirspaceFMDDelayFillColors"));
        fmdDelayFillingColors = new Color[colors.length];
        // Each fill color is rebuilt with the shared alpha, replacing any alpha that came from the
        // properties.
        for (int i = 0; i < size; i++) {
            fmdDelayFillingColors[i] = new Color(colors[i].getRed(), colors[i].getGreen(), colors[i].getBlue(), aAlpha);
        }

        // FMD capacity:
        capacityBoundaries = PropertiesParser.getPropertyAsIntArray(aProperties.getProperty("AirspaceFMDCapacityBoundaries"));

        size = capacityBoundaries.length;

        fmdCapacityBorderDefaultColor = aColorAndFontResource.getColor("AirspaceFMDCapacityDefaultBorderColor");

        fmdCapacityBorderColors = PropertiesParser.getPropertyAsColorArray(aProperties.getProperty("AirspaceFMDCapacityBorderColors"));

        color = aColorAndFontResource.getColor("AirspaceFMDCapacityDefaultFillColor");
        fmdCapacityFillingDefaultColor = new Color(color.getRed(), color.getGreen(), color.getBlue(), aAlpha);

        colors = PropertiesParser.getPropertyAsColorArray(aProperties.getProperty("AirspaceFMDCapacityFillColors"));
        fmdCapacityFillingColors = new Color[colors.length];
        // The same rule as the delay fills: the loop is bounded by the number of capacity
        // boundaries.
        for (int i = 0; i < size; i++) {
            fmdCapacityFillingColors[i] = new Color(colors[i].getRed(), colors[i].getGreen(), colors[i].getBlue(), aAlpha);
        }
    }

    private void initADSColors(IColorAndFontResource aColorAndFontResource, int aAlpha) {

        Color color = aColorAndFontResource.getColor("AirspaceADSDefaultFillColor");
        adsFillingDefault = new Color(color.getRed(), color.getGreen(), color.getBlue(), aAlpha);
        adsBorderDefault = aColorAndFontResource.getColor("AirspaceADSDefaultBorderColor");

        // Clearing first means calling this again replaces the earlier entries instead of adding
        // to them.
        adsBorderColorLookup.clear();
        adsFillingColorLookup.clear();

        // One color is shared by each group of types, so a group cannot be split without adding
        // another put method.
        putAdministrativeTypeColor(adsBorderColorLookup, aColorAndFontResource.getColor("AirspaceADSAdminBorderColor"));
        putOperationalTypeColor(adsBorderColorLookup, aColorAndFontResource.getColor("AirspaceADSOperBorderColor"));
        putManageableTypeColor(adsBorderColorLookup, aColorAndFontResource.getColor("AirspaceADSManagBorderColor"));

        color = aColorAndFontResource.getColor("AirspaceADSConfFillColor");
        confFillcolor = new Color(color.getRed(), color.getGreen(), color.getBlue(), aAlpha);
        confBordercolor = aColorAndFontResource.getColor("AirspaceADSConfBorderColor");

        color = aColorAndFontResource.getColor("AirspaceADSAdminFillColor");
        putAdministrativeTypeColor(adsFillingColorLookup, new Color(color.getRed(),
                                                                    color.getGreen(),
                                                                    color.getBlue(), aAlpha));

        color = aColorAndFontResource.getColor("AirspaceADSOperFillColor");
        putOperationalTypeColor(adsFillingColorLookup, new Color(color.getRed(),
                                                                 color.getGreen(),
                                                                 color.getBlue(), aAlpha));

        color = aColorAndFontResource.getColor("AirspaceADSManagFillColor");
        putManageableTypeColor(adsFillingColorLookup, new Color(color.getRed(),
                                                                color.getGreen(),
                                                                color.getBlue(), aAlpha));
    }

    private static void putAdministrativeTypeColor(Hashtable<Enum,Color> aHashTable, Color aColor) {
        aHashTable.put(AirspaceType.IR, aColor);
        aHashTable.put(AirspaceType.NAS, aColor);
        aHashTable.put(AirspaceType.AREA, aColor);
    }

    private static void putOperationalTypeColor(Hashtable<Enum,Color> aHashTable, Color aColor) {
        aHashTable.put(AirspaceType.SECTOR, aColor);
        aHashTable.put(AirspaceType.ELEMENTARY_SECTOR, aColor);
        aHashTable.put(AirspaceType.COMPOSED_SECTOR, aColor);
        aHashTable.put(AirspaceType.AUA, aColor);
        aHashTable.put(AirspaceType.CLUSTER, aColor);
        aHashTable.put(AirspaceType.AUAG, aColor);
        aHashTable.put(AirspaceType.REGION, aColor);
        aHashTable.put(AirspaceType.AOI, aColor);
        aHashTable.put(AirspaceType.AOP, aColor);
        aHashTable.put(EnvObjectType.AIRBLOCK, aColor);
    }

    private static void putManageableTypeColor(Hashtable<Enum,Color> aHashTable, Color aColor) {
        aHashTable.put(AirspaceType.ERSA, aColor);
        aHashTable.put(AirspaceType.CRSA, aColor);
    }

    private Color lookUpADSBorderColorForType(Enum aAirspaceType) {
        Object lookUp = adsBorderColorLookup.get(aAirspaceType);
        if (lookUp == null) {
            return adsBorderDefault;
        } else {
            return (Color) lookUp;
        }
    }

    private Color lookUpADSFillingColorForType(Enum aAirspaceType) {
        Object lookUp = adsFillingColorLookup.get(aAirspaceType);
        if (lookUp == null) {
            return adsFillingDefault;
        } else {
            return (Color) lookUp;
        }
    }

    private Color lookUpFMDBorderColorForCapacity(int aCapacity) {
        return lookUpColorForCapacity(aCapacity, fmdCapacityBorderColors, fmdCapacityBorderDefaultColor);
    }

    private Color lookUpColorForCapacity(int aCapacity, Color[] aLookUpColorTable, Color aDefaultColor) {
        Color result = aDefaultColor;
        for (int index = 0; index < aLookUpColorTable.length; index++) {
            // The first boundary the value falls below wins, so the boundaries must rise. For
            // example, with boundaries {10, 20} a capacity of 15 picks entry 1, and a capacity of
            // 25 falls through to the default.
            if (aCapacity < capacityBoundaries[index]) {
                result = aLookUpColorTable[index];
                break;
            }
        }
        return result;
    }

    private Color lookUpFMDBorderColorForDelay(int aDelayInMinutes) {
        return lookUpColorForDelay(aDelayInMinutes, fmdDelayBorderColors, fmdDelayBorderDefaultColor);
    }

    private Color lookUpColorForDelay(int aDelayInMinutes, Color[] aLookUpColorTable, Color aDefaultColor) {
        Color result = aDefaultColor;
        for (int index = 0; index < aLookUpColorTable.length; index++) {
            // The test is strict, so a delay equal to a boundary moves on to the next band.
            if (aDelayInMinutes < delayBoundaries[index]) {
                result = aLookUpColorTable[index];
                break;
            }
        }
        return result;
    }

    private Color lookUpFMDFillingColorForCapacity(int aCapacity) {
        return lookUpColorForCapacity(aCapacity, fmdCapacityFillingColors, fmdCapacityFillingDefaultColor);
    }

    private Color lookUpFMDFillingColorForDelay(int aDelaInMinutes) {
        return lookUpColorForDelay(aDelaInMinutes, fmdDelayFillingColors, fmdDelayFillingDefaultColor);
    }

    //
    // makeTransparentColor
    //   Generates a transparent color for the specified color.
    //
    //   A transparent color is a color with the same hue and lightness value,
    //   only the alpha value is adjusted for the transparency
    //
    // Parameter: aColor - the color to make a transparent color for
    // Returns:   The transparent representation of the color.
    //
    private Color makeTransparentColor(Color aColor) {

        // We generate the transparent color only once for a color
        Color transparent_color = transparentColors.get(aColor);
        if (transparent_color == null) {
            // The fixed alpha of 16 out of 255 gives a faint tint whatever alpha was passed to the
            // constructor.
            int transparency = 16;

            transparent_color = new java.awt.Color(aColor.getRed(),
                                                   aColor.getGreen(),
                                                   aColor.getBlue(),
                                                   transparency);
            // The cache grows with each distinct input color and is not synchronized.
            transparentColors.put(aColor, transparent_color);
        }
        return transparent_color;
    }

}
