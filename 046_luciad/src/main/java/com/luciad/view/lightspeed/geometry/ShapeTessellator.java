package com.luciad.view.lightspeed.geometry;

import com.luciad.view.lightspeed.geometry.discretization.ALspEditable3DMesh;
import com.luciad.view.lightspeed.geometry.discretization.TLspDiscretizationException;
import com.luciad.view.lightspeed.geometry.discretization.TLspShapeDiscretizationParameters;
import com.luciad.format.object3d.PrimitiveType;
import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.internal.earth.geometry.Point3D;
import com.luciad.internal.lightspeed.discretization.util.DiscretizationUtil;
import com.luciad.internal.lightspeed.view.geometry.tessellation.CurveTessellator;
import com.luciad.internal.lightspeed.view.geometry.tessellation.PointCollector;
import com.luciad.internal.lightspeed.view.geometry.tessellation.PointCollectorPool;
import com.luciad.internal.math.angle.DegreeMath;
import com.luciad.internal.math.angle.Rotations;
import com.luciad.internal.shape.PolylineUtil;
import com.luciad.internal.shape.buffer.BufferInterpolation;
import com.luciad.internal.shape.buffer.BufferTessellation;
import com.luciad.internal.util.IntRangeUtil;
import com.luciad.math.cartesian.CartesianMath;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.TLcdTopocentricReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.VariableWidthBuffer;
import com.luciad.shape.shape3d.ArcBand3D;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3d.EditableVariableWidthBuffer;
import com.luciad.shape.shape3d.GeodeticBuffer;
import com.luciad.shape.shape3d.GeodeticDome;
import com.luciad.shape.shape3d.GeodeticPoint;
import com.luciad.shape.shape3d.GeodeticSphere;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape3d.PartialBuffer;
import com.luciad.shape.shape3d.PointList3D;
import com.luciad.shape.shape3d.Polyline3D;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.transformation.ReferenceTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.hiranabe.vecmath.Matrix3d;
import org.hiranabe.vecmath.Vector3d;

class ShapeTessellator {
   private static Logger sLogger = LoggerFactory.getLogger(ShapeTessellator.class);
   private static int stackCount = 10;
   private static int sectorCount = 40;

   private static boolean hasInterior(TLspShapeDiscretizationParameters context) {
      return context.getFlags().contains(DiscretizationFlag.INTERIOR);
   }

   private static boolean hasOutline(TLspShapeDiscretizationParameters context) {
      return context.getFlags().contains(DiscretizationFlag.OUTLINE);
   }

   public static int getStackCount() {
      return stackCount;
   }

   public static void setStackCount(int stackCount) {
      ShapeTessellator.stackCount = stackCount;
   }

   public static int getSectorCount() {
      return sectorCount;
   }

   public static void setSectorCount(int sectorCount) {
      ShapeTessellator.sectorCount = sectorCount;
   }

   private ShapeTessellator() {
   }

   private static IndexList createQuadTriangles(int first, int second, int third, int fourth) {
      IndexList indices = new IndexList(PrimitiveType.TRIANGLES);
      indices.addIndex(first);
      indices.addIndex(second);
      indices.addIndex(third);
      indices.addIndex(first);
      indices.addIndex(third);
      indices.addIndex(fourth);
      return indices;
   }

   private static IndexList createQuadOutline(int first, int second, int third, int fourth) {
      IndexList indices = new IndexList(PrimitiveType.LINES);
      indices.addIndex(first);
      indices.addIndex(second);
      indices.addIndex(second);
      indices.addIndex(third);
      indices.addIndex(third);
      indices.addIndex(fourth);
      indices.addIndex(fourth);
      indices.addIndex(first);
      return indices;
   }

   private static IndexList createLine(int first, int second) {
      IndexList indices = new IndexList(PrimitiveType.LINES);
      indices.addIndex(first);
      indices.addIndex(second);
      return indices;
   }

   private static void computeDomeVertex(
      int vertexIndex,
      double azimuth,
      double elevation,
      double radius,
      ILcdEllipsoid ellipsoid,
      ILcdPoint center,
      Matrix3d rotation,
      ILcdModelXYZWorldTransformation transformation,
      boolean upper,
      ALspEditable3DMesh geometry
   ) throws TLcdOutOfBoundsException {
      Point3D point = new Point3D();
      double azimuthRadians = Math.toRadians(azimuth);
      double elevationRadians = Math.toRadians(elevation);
      double x = radius * Math.cos(azimuthRadians) * Math.cos(elevationRadians);
      double y = radius * Math.sin(azimuthRadians) * Math.cos(elevationRadians);
      double z = radius * Math.sin(elevationRadians);
      point.move3D(x, y, upper ? z : -z);
      rotation.transform(point);
      point.addPoint(center);
      GeodeticPoint geodeticPoint = new GeodeticPoint();
      ellipsoid.toGeodetic(point, geodeticPoint);
      transformation.modelPoint2worldSFCT(geodeticPoint, point);
      geometry.setPosition(vertexIndex, point);
   }

   // Index of a dome vertex; the stack index wraps around within its sector
   private static int gridIndex(int stack, int sector, int stacks, int firstVertex) {
      return firstVertex + sector * stacks + stack % stacks;
   }

   public static void discretizeDome(ILcdShape shape, ILcdModelXYZWorldTransformation transformation, ALspEditable3DMesh geometry, TLspShapeDiscretizationParameters context) throws TLspDiscretizationException {
      if (!(shape instanceof GeodeticDome)) {
         sLogger
            .warn("Can not generate geometry for given shape [" + shape + "], reason: shape is not of type TLcdLonLatHeightDome!");
      } else if (!hasInterior(context) && !hasOutline(context)) {
         sLogger
            .warn("Can not generate dome geometry, reason: discretization mode has both interior and outline deactivated!");
      } else {
         GeodeticDome dome = (GeodeticDome)shape;
         double radius = dome.getRadius();
         ILcdPoint center = dome.getCenter();
         ILcdGeodeticReference modelReference;
         try {
            modelReference = (ILcdGeodeticReference)transformation.getModelReference();
         } catch (ClassCastException classCastException) {
            throw new TLspDiscretizationException("Cannot discretize a TLcdLonLatHeightDome without a geodetic model reference");
         }

         ILcdEllipsoid ellipsoid = modelReference.getGeodeticDatum().getEllipsoid();
         Point3D centerPoint = new Point3D();
         ellipsoid.toGeocentric(center, centerPoint);
         ILcd3DEditablePoint top = center.cloneAs3DEditablePoint();
         top.translate3D(0.0, 0.0, radius);
         Point3D topPoint = new Point3D();
         ellipsoid.toGeocentric(top, topPoint);
         topPoint.subtract(centerPoint);
         topPoint.normalize();
         Matrix3d rotation = createRotation(topPoint);
         addDomeHalf(centerPoint, rotation, radius, ellipsoid, transformation, true, context, geometry);
      }
   }

   private static void addDomeHalf(
      ILcdPoint center,
      Matrix3d rotation,
      double radius,
      ILcdEllipsoid ellipsoid,
      ILcdModelXYZWorldTransformation transformation,
      boolean upper,
      TLspShapeDiscretizationParameters context,
      ALspEditable3DMesh geometry
   ) {
      int columnCount = sectorCount + 1;
      int rowCount = stackCount;
      TLcdXYZPoint current = new TLcdXYZPoint(Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE);
      int firstVertex = geometry.addVertices(4 * columnCount * rowCount);
      HashSet set = new HashSet();

      for (int sector = 0; sector < columnCount; sector++) {
         for (int stack = 0; stack < rowCount; stack++) {
            int vertexIndex = gridIndex(stack, sector, rowCount, firstVertex);

            try {
               computeDomeVertex(
                  vertexIndex,
                  360.0 * sector / sectorCount,
                  90.0 * ((double)stack / (stackCount - 1)),
                  radius,
                  ellipsoid,
                  center,
                  rotation,
                  transformation,
                  upper,
                  geometry
               );
            } catch (TLcdOutOfBoundsException transformException) {
               geometry.setPosition(vertexIndex, current);
               set.add(vertexIndex);
               set.add(gridIndex(stack + rowCount - 1, sector, rowCount, firstVertex));
               set.add(-vertexIndex);
               if (sector > 0) {
                  set.add(-gridIndex(stack, sector - 1, rowCount, firstVertex));
               }
            }
         }
      }

      TLcdXYZPoint next = new TLcdXYZPoint();
      TLcdXYZPoint previous = new TLcdXYZPoint();

      for (int sector = 0; sector < columnCount; sector++) {
         geometry.getPositionSFCT(gridIndex(rowCount - 1, sector, rowCount, firstVertex), previous);
         geometry.getPositionSFCT(gridIndex(0, sector, rowCount, firstVertex), current);
         double previousDistance = CartesianMath.distance(previous, current);

         for (int stack = 0; stack < rowCount; stack++) {
            geometry.getPositionSFCT(gridIndex(stack + 1, sector, rowCount, firstVertex), next);
            double nextDistance = CartesianMath.distance(current, next);
            if (nextDistance > 2.0 * previousDistance) {
               set.add(gridIndex(stack, sector, rowCount, firstVertex));
            } else if (previousDistance > 2.0 * nextDistance) {
               set.add(gridIndex(stack + rowCount - 1, sector, rowCount, firstVertex));
            }

            previous.move3D(current);
            current.move3D(next);
            previousDistance = nextDistance;
         }
      }

      for (int stack = 0; stack < rowCount; stack++) {
         geometry.getPositionSFCT(gridIndex(stack, 0, rowCount, firstVertex), previous);
         geometry.getPositionSFCT(gridIndex(stack, 1, rowCount, firstVertex), current);
         double previousDistance = CartesianMath.distance(previous, current);

         for (int sector = 1; sector < columnCount - 1; sector++) {
            geometry.getPositionSFCT(gridIndex(stack, sector + 1, rowCount, firstVertex), next);
            double nextDistance = CartesianMath.distance(current, next);
            if (nextDistance > 2.0 * previousDistance) {
               set.add(-gridIndex(stack, sector, rowCount, firstVertex));
            } else if (previousDistance > 2.0 * nextDistance) {
               set.add(-gridIndex(stack, sector - 1, rowCount, firstVertex));
            }

            previous.move3D(current);
            current.move3D(next);
            previousDistance = nextDistance;
         }
      }

      if (hasOutline(context)) {
         for (int sector = 0; sector < sectorCount; sector++) {
            for (int stack = 0; stack < stackCount; stack++) {
               int corner0 = gridIndex(stack, sector, rowCount, firstVertex);
               int corner1 = gridIndex(stack, sector + 1, rowCount, firstVertex);
               int corner2 = gridIndex(stack + 1, sector + 1, rowCount, firstVertex);
               int corner3 = gridIndex(stack + 1, sector, rowCount, firstVertex);
               if (!set.contains(corner0)
                  && !set.contains(corner1)
                  && !set.contains(-corner0)
                  && !set.contains(-corner3)) {
                  geometry.addPrimitive(createQuadOutline(corner0, corner1, corner2, corner3));
               }
            }
         }
      }

      if (hasInterior(context)) {
         for (int sector = 0; sector < sectorCount; sector++) {
            for (int stack = 0; stack < stackCount; stack++) {
               int corner0 = gridIndex(stack, sector, rowCount, firstVertex);
               int corner1 = gridIndex(stack, sector + 1, rowCount, firstVertex);
               int corner2 = gridIndex(stack + 1, sector + 1, rowCount, firstVertex);
               int corner3 = gridIndex(stack + 1, sector, rowCount, firstVertex);
               if (!set.contains(corner0)
                  && !set.contains(corner1)
                  && !set.contains(-corner0)
                  && !set.contains(-corner3)) {
                  geometry.addPrimitive(
                     upper
                        ? createQuadTriangles(corner0, corner1, corner2, corner3)
                        : createQuadTriangles(corner0, corner3, corner2, corner1)
                  );
               }
            }
         }
      }
   }

   public static void discretizeSphere(ILcdShape shape, ILcdModelXYZWorldTransformation transformation, ALspEditable3DMesh geometry, TLspShapeDiscretizationParameters context) throws TLspDiscretizationException {
      if (!(shape instanceof GeodeticSphere)) {
         sLogger
            .warn("Can not generate geometry for given shape [" + shape + "], reason: shape is not of type TLcdLonLatHeightSphere!");
      } else if (!hasInterior(context) && !hasOutline(context)) {
         sLogger
            .warn("Can not generate dome geometry, reason: discretization mode has both interior and outline deactivated!");
      } else {
         GeodeticSphere sphere = (GeodeticSphere)shape;
         double radius = sphere.getRadius();
         ILcdPoint center = sphere.getCenter();
         ILcdGeodeticReference modelReference;
         try {
            modelReference = (ILcdGeodeticReference)transformation.getModelReference();
         } catch (ClassCastException classCastException) {
            throw new TLspDiscretizationException(
               "Cannot discretize a TLcdLonLatHeightSphere without a geodetic model reference"
            );
         }

         ILcdEllipsoid ellipsoid = modelReference.getGeodeticDatum().getEllipsoid();
         TLcdXYZPoint centerPoint = new TLcdXYZPoint();
         ellipsoid.toGeocentric(center, centerPoint);
         ILcd3DEditablePoint top = center.cloneAs3DEditablePoint();
         top.translate3D(0.0, 0.0, radius);
         Point3D topPoint = new Point3D();
         ellipsoid.toGeocentric(top, topPoint);
         topPoint.subtractPoint(centerPoint);
         topPoint.normalize();
         Matrix3d rotation = createRotation(topPoint);
         addDomeHalf(centerPoint, rotation, radius, ellipsoid, transformation, true, context, geometry);
         addDomeHalf(centerPoint, rotation, radius, ellipsoid, transformation, false, context, geometry);
      }
   }

   public static void discretizeArcBand(ArcBand3D arcBand, ILcdModelXYZWorldTransformation transformation, ALspEditable3DMesh geometry, TLspShapeDiscretizationParameters context) throws TLspDiscretizationException {
      if (hasInterior(context) || hasOutline(context)) {
         ILcdPoint center = arcBand.getCenter();
         ILcdModelReference model = transformation.getModelReference();
         ReferenceTransformation topocentricTransformation = null;
         if (model instanceof ILcdGeodeticReference geodeticReference) {
            ILcdGeodeticDatum datum = geodeticReference.getGeodeticDatum();
            TLcdTopocentricReference topocentricRef = new TLcdTopocentricReference(
               datum, center
            );
            topocentricTransformation = new ReferenceTransformation(topocentricRef, (ILcdModelReference)geodeticReference);
         }

         double minRadius = arcBand.getMinRadius();
         double maxRadius = arcBand.getMaxRadius();
         double startAngle = arcBand.getStartAngle();
         double arcAngle = arcBand.getArcAngle();
         double startElevation = arcBand.getStartElevation();
         double elevationArc = arcBand.getElevationArc();
         double pitch = arcBand.getPitch();
         double yaw = arcBand.getYaw();
         if (arcAngle == 0.0 || elevationArc == 0.0) {
            return;
         }

         int angleSteps = computeSegmentCount(maxRadius, arcAngle);
         int elevationSteps = computeSegmentCount(maxRadius, elevationArc);
         int radiusSteps = 10;
         double angleStep = arcAngle / (angleSteps - 1);
         double elevationStep = elevationArc / (elevationSteps - 1);
         int firstVertex = geometry.addVertices(2 * angleSteps * elevationSteps + 2 * angleSteps * radiusSteps + 2 * radiusSteps * elevationSteps);
         int vertexCount = 0;
         TLcdXYZPoint localPoint = new TLcdXYZPoint();
         GeodeticPoint geodeticPoint = new GeodeticPoint();
         TLcdXYZPoint worldPoint = new TLcdXYZPoint();

         for (double radius : new double[]{minRadius, maxRadius}) {
            for (int angleIndex = 0; angleIndex < angleSteps; angleIndex++) {
               for (int elevationIndex = 0; elevationIndex < elevationSteps; elevationIndex++) {
                  localPoint.move3D(
                     radius
                        * DegreeMath.cos(startElevation + elevationIndex * elevationStep)
                        * DegreeMath.cos(startAngle + angleIndex * angleStep),
                     radius
                        * DegreeMath.cos(startElevation + elevationIndex * elevationStep)
                        * DegreeMath.sin(startAngle + angleIndex * angleStep),
                     radius * DegreeMath.sin(startElevation + elevationIndex * elevationStep)
                  );
                  rotate(pitch, yaw, localPoint);
                  if (topocentricTransformation != null) {
                     try {
                        topocentricTransformation.transform(localPoint, geodeticPoint);
                        transformation.modelPoint2worldSFCT(geodeticPoint, worldPoint);
                     } catch (TLcdOutOfBoundsException transformException) {
                        worldPoint.move3D(
                           Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE
                        );
                     }
                  } else {
                     localPoint.move3D(
                        center.getX() + localPoint.getX(),
                        center.getY() + localPoint.getY(),
                        center.getZ() + localPoint.getZ()
                     );

                     try {
                        transformation.modelPoint2worldSFCT(localPoint, worldPoint);
                     } catch (TLcdOutOfBoundsException transformException) {
                        worldPoint.move3D(
                           Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE
                        );
                     }
                  }

                  geometry.setPosition(vertexCount + firstVertex, worldPoint);
                  vertexCount++;
               }
            }
         }

         double radiusStep = (maxRadius - minRadius) / (radiusSteps - 1);

         for (double elevation : new double[]{startElevation, startElevation + elevationArc}) {
            for (int angleIndex = 0; angleIndex < angleSteps; angleIndex++) {
               for (double radiusIndex = 0.0; radiusIndex < radiusSteps; radiusIndex++) {
                  double radius = minRadius + radiusIndex * radiusStep;
                  localPoint.move3D(
                     radius
                        * DegreeMath.cos(elevation)
                        * DegreeMath.cos(startAngle + angleIndex * angleStep),
                     radius
                        * DegreeMath.cos(elevation)
                        * DegreeMath.sin(startAngle + angleIndex * angleStep),
                     radius * DegreeMath.sin(elevation)
                  );
                  rotate(pitch, yaw, localPoint);
                  if (topocentricTransformation != null) {
                     try {
                        topocentricTransformation.transform(localPoint, geodeticPoint);
                        transformation.modelPoint2worldSFCT(geodeticPoint, worldPoint);
                     } catch (TLcdOutOfBoundsException transformException) {
                        worldPoint.move3D(
                           Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE
                        );
                     }
                  } else {
                     localPoint.move3D(
                        center.getX() + localPoint.getX(),
                        center.getY() + localPoint.getY(),
                        center.getZ() + localPoint.getZ()
                     );

                     try {
                        transformation.modelPoint2worldSFCT(localPoint, worldPoint);
                     } catch (TLcdOutOfBoundsException transformException) {
                        worldPoint.move3D(
                           Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE
                        );
                     }
                  }

                  geometry.setPosition(vertexCount + firstVertex, worldPoint);
                  vertexCount++;
               }
            }
         }

         double sideRadiusStep = (maxRadius - minRadius) / (radiusSteps - 1);

         for (double angle : new double[]{startAngle, startAngle + arcAngle}) {
            for (int radiusIndex = 0; radiusIndex < radiusSteps; radiusIndex++) {
               for (double elevationIndex = 0.0; elevationIndex < elevationSteps; elevationIndex++) {
                  double radius = minRadius + radiusIndex * sideRadiusStep;
                  localPoint.move3D(
                     radius
                        * DegreeMath.cos(startElevation + elevationIndex * elevationStep)
                        * DegreeMath.cos(angle),
                     radius
                        * DegreeMath.cos(startElevation + elevationIndex * elevationStep)
                        * DegreeMath.sin(angle),
                     radius * DegreeMath.sin(startElevation + elevationIndex * elevationStep)
                  );
                  rotate(pitch, yaw, localPoint);
                  if (topocentricTransformation != null) {
                     try {
                        topocentricTransformation.transform(localPoint, geodeticPoint);
                        transformation.modelPoint2worldSFCT(geodeticPoint, worldPoint);
                     } catch (TLcdOutOfBoundsException transformException) {
                        worldPoint.move3D(
                           Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE
                        );
                     }
                  } else {
                     localPoint.move3D(
                        center.getX() + localPoint.getX(),
                        center.getY() + localPoint.getY(),
                        center.getZ() + localPoint.getZ()
                     );

                     try {
                        transformation.modelPoint2worldSFCT(localPoint, worldPoint);
                     } catch (TLcdOutOfBoundsException transformException) {
                        worldPoint.move3D(
                           Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE
                        );
                     }
                  }

                  geometry.setPosition(vertexCount + firstVertex, worldPoint);
                  vertexCount++;
               }
            }
         }

         addArcBandPrimitives(geometry, context, firstVertex, angleSteps, elevationSteps, radiusSteps, arcAngle);
         removeLongEdges(geometry);
      } else {
         sLogger
            .warn(
               "Cannot generate 3DArcBand geometry, reason: discretization mode has both interior and outline deactivated"
            );
      }
   }

   private static void addArcBandPrimitives(
      ALspEditable3DMesh geometry, TLspShapeDiscretizationParameters context, int firstVertex, int angleSteps, int elevationSteps, int radiusSteps, double arcAngle
   ) {
      int shellSize = angleSteps * elevationSteps;
      int elevationFaceSize = angleSteps * radiusSteps;
      int angleFaceSize = elevationSteps * radiusSteps;
      if (hasInterior(context)) {
         geometry.addPrimitive(new TriangleStripPrimitive(firstVertex, 0, angleSteps, elevationSteps, Winding.REVERSE));
         geometry.addPrimitive(new TriangleStripPrimitive(firstVertex, shellSize, angleSteps, elevationSteps));
         geometry.addPrimitive(new TriangleStripPrimitive(firstVertex, 2 * shellSize, angleSteps, radiusSteps));
         geometry.addPrimitive(new TriangleStripPrimitive(firstVertex, 2 * shellSize + elevationFaceSize, angleSteps, radiusSteps, Winding.REVERSE));
         if (!isFullCircle(arcAngle)) {
            geometry.addPrimitive(new TriangleStripPrimitive(firstVertex, 2 * shellSize + 2 * elevationFaceSize, radiusSteps, elevationSteps));
            geometry.addPrimitive(new TriangleStripPrimitive(firstVertex, 2 * shellSize + 2 * elevationFaceSize + angleFaceSize, radiusSteps, elevationSteps, Winding.REVERSE));
         }
      }

      if (hasOutline(context)) {
         geometry.addPrimitive(new LineStripPrimitive(firstVertex, 0, angleSteps, elevationSteps));
         geometry.addPrimitive(new LineStripPrimitive(firstVertex, elevationSteps - 1, angleSteps, elevationSteps));
         geometry.addPrimitive(new LineStripPrimitive(firstVertex, shellSize, angleSteps, elevationSteps));
         geometry.addPrimitive(new LineStripPrimitive(firstVertex, shellSize + elevationSteps - 1, angleSteps, elevationSteps));
         if (!isFullCircle(arcAngle)) {
            geometry.addPrimitive(new LineListPrimitive(firstVertex, 0, elevationSteps));
            geometry.addPrimitive(new LineListPrimitive(firstVertex, shellSize - elevationSteps, elevationSteps));
            geometry.addPrimitive(new LineListPrimitive(firstVertex, shellSize, elevationSteps));
            geometry.addPrimitive(new LineListPrimitive(firstVertex, 2 * shellSize - elevationSteps, elevationSteps));
            geometry.addPrimitive(new LineStripPrimitive(firstVertex, 2 * shellSize + 2 * elevationFaceSize, radiusSteps, elevationSteps));
            geometry.addPrimitive(new LineStripPrimitive(firstVertex, 2 * shellSize + 2 * elevationFaceSize + elevationSteps - 1, radiusSteps, elevationSteps));
            geometry.addPrimitive(new LineStripPrimitive(firstVertex, 2 * shellSize + 2 * elevationFaceSize + angleFaceSize, radiusSteps, elevationSteps));
            geometry.addPrimitive(new LineStripPrimitive(firstVertex, 2 * shellSize + 2 * elevationFaceSize + angleFaceSize + elevationSteps - 1, radiusSteps, elevationSteps));
         }
      }
   }

   private static boolean isFullCircle(double angle) {
      return Math.abs(angle) % 360.0 == 0.0;
   }

   private static void removeLongEdges(ALspEditable3DMesh geometry) {
      TLcdXYZPoint firstPoint = new TLcdXYZPoint();
      TLcdXYZPoint secondPoint = new TLcdXYZPoint();
      TLcdXYZPoint thirdPoint = new TLcdXYZPoint();

      for (int primitiveIndex = 0; primitiveIndex < geometry.getPrimitiveCount(); primitiveIndex++) {
         Primitive primitive = geometry.getPrimitive(primitiveIndex);
         if (primitive instanceof FilterablePrimitive) {
            SortedSet set = new TreeSet();
            if (primitive.getPrimitiveType() == PrimitiveType.LINES) {
               for (int index = 0; index < primitive.getIndexCount(); index += 2) {
                  if (isLongEdge(geometry, primitive.getIndex(index), primitive.getIndex(index + 1), firstPoint, secondPoint)) {
                     set.add(index / 2);
                  }
               }
            } else if (primitive.getPrimitiveType() == PrimitiveType.TRIANGLES) {
               for (int index = 0; index < primitive.getIndexCount(); index += 3) {
                  if (hasLongEdge(
                     geometry,
                     primitive.getIndex(index),
                     primitive.getIndex(index + 1),
                     primitive.getIndex(index + 2),
                     firstPoint,
                     secondPoint,
                     thirdPoint
                  )) {
                     set.add(index / 3);
                  }
               }
            }

            if (!set.isEmpty()) {
               ((FilterablePrimitive)primitive).setExcluded(set);
            }
         }
      }
   }

   private static boolean hasLongEdge(ALspEditable3DMesh geometry, int first, int second, int third, TLcdXYZPoint firstPoint, TLcdXYZPoint secondPoint, TLcdXYZPoint thirdPoint) {
      return isLongEdge(geometry, first, second, firstPoint, secondPoint)
         || isLongEdge(geometry, second, third, secondPoint, thirdPoint)
         || isLongEdge(geometry, third, first, thirdPoint, firstPoint);
   }

   private static boolean isLongEdge(ALspEditable3DMesh geometry, int first, int second, TLcdXYZPoint firstPoint, TLcdXYZPoint secondPoint) {
      geometry.getPositionSFCT(first, firstPoint);
      geometry.getPositionSFCT(second, secondPoint);
      return isTooFarApart(firstPoint, secondPoint);
   }

   private static boolean isTooFarApart(TLcdXYZPoint firstPoint, TLcdXYZPoint secondPoint) {
      return CartesianMath.distance(firstPoint, secondPoint) > 15000000.0;
   }

   private static int computeSegmentCount(double baseRadius, double largeCircleDegrees) {
      int segmentCount;
      if (baseRadius < 10000.0) {
         segmentCount = (int)(Math.min(Math.abs(largeCircleDegrees), 360.0) / 6.0);
      } else {
         segmentCount = (int)(DegreeMath.toRadians(Math.abs(largeCircleDegrees)) * baseRadius / 1000.0);
      }

      return IntRangeUtil.clamp(segmentCount, 16, 40);
   }

   private static void rotate(double pitch, double yaw, TLcdXYZPoint point) {
      TLcdXYZPoint rotated = new TLcdXYZPoint();
      Rotations.rotateAroundZ(point, -yaw, rotated);
      Rotations.rotateAroundX(rotated, pitch, point);
   }

   public static void discretizeVariableBuffer(
      VariableWidthBuffer geodesicBufferedLine,
      ILcdEllipsoid ellipsoid,
      ILcdModelXYZWorldTransformation transformation,
      CurveTessellator tessellator,
      ALspEditable3DMesh geometry,
      TLspShapeDiscretizationParameters context
   ) throws TLspDiscretizationException {
      if (!hasInterior(context) && !hasOutline(context)) {
         sLogger
            .warn("Can not generate LLH buffer geometry, reason: discretization mode has both interior and outline deactivated!");
      } else {
         VariableWidthBuffer densifiedLine = densify(
            geodesicBufferedLine,
            ellipsoid,
            tessellator,
            transformation,
            context.getTolerance(),
            DiscretizationUtil.getMaxSubdivisions(context)
         );
         BufferTessellation tessellation = new LlhBufferTessellator(
            densifiedLine, ellipsoid, transformation, geometry, context
         );

         try {
            tessellation.tessellate();
         } catch (TLcdOutOfBoundsException transformException) {
         }
      }
   }

   public static void discretizeBuffer(
      ILcdShape shape, ILcdModelXYZWorldTransformation transformation, CurveTessellator tessellator, ALspEditable3DMesh geometry, TLspShapeDiscretizationParameters context
   ) throws TLspDiscretizationException {
      if (!(shape instanceof GeodeticBuffer)) {
         sLogger
            .warn("Can not generate geometry for given shape [" + shape + "], reason: shape is not of type TLcdLonLatHeightBuffer!");
      } else if (hasInterior(context) || hasOutline(context)) {
         if (!(transformation.getModelReference() instanceof ILcdGeodeticReference)) {
            throw new TLspDiscretizationException("Cannot discretize a TLcdLonLatHeightBuffer without a geodetic model reference");
         } else {
            GeodeticBuffer buffer = (GeodeticBuffer)shape;

            for (GeodeticBuffer part : discretizeBufferParts(
               buffer,
               tessellator,
               transformation,
               context.getTolerance(),
               DiscretizationUtil.getMaxSubdivisions(context)
            )) {
               double height = part.getHeight();
               PointList3D contour = part.getContour();
               if (!(contour.getPointCount() < 2)) {
                  QuadStrip current = new QuadStrip();
                  QuadStrip previous = new QuadStrip();
                  QuadStrip side = new QuadStrip();
                  int firstIndex = 0;
                  int halfCount = contour.getPointCount() / 2;
                  setQuadCorners(contour, height, firstIndex, transformation, current);
                  addQuad(geometry, context, current);

                  for (int index = firstIndex + 1; index < halfCount; index++) {
                     previous.copy(current);
                     setQuadCorners(contour, height, index, transformation, current);
                     side.setSideFace(current, previous, 0, transformation);
                     addQuad(geometry, context, side);
                     side.setSideFace(current, previous, 1, transformation);
                     addQuad(geometry, context, side);
                     side.setSideFace(current, previous, 2, transformation);
                     addQuad(geometry, context, side);
                     side.setSideFace(current, previous, 3, transformation);
                     addQuad(geometry, context, side);
                  }

                  setQuadCorners(contour, -height, halfCount - 1, transformation, current);
                  addQuad(geometry, context, current);
               }
            }
         }
      } else {
         sLogger
            .warn("Can not generate LLH buffer geometry, reason: discretization mode has both interior and outline deactivated!");
      }
   }

   private static void addQuad(ALspEditable3DMesh geometry, TLspShapeDiscretizationParameters context, QuadStrip quad) {
      if (quad.isValid()) {
         int firstVertex = geometry.addVertices(4);
         geometry.setPosition(firstVertex, quad.getCorner(0).getWorldPoint());
         geometry.setPosition(firstVertex + 1, quad.getCorner(1).getWorldPoint());
         geometry.setPosition(firstVertex + 2, quad.getCorner(2).getWorldPoint());
         geometry.setPosition(firstVertex + 3, quad.getCorner(3).getWorldPoint());
         if (hasOutline(context)) {
            geometry.addPrimitive(createQuadOutline(firstVertex, firstVertex + 1, firstVertex + 2, firstVertex + 3));
         }

         if (hasInterior(context)) {
            geometry.addPrimitive(createQuadTriangles(firstVertex, firstVertex + 1, firstVertex + 2, firstVertex + 3));
         }
      }
   }

   private static void setQuadCorners(PointList3D polylinePoints, double height, int index, ILcdModelXYZWorldTransformation transformation, QuadStrip quadStrip) {
      TLcdXYZPoint movablePoint = new TLcdXYZPoint();
      double halfHeight = height / 2.0;
      movablePoint.move3D(polylinePoints.getPoint(index));
      movablePoint.translate3D(0.0, 0.0, -halfHeight);
      quadStrip.getCorner(0).setModelPoint(movablePoint, transformation);
      movablePoint.translate3D(0.0, 0.0, height);
      quadStrip.getCorner(3).setModelPoint(movablePoint, transformation);
      movablePoint.move3D(polylinePoints.getPoint(polylinePoints.getPointCount() - 1 - index));
      movablePoint.translate3D(0.0, 0.0, -halfHeight);
      quadStrip.getCorner(1).setModelPoint(movablePoint, transformation);
      movablePoint.translate3D(0.0, 0.0, height);
      quadStrip.getCorner(2).setModelPoint(movablePoint, transformation);
      quadStrip.updateValidity(transformation);
   }

   private static VariableWidthBuffer densify(
      VariableWidthBuffer sourceBufferedLine,
      ILcdEllipsoid ellipsoid,
      CurveTessellator tessellator,
      ILcdModelXYZWorldTransformation transformation,
      double tolerance,
      int maxSubdivisions
   ) {
      List list = new ArrayList();
      ILcdPointList line = sourceBufferedLine.getAxis();
      ILcdPoint firstPoint = line.getPoint(0);
      double firstWidth = sourceBufferedLine.getWidth(0);
      double firstMinimumHeight = sourceBufferedLine.getMinimumHeight(0);
      double firstMaximumHeight = sourceBufferedLine.getMaximumHeight(0);
      list.add(new ArcBandSample(firstPoint, firstWidth, firstMinimumHeight, firstMaximumHeight));

      for (int index = 1; index < line.getPointCount(); index++) {
         ILcdPointList polyline = tessellatePolyline(
            (ILcdPointList)PolylineUtil.createSegment(line, index - 1, index),
            tessellator,
            transformation,
            tolerance,
            maxSubdivisions
         );

         for (int subIndex = 1; subIndex < polyline.getPointCount() - 1; subIndex++) {
            ILcdPoint point = polyline.getPoint(subIndex);
            double parameter = BufferInterpolation.computeParameter(sourceBufferedLine, ellipsoid, point, index - 1, index);
            double width = BufferInterpolation.interpolateWidth(sourceBufferedLine, parameter, index - 1, index);
            double minimumHeight = BufferInterpolation.interpolateMinimumHeight(sourceBufferedLine, parameter, index - 1, index);
            double maximumHeight = BufferInterpolation.interpolateMaximumHeight(sourceBufferedLine, parameter, index - 1, index);
            list.add(new ArcBandSample(point, width, minimumHeight, maximumHeight));
         }

         ILcdPoint endPoint = line.getPoint(index);
         double endWidth = sourceBufferedLine.getWidth(index);
         double endMinimumHeight = sourceBufferedLine.getMinimumHeight(index);
         double endMaximumHeight = sourceBufferedLine.getMaximumHeight(index);
         list.add(new ArcBandSample(endPoint, endWidth, endMinimumHeight, endMaximumHeight));
      }

      ILcd3DEditablePoint[] movableLocs = new ILcd3DEditablePoint[list.size()];
      double[] widths = new double[list.size()];
      double[] minimumHeights = new double[list.size()];
      double[] maximumHeights = new double[list.size()];

      for (int index = 0; index < list.size(); index++) {
         ArcBandSample arcBandSample = (ArcBandSample)list.get(index);
         movableLocs[index] = arcBandSample.getPoint().cloneAs3DEditablePoint();
         widths[index] = arcBandSample.getWidth();
         minimumHeights[index] = arcBandSample.getMinimumHeight();
         maximumHeights[index] = arcBandSample.getMaximumHeight();
      }

      Polyline3D resultPolyline = new Polyline3D(movableLocs, false);
      return new EditableVariableWidthBuffer(resultPolyline, widths, minimumHeights, maximumHeights, ellipsoid);
   }

   private static ILcdPointList tessellatePolyline(
      ILcdPointList polyline, CurveTessellator tessellator, ILcdModelXYZWorldTransformation transformation, double tolerance, int maxSubdivisions
   ) {
      PointCollector pointCollector = PointCollectorPool.acquire();

      try {
         tessellator.tessellate(polyline, transformation, pointCollector, tolerance, maxSubdivisions);
         pointCollector.finish();
         Polyline3D result = new Polyline3D();
         PolylineCollector polylineCollector = new PolylineCollector(transformation, result);
         polylineCollector.collect(pointCollector, false);
         return result;
      } finally {
         PointCollectorPool.release(pointCollector);
      }
   }

   private static List<GeodeticBuffer> discretizeBufferParts(
      GeodeticBuffer buffer, CurveTessellator tessellator, ILcdModelXYZWorldTransformation transformation, double tolerance, int maxSubdivisions
   ) {
      PointCollector pointCollector = PointCollectorPool.acquire();

      ArrayList buffers;
      try {
         tessellator.tessellateBuffer(buffer.getBaseShape(), transformation, pointCollector, tolerance, false, maxSubdivisions);
         pointCollector.finish();
         buffers = new ArrayList(1);
         PartialBuffer[] driver = new PartialBuffer[]{null};
         BufferCollector bufferCollector = new BufferCollector(driver, buffer, buffers, transformation);
         bufferCollector.collect(pointCollector, false);
      } finally {
         PointCollectorPool.release(pointCollector);
      }

      return buffers;
   }

   private static Matrix3d createRotation(Point3D direction) {
      Matrix3d matrix3d = new Matrix3d();
      direction.normalize();
      matrix3d.setColumn(2, direction);
      if (Math.abs(Math.abs(direction.z) - 1.0) < 1.0E-4) {
         matrix3d.setIdentity();
      } else {
         Vector3d xAxis = new Vector3d(-direction.y, direction.x, 0.0);
         xAxis.normalize();
         matrix3d.setColumn(0, xAxis);
         Vector3d yAxis = new Vector3d();
         yAxis.cross(direction, xAxis);
         yAxis.normalize();
         matrix3d.setColumn(1, yAxis);
      }

      return matrix3d;
   }
}
