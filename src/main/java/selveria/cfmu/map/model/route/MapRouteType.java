/*
 * Two route kinds, DCT with value 0 and INVALID with value 1; the index returned equals the value,
 * and both name and description return the constant name.
 */
package selveria.cfmu.map.model.route;

public enum MapRouteType
{
    DCT(0),
    INVALID(1);

    public static final MapRouteType[] ENUMERATORS = { DCT, INVALID };

    private int value;

    private MapRouteType(final int value)
    {
        this.value = value;
    }

    public static Enum[] enumerators()
    {
        return ENUMERATORS;
    }

    public int getIndex()
    {
        return getValue();
    }

    public String getDescription()
    {
        return this.name();
    }

    public String getName()
    {
        return this.name();
    }

    public int getValue()
    {
        return value;
    }
}
