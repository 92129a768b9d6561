package selveria.cfmu.map.view.legend.table.dummyobject;

/**
 * Types of dummy objects.
 */
public enum DummyType {
    /**
     * Each constant has one description in DummyTypeHelper; a constant added here without one
     * yields null descriptions.
     */
    SECTOR_CONFIGURATION,
    OTS_EAST,
    OTS_WEST,
    FRA_SIGNIFICANT_POINT;
}
