/*
 * Converts a JTS geometry into a flat array of Luciad complex polygons by walking it recursively.
 * A polygon maps to one complex polygon made of its shell and its kept holes. A bare ring becomes
 * a complex polygon with one ring. A multi-line string is first polygonized and unioned. Other
 * collections are walked member by member. The output gathers in one list field that each call
 * clears first, so the returned array holds only that call's polygons.
 */
package selveria.cfmu.map.model.airspace.polymerge.jts;

import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.TLcdComplexPolygon;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryCollection;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.MultiLineString;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.operation.polygonize.Polygonizer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class JtsUtility {

    private static final JtsGeometryFactory jtsGeometryFactory = JtsGeometryFactory.getSharedInstance();

    /**
     * Working list reused across calls, with an initial capacity of 500.
     */
    private List<ILcdComplexPolygon> complexPolygons = new ArrayList<ILcdComplexPolygon>(500);

    public ILcdComplexPolygon[] constructPolygonList(Geometry aGeometry) {
        complexPolygons.clear();
        flattenToComplexPolygon(aGeometry, complexPolygons);
        return complexPolygons.toArray(new ILcdComplexPolygon[complexPolygons.size()]);
    }

    private void flattenToComplexPolygon(Geometry aGeometry,
                                         List<ILcdComplexPolygon> aComplexPolygonStack) {

        if (aGeometry instanceof Polygon) {
            // The factory puts the shell first and omits holes that are not rings or whose area is
            // below 0.00001.
            aComplexPolygonStack.add((ILcdComplexPolygon) jtsGeometryFactory.createShape(aGeometry));
        } else if (aGeometry instanceof LinearRing) {
            // A ring on its own becomes a complex polygon with no holes.
            aComplexPolygonStack
                .add(new TLcdComplexPolygon(
                    new ILcdPolygon[]{(ILcdPolygon) jtsGeometryFactory.createShape(aGeometry)})
            );
        } else if (aGeometry instanceof MultiLineString) {
            // polygonize the lines and union the resulting polygons
            Polygonizer polygonizer = new Polygonizer();
            polygonizer.add(aGeometry);
            // The polygonizer builds polygons from the areas the lines enclose; lines that enclose
            // nothing add no polygon.
            Collection<Polygon> polygons = polygonizer.getPolygons();
            Geometry geometry = null;
            // Unions the polygons one after another; if they do not touch, the result can be a
            // multi-polygon.
            for (Polygon cursor : polygons) {
                if (geometry == null) {
                    geometry = cursor;
                } else {
                    geometry = geometry.union(cursor);
                }
            }
            // A multi-polygon from the union is flattened by the collection branch. If no polygons
            // were formed, geometry is still null and the call ends in the exception below.
            flattenToComplexPolygon(geometry, aComplexPolygonStack);
        } else if (aGeometry instanceof GeometryCollection) {
            // Handles multi-polygons and mixed collections in member order; an empty collection
            // adds nothing. MultiLineString is tested first because it is also a collection, and
            // its plain line strings would reach the exception.
            GeometryCollection geometryCollection = (GeometryCollection) aGeometry;
            int numGeom = geometryCollection.getNumGeometries();
            for (int i = 0; i < numGeom; i++) {
                flattenToComplexPolygon(geometryCollection.getGeometryN(i),
                                        aComplexPolygonStack);
            }
        } else {
            // Points, plain line strings and null all end here.
            throw new IllegalArgumentException("Unable to process [" + aGeometry + "]");
        }
    }
}
