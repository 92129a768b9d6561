package selveria.cfmu.map.model.airspace.polymerge.jts;

import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.TLcdComplexPolygon;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.ILcd2DEditablePolygon;
import com.luciad.shape.shape2D.ILcd2DEditablePolyline;
import com.luciad.shape.shape2D.TLcdLonLatFloatPoint;
import com.luciad.shape.shape2D.TLcdLonLatFloatPolygon;
import com.luciad.shape.shape2D.TLcdLonLatFloatPolyline;

/**
 * Supplies float-precision lon/lat Lucy shapes for the conversions of AbstractGeometryFactory.
 */
public class JtsGeometryFactory extends AbstractGeometryFactory {

    /** The single instance shared among all users. */
    private static JtsGeometryFactory fSharedInstance;

    /** Create the factory. */
    private JtsGeometryFactory() {
    }

    /**
     * Returns the shared instance of the factory.
     *
     * @return the shared instance of the factory.
     */
    public static JtsGeometryFactory getSharedInstance() {
        if (fSharedInstance == null) {
            fSharedInstance = new JtsGeometryFactory();
        }
        return fSharedInstance;
    }

    /**
     * Creates a point at the given coordinates.
     *
     * @param aX The x coordinate of the point.
     * @param aY the y coordinate of the point.
     */
    @Override
    protected ILcdPoint createPoint(double aX, double aY) {
        return new TLcdLonLatFloatPoint(aX, aY);
    }

    /** Creates a polyline based on the given point list. */
    @Override
    protected ILcdPolyline createPolyline(ILcd2DEditablePointList aPointList) {
        ILcd2DEditablePolyline polyline = new TLcdLonLatFloatPolyline();
        insertPointsSFCT(aPointList, polyline);
        return polyline;
    }

    /** Creates a polygon based on the given point list. */
    @Override
    protected ILcdPolygon createPolygon(ILcd2DEditablePointList aPointList) {
        ILcd2DEditablePolygon polygon = new TLcdLonLatFloatPolygon();
        insertPointsSFCT(aPointList, polygon);
        return polygon;
    }

    /**
     * The first polygon is the outer boundary and the following ones are holes, matching the order
     * produced from a JTS Polygon.
     */
    @Override
    protected ILcdComplexPolygon createComplexPolygon(ILcdPolygon[] aPolygons) {
        return new TLcdComplexPolygon(aPolygons);
    }

    /** Inserts the points from the given point list into the given {@link ILcd2DEditablePointList}. */
    private static void insertPointsSFCT(ILcdPointList aPointList, ILcd2DEditablePointList aPointListSFCT) {
        for (int i = 0; i < aPointList.getPointCount(); i++) {
            ILcdPoint point = aPointList.getPoint(i);
            // Points are inserted at increasing indices into an initially empty list, so the
            // source order is kept.
            aPointListSFCT.insert2DPoint(i, point.getX(), point.getY());
        }
    }
}
