package selveria.cfmu.map.view.gxyview.painter.style;

/**
 * Available painting modes of the AirRoutePainter. New modes can be added but they should be managed in the
 * corresponding painter methods.
 *
 */
public class AirRoutePaintingMode {

    public static final int _GENERAL = 0;

    public static final int _CAT = 1;

    public static final int _PREVIEW = 2;

    public static final AirRoutePaintingMode GENERAL = new AirRoutePaintingMode(_GENERAL);

    public static final AirRoutePaintingMode CAT = new AirRoutePaintingMode(_CAT);

    public static final AirRoutePaintingMode PREVIEW = new AirRoutePaintingMode(_PREVIEW);

    /** The value is not stored; instances are only compared by identity. */
    private AirRoutePaintingMode(int value) {
    }

    /** A factory method. */
    public static final AirRoutePaintingMode modeOf(int asInt) {

        if (asInt == _GENERAL) {
            return GENERAL;
        }
        if (asInt == _CAT) {
            return CAT;
        }
        if (asInt == _PREVIEW) {
            return PREVIEW;
        }
        // Any value outside 0 to 2 is rejected.
        throw new IllegalArgumentException("Illegal route paining mode value");
    }
}
