package com.luciad.view.lightspeed.style;

import com.luciad.gui.ILcdIcon;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;

import java.awt.Color;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

/**
 * Immutable icon description built through IconStyleBuilder.
 */
public class IconStyle extends BaseStyle implements ItemsProvider, ILspWorldElevationStyle {
    private final ILcdIcon icon;

    private final double offsetY;

    private final double offsetX;

    private final double scale;

    private final Color color;

    private ScalingMode scalingMode;

    private double worldSize;

    private final ElevationMode elevationMode;

    private final boolean transparent;

    private final int iconPriority;

    private final boolean iconOption;

    private final Collection<Decoration> decorations;

    // Lazily computed hash code; 0 means not computed yet.
    private int cachedHashCode = 0;

    public static IconStyleBuilder<?> newBuilder() {
        return new IconStyleBuilder();
    }

    public IconStyleBuilder<?> copyBuilder() {
        return newBuilder().copyFrom(this);
    }

    protected IconStyle(IconStyleBuilder<?> builder) {
        super(builder.zOrder);
        this.color = builder.color;
        // Transparency is derived from the color's alpha rather than taken from the builder, so
        // the builder's color must be non-null here.
        this.transparent = this.color.getAlpha() < 255;
        this.icon = builder.icon;
        this.scale = builder.scale;
        this.offsetX = builder.offsetX;
        this.offsetY = builder.offsetY;
        this.iconOption = builder.iconOption;
        this.worldSize = builder.worldSize;
        this.scalingMode = builder.scalingMode;
        this.elevationMode = builder.elevationMode;
        this.iconPriority = builder.iconPriority;
        // Copied into a set, so later builder changes do not reach this style. Duplicates collapse
        // to one and order is not kept.
        this.decorations = Collections.unmodifiableSet(new HashSet<>(builder.decorations));
    }

    public ILcdIcon getIcon() {
        return this.icon;
    }

    public double getScale() {
        return this.scale;
    }

    public Color getIconColor() {
        return this.color;
    }

    @Override
    public boolean isTransparent() {
        return this.transparent;
    }

    public double getOffsetX() {
        return this.offsetX;
    }

    public double getOffsetY() {
        return this.offsetY;
    }

    public boolean hasIconOption() {
        return this.iconOption;
    }

    public ScalingMode getScalingMode() {
        return this.scalingMode;
    }

    public double getWorldSize() {
        return this.worldSize;
    }

    public int getIconPriority() {
        return this.iconPriority;
    }

    @Override
    public ElevationMode getElevationMode() {
        return this.elevationMode;
    }

    @Override
    public Collection<Decoration> getItems() {
        return this.decorations;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        if (!super.equals(obj)) {
            return false;
        }
        IconStyle iconStyle = (IconStyle) obj;
        // Cheap early reject on the cached hashes before the field-by-field comparison.
        if (iconStyle.hashCode() != hashCode()) {
            return false;
        }
        // Double.compare tells 0.0 from -0.0 and treats NaN as equal to itself.
        if (Double.compare(iconStyle.offsetX, this.offsetX) != 0 || Double.compare(iconStyle.offsetY, this.offsetY) != 0 || Double.compare(iconStyle.scale, this.scale) != 0 || this.iconOption != iconStyle.iconOption || Double.compare(iconStyle.worldSize, this.worldSize) != 0 || this.scalingMode != iconStyle.scalingMode || this.elevationMode != iconStyle.elevationMode) {
            return false;
        }
        if (this.icon != null) {
            if (!this.icon.equals(iconStyle.icon)) {
                return false;
            }
        } else if (iconStyle.icon != null) {
            return false;
        }
        if (this.transparent != iconStyle.transparent) {
            return false;
        }
        if (this.color != null) {
            if (!this.color.equals(iconStyle.color)) {
                return false;
            }
        } else if (iconStyle.color != null) {
            return false;
        }
        if (!this.decorations.equals(iconStyle.decorations)) {
            return false;
        }
        if (this.iconPriority != iconStyle.iconPriority) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        if (this.cachedHashCode == 0) {
            this.cachedHashCode = computeHashCode();
        }
        return this.cachedHashCode;
    }

    private int computeHashCode() {
        int result = (31 * super.hashCode()) + (this.icon != null ? this.icon.hashCode() : 0);
        // Zero maps to bits 0, so 0.0 and -0.0 hash alike. equals still separates them, and equal
        // styles keep equal hashes.
        long bits = this.scale != 0.0d ? Double.doubleToLongBits(this.scale) : 0L;
        result = (31 * result) + ((int) (bits ^ (bits >>> 32)));
        bits = this.worldSize != 0.0d ? Double.doubleToLongBits(this.worldSize) : 0L;
        result = (31 * result) + ((int) (bits ^ (bits >>> 32)));
        bits = this.offsetX != 0.0d ? Double.doubleToLongBits(this.offsetX) : 0L;
        result = (31 * result) + ((int) (bits ^ (bits >>> 32)));
        bits = this.offsetY != 0.0d ? Double.doubleToLongBits(this.offsetY) : 0L;
        // scalingMode and elevationMode must be non-null here.
        result = 31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * result + (int) (bits ^ (bits >>> 32))) + (this.iconOption ? 1 : 0))
                + this.scalingMode.hashCode()) + this.elevationMode.hashCode()) + (this.color != null ? this.color.hashCode() : 0))
                + (this.transparent ? 1 : 0)) + this.decorations.hashCode()) + this.iconPriority;
        // 0 marks "not computed", so a real result of 0 is stored as 1 to keep the cache
        // effective.
        if (result == 0) {
            result = 1;
        }
        return result;
    }

    @Override
    public String toString() {
        // Prints the scale factor only in VIEW_SCALING mode and the world size otherwise. Zero
        // offsets are left out.
        String str = "IconStyle [" + this.icon + "] " + this.elevationMode + ", Color=" + this.color.getRed() + "," + this.color.getGreen() + "," + this.color.getBlue() + "," + this.color.getAlpha() + (ScalingMode.VIEW_SCALING.equals(this.scalingMode) ? ", ScaleFactor=" + this.scale : ", WorldSize=" + this.worldSize);
        if (this.offsetX != 0.0d) {
            str = str + ", OffsetX=" + this.offsetX;
        }
        if (this.offsetY != 0.0d) {
            str = str + ", OffsetY=" + this.offsetY;
        }
        return str + ", FX hints=" + Arrays.toString(getItems().toArray());
    }

    @Override
    public StyleBuilder asBuilder() {
        return copyBuilder();
    }
}
