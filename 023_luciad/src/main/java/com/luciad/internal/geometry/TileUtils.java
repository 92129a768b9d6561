package com.luciad.internal.geometry;

import com.luciad.internal.format.tiled3d.ogc3dtiles.ImageProperty;
import com.luciad.internal.format.tiled3d.ogc3dtiles.SchemaProperty;
import com.luciad.internal.format.tiled3d.ogc3dtiles.ValueProperty;
import com.luciad.internal.texture.raster.RasterMath;
import com.luciad.util.ColorMap;
import com.luciad.util.ValueInterval;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class TileUtils {

    public static final boolean ALWAYS_ON = true;
    public static final boolean ALWAYS_OFF = false;

    public static final Function<Float, Color> COLOR_RAMP = createColorRamp();

    /**
     * Creates the color ramp which represents the float between 0 and 2 with a specific color.
     *
     * @return the desired color ramp
     */
    public static Function<Float, Color> createColorRamp() {
        // The ramp anchors gray at 0, red at 1 and green at 2.
        ColorMap colorRamp = new ColorMap(new ValueInterval(0d, 2d), new double[]{0, 1, 2}, new Color[]{Color.GRAY, Color.RED, Color.GREEN});
        return value -> {
            // Values outside [0, 2] return magenta instead of being looked up in the map.
            if (value < 0 || value > 2) {
                return Color.MAGENTA;
            }
            return colorRamp.getColor(value);
        };
    }

    /**
     * Creates the desired filter to apply to the values of the matrix.
     *
     * @param variables the variables in the schema of the metadata
     * @return the desired filter
     */
    public static Function<double[], double[]> createValueFilter(List<ValueProperty> variables) {
        //Extract the index of the "status" and "value" variables in the array
        int[] valueIndices = findStatusAndValueIndices(variables, ValueProperty::getSchema);
        // If either variable is absent, the data passes through as is, without a copy.
        if (valueIndices[0] == -1 || valueIndices[1] == -1) {
            //No variables to filter
            return Function.identity();
        }
        int statusIndex = valueIndices[0];
        int valueIndex = valueIndices[1];
        // This throws when the filter is created, not when it is applied, if the status enum has
        // no "valid" name.
        double valid = findValidEnumValue(variables.get(statusIndex).getSchema());
        return (data) -> {
            double[] clone = new double[data.length];
            // The caller's array stays unmodified.
            System.arraycopy(data, 0, clone, 0, data.length);//Clone made to avoid modifying the original data
            //Remove all that has not the "valid" status
            if (clone[statusIndex] != valid) {
                clone[valueIndex] = 0;
            }
            return clone;
        };
    }

    /**
     * Creates the desired filter to apply to the value of the images.
     *
     * @param variables the variables in the schema of the image's metadata
     * @return the desired filter
     */
    public static Function<BufferedImage[], BufferedImage[]> createImageFilter(List<ImageProperty> variables) {
        //Extract the index of the "status" and "value" variables in the array
        int[] valueIndices = findStatusAndValueIndices(variables, ImageProperty::getSchema);
        if (valueIndices[0] == -1 || valueIndices[1] == -1) {
            //No variables to filter
            return Function.identity();
        }
        int statusIndex = valueIndices[0];
        int valueIndex = valueIndices[1];
        int valid = findValidEnumValue(variables.get(statusIndex).getSchema());
        return (images) -> {
            BufferedImage[] clone = new BufferedImage[images.length];
            // Only the array is copied. The images are shared, and only replaced entries are new
            // objects.
            System.arraycopy(images, 0, clone, 0, images.length); //Clone made to avoid modifying the original data

           BufferedImage statusImage = images[statusIndex];
           BufferedImage valueImage = images[valueIndex];
           if (statusImage == null || valueImage == null) {
               return clone;
           }

           // Only a 4x4 status image is handled. Anything else is returned unchanged.
           if (statusImage.getWidth() != 4 || statusImage.getHeight() != 4) {
               return clone;
           }

           // When both images are 4x4, nothing is changed.
           if (valueImage.getWidth() != 4 || valueImage.getHeight() != 4) {
               boolean noValid = true;
               for (int i = 0; noValid && i < 4; i++) {
                   for (int j = 0; noValid && j < 4; j++) {
                       // Status pixels are decoded with RasterMath before being compared with the
                       // enum value.
                       if (RasterMath.decodeToInt(statusImage.getRGB(i, j)) == valid) {
                           noValid = false;
                       }
                   }
               }
               if (noValid) {
                   //If there is no valid pixel at all, scale the value image down to 4x4
                   BufferedImage newValueImage = new BufferedImage(4, 4, valueImage.getType());
                   Graphics2D g2d = newValueImage.createGraphics();
                   // Src copies source pixels, alpha included, instead of blending them over the
                   // blank target.
                   g2d.setComposite(AlphaComposite.Src); //Copy state
                   g2d.drawImage(valueImage, 0, 0, 4, 4, 0, 0, valueImage.getWidth(), valueImage.getHeight(), null);
                   clone[valueIndex] = newValueImage;
               } else {
                   // Otherwise the status image is replaced by one sized like the value image,
                   // filled with the status pixel at (0, 0).
                   int width = valueImage.getWidth();
                   int height = valueImage.getHeight();
                   int firstStatusRGB = statusImage.getRGB(0, 0);
                   int[] newStatusImage = new int[width * height];
                   Arrays.fill(newStatusImage, firstStatusRGB);  //Make all pixels the same
                   BufferedImage newImage = new BufferedImage(width, height, statusImage.getType());
                   newImage.setRGB(0, 0, width, height, newStatusImage, 0, 0);
                   clone[statusIndex] = newImage;
               }
           }

           return clone;
        };
    }

    /**
     * Finds the index of the "status" and "value" variables in the list of multi-value metadata i.e. values or images.
     *
     * @param variables the variables in the schema of the metadata
     * @param schemaExtractor the function to extract the schema from the variables
     * @return integer array of [status, value] indices or [-1, -1] if the variables are not found
     * @param <T> the type of the metadata
     */
    private static <T> int[] findStatusAndValueIndices(List<T> variables, Function<T, SchemaProperty> schemaExtractor) {
        // Type and name must both match exactly. If several variables match, the last one wins.
        int[] valueIndices = new int[] {-1, -1};
        for (int i = 0; i < variables.size(); i++) {
            SchemaProperty schema = schemaExtractor.apply(variables.get(i));
            if (schema.getType().equals("ENUM") && schema.getName().equals("status")) {
                valueIndices[0] = i;
            }

            if (schema.getType().equals("SCALAR") && schema.getName().equals("value")) {
                valueIndices[1] = i;
            }
        }
        return valueIndices;
    }

    /**
     * Helper method that returns the integer value of the string "valid" in the enum type.
     * @param type the enum type containing the "valid" value
     * @return the integer value of "valid" in the enum type. If there is no such value, an exception is thrown.
     */
    private static int findValidEnumValue(SchemaProperty type) {
        // The match on "valid" ignores case and takes the first key in map order. If there is
        // none, NoSuchElementException is thrown.
        return type.getValueNames().entrySet().stream()
                .filter(e -> e.getValue().equalsIgnoreCase("valid"))
                .map(Map.Entry::getKey)
                .findFirst()
                .orElseThrow();
    }
}
