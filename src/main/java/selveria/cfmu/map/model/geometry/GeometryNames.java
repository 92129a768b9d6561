/*
 * Gives each geometry in a list a default name from its point count: one point is a POINT, two a
 * LINE, three a TRI, and any other count, zero included, a POLY.
 */
package selveria.cfmu.map.model.geometry;

import java.util.List;

public class GeometryNames {
    public static final String DEFAULT_NAME = "GEOMETRY";

    public static final String POLYGON_DEFAULT_NAME = "POLY";
    public static final String TRIANGLE_DEFAULT_NAME = "TRI";
    public static final String LINE_DEFAULT_NAME = "LINE";
    public static final String POINT_DEFAULT_NAME = "POINT";
    public static final String SPACE = " ";



   public static void providePolygonNames(List aPolygons) {
        // A null or empty list is left untouched.
        if (aPolygons != null && aPolygons.size() > 0) {

            int point, line, tri, poly;
            // Each shape kind has its own counter, and the pre-increment starts numbering at 1;
            // point counts 1, 3, 1, 5 give "POINT 1", "TRI 1", "POINT 2", "POLY 1".
            point=line=tri=poly=0;

            int count = aPolygons.size();

            for (int i=0;i<count;i++) {
                // Every element must be a GeometryPolygon or the cast throws ClassCastException.
                GeometryPolygon pointList = (GeometryPolygon)aPolygons.get(i);
                int polygonPointCount = pointList.getPointCount();
                if(polygonPointCount == 1){
                    pointList.setName(POINT_DEFAULT_NAME + SPACE + ++point);
                }
                else if(polygonPointCount==2){
                    pointList.setName(LINE_DEFAULT_NAME + SPACE + ++line);
                }
                else if(polygonPointCount==3){
                    pointList.setName(TRIANGLE_DEFAULT_NAME + SPACE + ++tri);
                }
                else {
                    pointList.setName(POLYGON_DEFAULT_NAME + SPACE + ++poly);
                }
            }
        }
    }

}
