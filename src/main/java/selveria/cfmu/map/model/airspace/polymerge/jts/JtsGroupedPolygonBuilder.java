/*
 * Merges polygons into a JTS union in two stages. joinPolygon unions each incoming ring into a
 * pending batch, and mileStoneReached folds that batch into the overall result and clears it.
 * result() flushes any pending batch and hands the union to the shared utility, which turns it
 * into Luciad complex polygons. A union that throws is logged, and the geometry from before the
 * failing step is kept, so that polygon or batch is dropped instead of ending the build.
 */
package selveria.cfmu.map.model.airspace.polymerge.jts;

import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdPolygon;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.geom.TopologyException;
import com.vividsolutions.jts.util.AssertionFailedException;

import selveria.cfmu.map.model.airspace.polymerge.GroupedPolygonBuilder;
import selveria.cfmu.map.util.Logger;

/**
 * The JTS grouped polygon builder custom class.
 */
public final class JtsGroupedPolygonBuilder implements GroupedPolygonBuilder {

    private static final Logger LOG = new Logger(JtsGroupedPolygonBuilder.class);

    private static final JtsUtility JTS_UTILITY = new JtsUtility();

    private static final JtsGeometryFactory jtsGeometryFactory = JtsGeometryFactory.getSharedInstance();

    /**
     * Returned when nothing was ever joined; this builder reuses the same empty array on each such
     * call.
     */
    private ILcdComplexPolygon[] emptyResult = new ILcdComplexPolygon[0];

    /**
     * Union of the polygons joined since the last milestone, or null when none are pending.
     */
    private Geometry tempGeometry = null;

    /**
     * Union of all flushed batches, or null until the first milestone that had pending polygons.
     */
    private Geometry result;

    @Override
    public void mileStoneReached() {
        // With nothing pending, a milestone leaves the result untouched.
        if (tempGeometry == null) {
            return;
        }

        if (result == null) {
            result = tempGeometry;
        } else {
            Geometry oldGeometry = result;
            // If the union throws, the previous result is restored, so the whole pending batch is
            // lost.
            try {
                result = result.union(tempGeometry);
            } catch (AssertionFailedException ex) {
                LOG.debug("mileStoneReached: Failed to join polygons due to [" + ex.getMessage() + "]", ex);
                result = oldGeometry;
            } catch (TopologyException topologyException) {
                LOG.debug("mileStoneReached: Failed to join polygons due to [" + topologyException.getMessage() + "]", topologyException);
                result = oldGeometry;
            }
        }
        // Clearing the batch means the next joinPolygon starts a new one, and a failed batch is
        // not retried.
        tempGeometry = null;
    }

    @Override
    public void joinPolygon(ILcdPolygon aPolygon) {
        // The cast relies on createGeometry mapping a Luciad polygon to a ring closed by repeating
        // its first point. Wrapping the ring in a polygon with no holes gives it an area that the
        // union can use.
        LinearRing linearRing = (LinearRing) jtsGeometryFactory.createGeometry(aPolygon);
        Polygon polygon = jtsGeometryFactory.getGeometryFactory().createPolygon(linearRing, null);

        if (tempGeometry == null) {
            tempGeometry = polygon;
        } else {
            Geometry oldCombined = tempGeometry;
            try {
                tempGeometry = tempGeometry.union(polygon);
            } catch (AssertionFailedException ex) {
                LOG.fail("joinPolygon: Failed to add polygon [" + aPolygon + "] [" + ex.getMessage() + "]", ex);
                tempGeometry = oldCombined;
            } catch (TopologyException ex) {
                LOG.fail("joinPolygon: Failed to add polygon [" + aPolygon + "] [" + ex.getMessage() + "]", ex);
                tempGeometry = oldCombined;
            }
        }
    }

    @Override
    public ILcdComplexPolygon[] result() {
        // Both are null only when no polygon has been joined since this builder was created.
        if ((tempGeometry == null) && (result == null)) {
            return emptyResult;
        }
        // Flushes the pending batch first; for example, joining A and B, reaching a milestone,
        // then joining C gives (A ∪ B) ∪ C.
        mileStoneReached();
        return JTS_UTILITY.constructPolygonList(result);
    }
}
