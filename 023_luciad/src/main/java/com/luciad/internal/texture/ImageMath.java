/*
 * Static helpers for images and triangle meshes, with no shared state between them. One group
 * prepares debug views: face UVs are turned into closed polygons, scaled to pixel space with V
 * flipped by buildPath, and drawn over a tenfold enlargement of a texture. Another rescales pixel
 * colors or converts images to int RGB/ARGB layouts. buildMesh copies a mesh's metadata,
 * positions, normals and faces, fetches each corner's UV from the nearest face of a
 * single-material mesh, and sizes a downscaled copy of its texture through inverseClamped and
 * alignToFour.
 */
package com.luciad.internal.texture;

import com.luciad.internal.mesh.TextureType;
import com.luciad.internal.geometry.MeshUtil;
import com.luciad.internal.mesh.model.Mesh;
import com.luciad.internal.mesh.face.FaceLocator;
import com.luciad.internal.mesh.face.MaterialProvider;
import com.luciad.internal.mesh.face.MeshFaceBuilder;
import com.luciad.internal.material.ColorUtils;
import com.luciad.internal.material.Material;
import com.luciad.internal.material.TextureUtils;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.surface.SurfacePoint;
import com.luciad.util.TilingResult;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.io.IOException;
import java.util.DoubleSummaryStatistics;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

/**
 * Utility class wrapping several common operations on BufferedImage and triangle meshes.
 */
public class ImageMath {

    /**
     * Any attempt to instantiate fails at once; every method is static.
     */
    public ImageMath() {
        throw new IllegalStateException("Static class, not to be instantiated");
    }

    /**
     * Hints only affect drawing done on this Graphics2D after the call.
     */
    public static void applyQualityHints(Graphics2D bg) {
        bg.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        bg.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        bg.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
        bg.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
        bg.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
    }

    /**
     * Each face becomes a three-point polygon from getUV(0..2); the stream is consumed once,
     * inside drawPolygons.
     */
    public static BufferedImage drawOutlines(BufferedImage target, Stream<MaterialProvider> uvFaces) {
        var polygons = uvFaces.map(f -> IntStream.range(0, 3)
                .mapToObj(f::getUV)
                .toList());
        return drawPolygons(target, polygons);
    }

    /**
     * Draw the polygons on top of an image encoded in UV space.
     * Each of the points belonging to the polygons is marked in green.
     */
    public static BufferedImage drawPolygons(BufferedImage target, Stream<List<ILcdPoint>> polygons) {
        // A 64x48 target becomes a 640x480 canvas, and UV coordinates are scaled to that canvas
        // size.
        int zoom = 10;
        int w = target.getWidth() * zoom;
        int h = target.getHeight() * zoom;
        BufferedImage zoomed = new BufferedImage(w, h, target.getType());
        Graphics2D g = (Graphics2D) zoomed.getGraphics();
        // Stretches the whole source onto the enlarged canvas before any outline is drawn.
        g.drawImage(target, 0, 0, w, h, 0, 0, target.getWidth(), target.getHeight(), null);

        applyQualityHints(g);

        g.setColor(Color.MAGENTA);
        g.setStroke(new BasicStroke(1));

        // Vertices shared by several polygons land on equal Point2D.Float keys, so each dot is
        // painted once.
        Set<Point2D> greenDots = new HashSet<>();

        polygons.forEach(f -> {
            List<ILcdPoint> uv = f;

            Path2D poly = buildPath(uv, w, h);
            g.draw(poly);
            // currentSegment can write up to three points, hence six slots. Only the first pair is
            // read, which is the end point for moveTo and lineTo. A close segment writes nothing,
            // so the previous pair is added again and absorbed by the set.
            float[] coords = new float[6];
            PathIterator iter = poly.getPathIterator(new AffineTransform());
            while (!iter.isDone()) {
                iter.currentSegment(coords);
                greenDots.add(new Point2D.Float(coords[0], coords[1]));
                iter.next();
            }
        });
        g.setColor(Color.GREEN);
        // With zoom 10 the diameter is 5 and the radius 2, so each dot spans from 2 pixels left of
        // the vertex to 3 pixels right of it.
        int diameter = zoom / 2;
        int r = diameter / 2;

        // Dots are painted after all outlines so they stay on top of the magenta lines.
        for (Point2D pt : greenDots) {
            g.fillOval((int) pt.getX() - r, (int) pt.getY() - r, diameter, diameter);
        }
        return zoomed;
    }

    public static Path2D toPath(MaterialProvider face, int w, int h) {
        return buildPath(MeshUtil.streamVertices2D(face).toList(), w, h);
    }

    /**
     * Maps u to u*w and v to (1-v)*h, because image rows grow downward. With w = h = 100, UV
     * (0.25, 0.25) becomes pixel (25, 75). An empty list throws at get(0).
     */
    private static Path2D buildPath(List<ILcdPoint> uv, int w, int h) {
        Function<ILcdPoint, Double> xTransform = pt -> pt.getX() * w;
        Function<ILcdPoint, Double> yTransform = pt -> (1 - pt.getY()) * h;
        Path2D poly = new Path2D.Double();
        final ILcdPoint first = uv.get(0);
        poly.moveTo(xTransform.apply(first), yTransform.apply(first));
        for (int i = 1; i < uv.size(); i++) {
            ILcdPoint pt = uv.get(i);
            poly.lineTo(xTransform.apply(pt), yTransform.apply(pt));
        }
        poly.closePath();
        return poly;
    }

    /**
     * Same closed-path construction as buildPath, but the coordinates are used as given, with no
     * scaling or flip; the list must be non-empty.
     */
    public static Path2D createPath(List<ILcdPoint> pts) {
        Path2D poly = new Path2D.Double();
        final ILcdPoint first = pts.get(0);
        poly.moveTo(first.getX(), first.getY());
        for (int i = 1; i < pts.size(); i++) {
            ILcdPoint pt = pts.get(i);
            poly.lineTo(pt.getX(), pt.getY());
        }
        poly.closePath();
        return poly;
    }

    /**
     * Rounds up to the next multiple of four, with a minimum of four. For example, 13.2 becomes
     * 14, then 16; 8 stays 8; 0.5 becomes 1, then 4.
     */
    public static int alignToFour(double value) {
        final int frac = (int) Math.ceil(value);
        final int aligned = frac % 4 == 0 ? frac : frac + 4 - (frac % 4);
        return Math.max(aligned, 4);
    }

    /**
     * For the given mesh, build a copy whose UVs point into the texture of <code>highRes</code>,
     * with that texture downscaled to fit.
     *
     * @param sourceMesh  The mesh whose metadata, positions, normals and faces are copied.
     * @param textureType Passed on when downscaling the material.
     * @param area        Value from which the downscale factor is derived.
     * @param highRes     A mesh with a single material, used to look up the new UVs.
     */
    public static Mesh buildMesh(Mesh sourceMesh, TextureType textureType, double area, Mesh highRes) throws IOException {
        // Checked only when assertions are enabled.
        assert highRes.getMaterialCount() == 1;
        assert highRes.hasOutOfRangeUvs();

        // Averages the face centroid Y over highRes; the mean later divides the pixel-size factor.
        final DoubleSummaryStatistics statistics = MeshUtil.triangleStream(highRes)
                .collect(Collectors.summarizingDouble(MaterialProvider::getCentroidY));

        // create new Mesh that shares the vertices & has high-res UV
        Mesh target = new Mesh(sourceMesh.getMeshType(), sourceMesh.getTotalArea());

        // Copied in source order so the position, normal and metadata indices that the copied
        // faces carry still resolve in target.
        for (int i = 0; i < sourceMesh.getMetadataCount(); i++) {
            target.addMetadata(sourceMesh.getMetadata(i));
        }
        for (int i = 0; i < sourceMesh.getPositionCount(); i++) {
            target.addPosition(sourceMesh.getPosition(i));
        }
        for (int i = 0; i < sourceMesh.getNormalCount(); i++) {
            target.addNormal(sourceMesh.getNormal(i));
        }
        //construct final UV
        final FaceLocator locator = new FaceLocator(highRes);
        for (int i = 0, faceCount = sourceMesh.getFaceCount(); i < faceCount; i++) {
            MaterialProvider face = sourceMesh.getFace(i);
            // The face keeps its own data but is rebuilt against target with material 0, the only
            // material target receives below.
            MeshFaceBuilder builder = face.toBuilder()
                    .forMesh(target)
                    .withMaterialIndex(0);
            for (int corner = 0; corner < 3; corner++) {
                // The key of the nearest result is the closest surface point and the value is the
                // face that holds it. That point is projected into the face's 2D space, and each
                // corner appends a new UV entry to target.
                TilingResult nearest = locator.findNearest(face.getPosition(corner), face.getPickBounds());
                MaterialProvider mappedFace = (MaterialProvider) nearest.getValue();
                var coord = mappedFace.projectTo2D((SurfacePoint) nearest.getKey());
                builder.setUvIndex(corner, target.addUv(coord));
            }
            target.addFace(builder.build());
        }
        Material origMaterial = highRes.getMaterial(0);

        // The factor is (1/area)² divided by the mean centroid Y. For area 0.5 and a mean of 2,
        // that is 4/2 = 2, so a 1024-pixel texture asks for 2048, already a multiple of four.
        double pixelSize = inverseClamped(area);
        pixelSize *= pixelSize;
        pixelSize /= statistics.getAverage();

        final double wantedResolution = Math.max(origMaterial.getTextureWidth(), origMaterial.getTextureHeight()) * pixelSize;
        target.addMaterial(TextureUtils.downscaleMaterial(origMaterial, textureType, alignToFour(wantedResolution)));
        target.reindex();
        return target;
    }

    /**
     * Inputs below 0.002, including zero and negatives, are clamped, so the result never exceeds
     * 500. For example, 0.25 gives 4 and 0 gives 500.
     */
    public static double inverseClamped(double value) {
        return 1.0 / Math.max(0.002, value);
    }

    /**
     * Factors apply in r, g, b, a order, so at most four are allowed. The resulting components
     * must stay within 0..1, because the float Color constructor rejects anything outside that
     * range. The output keeps alpha only if the input has alpha or the alpha factor is below 1;
     * otherwise alpha is forced to 1.
     */
    public static BufferedImage multiplyColors(BufferedImage image, double[] factors) {
        boolean premultiply = image.getColorModel().hasAlpha();
        if (factors.length == 4 && factors[3] < 1.0) {
            premultiply = true;
        }
        BufferedImage result = new BufferedImage(image.getWidth(), image.getHeight(), premultiply ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                // Alpha is read from the pixel; opaque inputs report 255.
                float[] components = new Color(image.getRGB(x, y), true).getComponents(null);

                for (int i = 0; i < factors.length; i++) {
                    components[i] *= (float) factors[i];
                }

                Color mColor = new Color(
                        components[0], components[1], components[2],
                        premultiply ? components[3] : 1.0f);
                result.setRGB(x, y, mColor.getRGB());
            }
        }
        return result;
    }

    /**
     * Uses the same output-type rule as multiplyColors. The factors multiply the values from
     * ColorUtils.toLinearRgba, which are converted back with ColorUtils.toColor.
     */
    public static BufferedImage multiplyColorsPrecise(BufferedImage image, double[] factors) {
        boolean premultiply = image.getColorModel().hasAlpha();
        if (factors.length == 4 && factors[3] < 1.0) {
            premultiply = true;
        }
        BufferedImage result = new BufferedImage(image.getWidth(), image.getHeight(), premultiply ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                double[] components = ColorUtils.toLinearRgba(new Color(image.getRGB(x, y), true));

                for (int i = 0; i < factors.length; i++) {
                    components[i] *= factors[i];
                }

                final Color mColor = ColorUtils.toColor(components);
                result.setRGB(x, y, mColor.getRGB());
            }
        }
        return result;
    }

    /**
     * Null is returned as null. INT_RGB and INT_ARGB inputs come back as the same instance. Any
     * other type is redrawn into a new image, which is ARGB when the source has an alpha raster or
     * an alpha color model.
     */
    public static BufferedImage toCompatibleType(BufferedImage sample) {
        if (sample == null) {
            return null;
        }
        if (sample.getType() == BufferedImage.TYPE_INT_RGB || sample.getType() == BufferedImage.TYPE_INT_ARGB) {
            return sample;
        }
        final BufferedImage clone = new BufferedImage(sample.getWidth(), sample.getHeight(),
                sample.getAlphaRaster() != null || sample.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        Graphics2D g = clone.createGraphics();
        g.drawImage(sample, 0, 0, null);
        g.dispose();
        return clone;
    }

    /**
     * Remap given gray scale image to a color image using the given mapping function.
     * @param image An image with a single band of float samples.
     * @param colorFunction The mapping function to apply.
     * @return A color image of the same dimensions as the original gray scale image.
     */
    public static BufferedImage mapFloatToColor(BufferedImage image, Function<Float, Color> colorFunction) {
        // Only band 0 is sampled per pixel, and the result is opaque RGB, so any alpha in the
        // mapped colors is dropped.
        assert image.getRaster().getDataBuffer().getDataType() == DataBuffer.TYPE_FLOAT;
        assert image.getRaster().getNumBands() == 1;
        final BufferedImage result = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                final Color color = colorFunction.apply(image.getRaster().getSampleFloat(x, y, 0));
                result.setRGB(x, y, color.getRGB());
            }
        }
        return result;
    }

}
