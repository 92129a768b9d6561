package selveria.cfmu.map.model.airspace.polymerge;

import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdPolygon;

/**
 * A polygon builder.
 * The result is expected to be a grouped union of <b>expected non overlapping</b> (that is, touches each other at most at the border)
 * input polygons.
 */
public interface GroupedPolygonBuilder {

    void joinPolygon(ILcdPolygon aPolygon);

    /**
     * Closes the current batch of joined polygons so it is merged into the overall result.
     */
    void mileStoneReached();

    ILcdComplexPolygon[] result();
}
