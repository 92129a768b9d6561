/*
 * A point that keeps its coordinates and all property values in one fixed-size byte array. Each
 * property gets an 8-byte slot at its property index, followed by three 8-byte doubles for X, Y
 * and Z. Typed getters and setters read and write the slots through a `ByteBuffer` wrapping the
 * same array. `getValue`, `setValue` and `copyValues` dispatch on each property's instance class.
 * Copying between points of the same data type is a single array copy.
 */
package com.luciad.internal.format.tiled3d.pointcloud;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.view.lightspeed.layer.plots.ILinPointCloud;
import com.luciad.shape.geodesic.AbstractPoint3D;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

import java.awt.Color;
import java.nio.ByteBuffer;
import java.util.Map;

/**
 * A 3D data point. For each property of the data type an 8-byte slot is used, followed by 3 doubles that store
 * the X, Y and Z location. All values are stored in the byte array <code>values</code>. Each
 * field is exactly 8 bytes big, even though its value could be smaller. Strings are not supported.
 */
class PointCloudPoint extends AbstractPoint3D implements ILinPointCloud.Point {

  private static final int NUMBER_BYTES = 8;
  /**
   * Three doubles of 8 bytes each for X, Y and Z.
   */
  private static final int COORDINATE_BYTES = 24;

  private final TLcdDataType dataType;
  private final byte[] values;
  private final ByteBuffer buffer;
  /**
   * Used to find where the coordinates start: right after `propertyCount` slots.
   */
  private final int propertyCount;

  public PointCloudPoint(ILinPointCloud.Point source, TLcdDataType dataType) {
    this(dataType);
        copyValues(source, this);
  }

  public PointCloudPoint(TLcdDataType dataType) {
    this.dataType = dataType;
        propertyCount = dataType.getProperties().size();

    // With 2 properties the array is 2 × 8 + 24 = 40 bytes: slots at 0 and 8, and X, Y, Z at 16,
    // 24 and 32.
    values = new byte[propertyCount * NUMBER_BYTES + COORDINATE_BYTES];
        // The buffer shares `values`, so writes through either one are seen by the other. The raw
        // array copy in `copyValues` depends on this.
        buffer = ByteBuffer.wrap(values);

        // Requires every property to be primitive and non-nullable, since each slot holds one
        // fixed-width value. This is checked only when assertions are enabled.
        assert dataType.getProperties().stream().noneMatch(property -> !property.getType().isPrimitive() || property.isNullable());
  }

  public static void copyValues(ILinPointCloud.Point source, PointCloudPoint target) {
        copyValues(source, target, null);
  }

  public static void copyValues(ILinPointCloud.Point source,
                                PointCloudPoint target,
                                Map<String, TLcdDataProperty> propertyMapping) {
    TLcdDataType sourceType = source.getDataType();
    TLcdDataType targetType = target.getDataType();

    // The fast path copies the whole array, coordinates included. It needs the very same data type
    // instance, so the slot layout is identical.
    if (source instanceof PointCloudPoint && sourceType == targetType) {
      // fast path
            System.arraycopy(((PointCloudPoint) source).values, 0, target.values, 0, target.values.length);
    } else {
            // The slow path first copies the coordinates, then each target property by value type.
            target.move3D(source);
      for (int i = 0; i < targetType.getProperties().size(); i++) {
                TLcdDataProperty targetProperty = targetType.getProperties().get(i);
                // The source property is found by the target property's name. It is found either
                // in the source's own data type or, when a mapping is given, through that map
                // keyed by the target name.
                TLcdDataProperty sourceProperty = propertyMapping == null ? sourceType.getProperty(targetProperty.getName()) : propertyMapping
                        .get(targetProperty.getName());
                Class<?> instanceClass = targetProperty.getType().getInstanceClass();
        if (instanceClass == Byte.class) {
                    target.setByte(targetProperty, source.getByte(sourceProperty));
        } else if (instanceClass == Short.class) {
                    target.setShort(targetProperty, source.getShort(sourceProperty));
        } else if (instanceClass == Integer.class) {
                    target.setInt(targetProperty, source.getInteger(sourceProperty));
        } else if (instanceClass == Long.class) {
                    target.setLong(targetProperty, source.getLong(sourceProperty));
        } else if (instanceClass == Float.class) {
                    target.setFloat(targetProperty, source.getFloat(sourceProperty));
        } else if (instanceClass == Double.class) {
                    target.setDouble(targetProperty, source.getDouble(sourceProperty));
        } else if (instanceClass.equals(Color.class)) {
                    target.setColor(targetProperty, (Color) source.getValue(sourceProperty));
        } else {
          // Any value class not listed above, Boolean included, is rejected here even though
          // boolean accessors exist.
          throw new IllegalArgumentException("Unsupported value class: " + instanceClass);
        }
      }
    }
  }

  @Override
  public TLcdDataType getDataType() {
    return dataType;
  }

  public boolean getBoolean(TLcdDataProperty prop) {
    // A boolean uses the first byte of its slot; only the value 1 reads as true.
    return values[prop.getIndex() * NUMBER_BYTES] == 1;
  }

  public void setBoolean(TLcdDataProperty prop, boolean value) {
    values[prop.getIndex() * NUMBER_BYTES] = value ? (byte) 1 : 0;
  }

  @Override
  public byte getByte(TLcdDataProperty prop) {
    return values[prop.getIndex() * NUMBER_BYTES];
  }

  public void setByte(TLcdDataProperty prop, byte value) {
    values[prop.getIndex() * NUMBER_BYTES] = value;
  }

  @Override
  public short getShort(TLcdDataProperty prop) {
    // The slot offset is the property index times 8, so property index 3 starts at byte 24. The
    // property must belong to this point's data type, or the index points at the wrong slot.
    return buffer.getShort(prop.getIndex() * NUMBER_BYTES);
  }

  public void setShort(TLcdDataProperty prop, short value) {
        buffer.putShort(prop.getIndex() * NUMBER_BYTES, value);
  }

  @Override
  public int getInteger(TLcdDataProperty prop) {
    return buffer.getInt(prop.getIndex() * NUMBER_BYTES);
  }

  public void setInt(TLcdDataProperty prop, int value) {
        buffer.putInt(prop.getIndex() * NUMBER_BYTES, value);
  }

  @Override
  public long getLong(TLcdDataProperty prop) {
    return buffer.getLong(prop.getIndex() * NUMBER_BYTES);
  }

  public void setLong(TLcdDataProperty prop, long value) {
        buffer.putLong(prop.getIndex() * NUMBER_BYTES, value);
  }

  @Override
  public float getFloat(TLcdDataProperty prop) {
    return buffer.getFloat(prop.getIndex() * NUMBER_BYTES);
  }

  public void setFloat(TLcdDataProperty prop, float value) {
        buffer.putFloat(prop.getIndex() * NUMBER_BYTES, value);
  }

  @Override
  public double getDouble(TLcdDataProperty prop) {
    return buffer.getDouble(prop.getIndex() * NUMBER_BYTES);
  }

  public void setDouble(TLcdDataProperty prop, double value) {
        buffer.putDouble(prop.getIndex() * NUMBER_BYTES, value);
  }

  public Color getColor(TLcdDataProperty prop) {
        // `new Color(int)` ignores the alpha byte, so the color read back is always opaque even
        // though `setColor` stores alpha too.
        return new Color(getInteger(prop));
  }

  public void setColor(TLcdDataProperty prop, Color color) {
        // Stores `getRGB()`, which includes alpha, as a 4-byte int in the slot.
        setInt(prop, color.getRGB());
  }

  @Override
  public boolean getColorRGB(int[] rgb, int offset) {
    // The property is looked up by name on every call. If there is none, the array is left
    // untouched and false is returned.
    TLcdDataProperty colorProperty = dataType.getProperty("Color");
    if (colorProperty != null) {
            Color color = getColor(colorProperty);
      rgb[offset] = color.getRed();
            rgb[offset + 1] = color.getGreen();
            rgb[offset + 2] = color.getBlue();
      return true;
    }
    return false;
  }

  @Override
  public boolean getColorRGBA(int[] rgba, int offset) {
    TLcdDataProperty colorProperty = dataType.getProperty("Color");
    if (colorProperty != null) {
            Color color = getColor(colorProperty);
      rgba[offset] = color.getRed();
            rgba[offset + 1] = color.getGreen();
            rgba[offset + 2] = color.getBlue();
            // Because `getColor` yields an opaque color, the alpha written here is 255.
            rgba[offset + 3] = color.getAlpha();
      return true;
    }
    return false;
  }

  @Override
  public Object getValue(TLcdDataProperty prop) {
    // Boxes the slot value according to the property's instance class. This is the same set of
    // classes that `copyValues` supports.
    Class<?> instanceClass = prop.getType().getInstanceClass();
    if (instanceClass == Byte.class) {
            return getByte(prop);
    } else if (instanceClass == Short.class) {
            return getShort(prop);
    } else if (instanceClass == Integer.class) {
            return getInteger(prop);
    } else if (instanceClass == Long.class) {
            return getLong(prop);
    } else if (instanceClass == Float.class) {
            return getFloat(prop);
    } else if (instanceClass == Double.class) {
            return getDouble(prop);
    } else if (instanceClass.equals(Color.class)) {
            return getColor(prop);
    } else {
      throw new IllegalArgumentException("Unsupported value class: " + instanceClass);
    }
  }

  @Override
  public void setValue(TLcdDataProperty prop, Object value) {
    Class<?> instanceClass = prop.getType().getInstanceClass();
    if (instanceClass == Byte.class) {
            // The cast expects the boxed type that matches the property exactly, for example
            // `Short` for a short property.
            setByte(prop, (Byte) value);
    } else if (instanceClass == Short.class) {
            setShort(prop, (Short) value);
    } else if (instanceClass == Integer.class) {
            setInt(prop, (Integer) value);
    } else if (instanceClass == Long.class) {
            setLong(prop, (Long) value);
    } else if (instanceClass == Float.class) {
            setFloat(prop, (Float) value);
    } else if (instanceClass == Double.class) {
            setDouble(prop, (Double) value);
    } else if (instanceClass.equals(Color.class)) {
            setColor(prop, (Color) value);
    } else {
      throw new IllegalArgumentException("Unsupported value class: " + instanceClass);
    }
  }

  /**
   * Always true, because every property has a fixed slot that always holds some value.
   */
  public boolean hasValue(TLcdDataProperty prop) {
    // the properties of this data type are primitive and never nullable
    return true;
  }

  @Override
  public Object getValue(String name) {
        // Resolves the name against this point's data type.
        return getValue(getDataType().getProperty(name));
  }

  public void setValue(String name, Object value) {
        setValue(getDataType().getProperty(name), value);
  }

  public boolean hasValue(String name) {
        return hasValue(getDataType().getProperty(name));
  }

  @Override
  public Object clone() {
    PointCloudPoint clone = new PointCloudPoint(dataType);
        // Source and clone share the data type, so this takes the array-copy path.
        copyValues(this, clone);
    return clone;
  }

  @Override
  public double getX() {
    // With 3 properties, X is at byte 24, Y at 32 and Z at 40.
    return buffer.getDouble(propertyCount * NUMBER_BYTES);
  }

  @Override
  public double getY() {
    return buffer.getDouble((propertyCount + 1) * NUMBER_BYTES);
  }

  @Override
  public double getZ() {
    return buffer.getDouble((propertyCount + 2) * NUMBER_BYTES);
  }

  @Override
  public void move3D(double aX, double aY, double aZ) {
        buffer.putDouble(propertyCount * NUMBER_BYTES, aX);
        buffer.putDouble((propertyCount + 1) * NUMBER_BYTES, aY);
        buffer.putDouble((propertyCount + 2) * NUMBER_BYTES, aZ);
  }

  public ILcd2DEditablePoint cloneAs2DEditablePoint() {
    return new TLcdXYPoint(this);
  }

  @Override
  public ILcd3DEditablePoint cloneAs3DEditablePoint() {
    return new TLcdXYZPoint(this);
  }

  /**
   * Leaves the stored Z value unchanged.
   */
  public void move2D(double aX, double aY) {
        buffer.putDouble(propertyCount * NUMBER_BYTES, aX);
        buffer.putDouble((propertyCount + 1) * NUMBER_BYTES, aY);
  }

  public ILcd2DEditableBounds cloneAs2DEditableBounds() {
    // Zero-size bounds located at this point's position.
    return new TLcdXYBounds(this, 0.0, 0.0);
  }

  @Override
  public ILcd3DEditableBounds cloneAs3DEditableBounds() {
    // Zero-size bounds at this point's X, Y and Z.
    return new TLcdXYZBounds(getX(), getY(), getZ(), 0.0, 0.0, 0.0);
  }
}
