/*
 * Builds icons and tiling texture paints from CfmuIcon images and caches each one under an IconKey
 * that holds every argument that shapes the result. The public overloads fill unused parts of the
 * key with fixed defaults (no paint, background icon -1, paint delta 0) and pass the key to the
 * private getIcon or getPaint, which look in the cache and build and store the result on a miss.
 * Icons and paints live in separate caches, so one key can hold both. Both caches are read and
 * written only inside the synchronized public methods of the shared instance.
 */
package selveria.cfmu.map.view.gxyview.painter.style;

import com.luciad.gui.ILcdIcon;

import selveria.cfmu.chmi.view.CfmuIcon;
import selveria.cfmu.map.util.SoftHashMap;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class CfmuIconManager {
    
    private static CfmuIconManager fSharedInstance;
    
    
    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static CfmuIconManager getSharedInstance() {
        if (fSharedInstance == null) {
            fSharedInstance = new CfmuIconManager();
        }
        return fSharedInstance;
    }

    //
    // Data
    //
    private Map<IconKey, ILcdIcon> icons = new SoftHashMap<IconKey, ILcdIcon>();
    /**
     * Holds TexturePaints built by getPaint, kept apart from the icon cache because the same key
     * can also map to an icon.
     */
    private Map<IconKey, Paint> paints = new SoftHashMap<IconKey, Paint>();
    
    //
    // Ctors
    //
    private CfmuIconManager() {
    }
    
    //
    // Public methods
    //
    public synchronized ILcdIcon getIcon(Color aColor, ScaledIconSizes aSize, int aIcon) {
        // Background icon -1 is the sentinel that getIcon reads as "no background layer", and
        // delta 0 leaves the key unchanged for icon use.
        return getIcon(new IconKey(aColor, aSize, aIcon, null, -1, null, 0));
    }

    public synchronized ILcdIcon getIcon(Color aColor, ScaledIconSizes aSize, int aIcon, Paint aPaint) {
        return getIcon(new IconKey(aColor, aSize, aIcon, aPaint, -1, null, 0));
    }

    public synchronized ILcdIcon getIcon(Color aColor, ScaledIconSizes aSize, int aIcon, Paint aPaint, int aBackgroundIcon, Paint aBackgroundPaint) {
        return getIcon(new IconKey(aColor, aSize, aIcon, aPaint, aBackgroundIcon, aBackgroundPaint, 0));
    }
    
    public synchronized Paint getPaint(Color aColor, ScaledIconSizes aSize, int aIcon) {
        return getPaint(new IconKey(aColor, aSize, aIcon, null, -1, null, 0));
    }
    
    /**
     * aPaintDelta becomes part of the key, so paints that differ only in their tile offset are
     * cached separately.
     */
    public synchronized Paint getPaint(Color aColor, ScaledIconSizes aSize, int aIcon, int aPaintDelta) {
        return getPaint(new IconKey(aColor, aSize, aIcon, null, -1, null, aPaintDelta));
    }
    
    //
    // Private methods 
    //
    private ILcdIcon getIcon(IconKey aKey) {
        // A cached icon is reused only when every key field matches by IconKey.equals.
        ILcdIcon icon = icons.get(aKey);
        if (icon == null) {
            Image mainImage = CfmuIcon.getCFMUIcon(aKey.getIcon(), aKey.getSize().getCfmuIconSize(), aKey.getColor(), aKey.getPaint());
            // Any value other than -1 adds a second layer, including numbers that CfmuIcon may not
            // know.
            if (aKey.getBackgroundIcon() != -1) {
                // The background layer uses the size's background dimension and its own paint, but
                // the same colour as the main image.
                Image backgroundImage = CfmuIcon.getCFMUIcon(aKey.getBackgroundIcon(), aKey.getSize().getCfmuBackgroundIconSize(), aKey.getColor(), aKey.getBackgroundPaint());
                // CompositeIcon paints in array order and centres every layer in the larger
                // bounds, so the background image is drawn after the main image, on top of it.
                icon = new CompositeIcon(new Icon[] { new ImageIcon(mainImage), new ImageIcon(backgroundImage) });
            } else {
                icon = new CompositeIcon(new Icon[] { new ImageIcon(mainImage) });                
            }
            icons.put(aKey, icon);
        }
        return icon;
    }
        
    private Paint getPaint(IconKey aKey) {
        Paint paint = paints.get(aKey);
        if (paint == null) {
            // This path calls the three-argument getCFMUIcon, so the key's paint and background
            // fields play no part in the image here.
            Image mainImage = CfmuIcon.getCFMUIcon(aKey.getIcon(), aKey.getSize().getCfmuIconSize(), aKey.getColor());
            // TexturePaint needs a BufferedImage, so the CfmuIcon image is copied onto a
            // premultiplied ARGB buffer of the same size.
            BufferedImage bi = new BufferedImage(mainImage.getWidth(null), mainImage.getHeight(null), BufferedImage.TYPE_INT_ARGB_PRE);
            Graphics2D graphics = bi.createGraphics();
            graphics.drawImage(mainImage, 0, 0, null);
            graphics.dispose();
            // The anchor rectangle sets where tiling starts; with delta 3 and a 10x10 image, tiles
            // begin at (3,3) and repeat every 10 pixels on both axes.
            paint = new TexturePaint(bi, new Rectangle(aKey.getPaintDelta(), aKey.getPaintDelta(), bi.getWidth(), bi.getHeight()));
            paints.put(aKey, paint);
        }
        return paint;
    }
    
    //
    // Internal classes
    //
    private static class IconKey {
        
        private final Color color;
        private final ScaledIconSizes size;
        private final int icon;
        private final Paint paint;
        private final int backgroundIcon;
        private final Paint backgroundPaint;
        private final int paintDelta;
        
        /**
         * All fields are final, so the hash is computed once in the constructor and reused for
         * every map lookup.
         */
        private final int hashCode;
        
        public IconKey(Color aColor, ScaledIconSizes aSize, int aIcon, Paint aPaint, int aBackgroundIcon, Paint aBackgroundPaint, int aPaintDelta) {
            color = aColor;
            size = aSize;
            icon = aIcon;
            paint = aPaint;
            backgroundIcon = aBackgroundIcon;
            backgroundPaint = aBackgroundPaint;
            paintDelta = aPaintDelta;
            
            hashCode = computeHashCode();
        }

        public Color getColor() {
            return color;
        }

        public ScaledIconSizes getSize() {
            return size;
        }

        public int getIcon() {
            return icon;
        }
        
        public Paint getPaint() {
            return paint;
        }
        
        public int getBackgroundIcon() {
            return backgroundIcon;
        }
        
        public Paint getBackgroundPaint() {
            return backgroundPaint;
        }

        public int getPaintDelta() {
            return paintDelta;
        }
        
        @Override
        public int hashCode() {
            return hashCode;
        }
        
        @Override
        public boolean equals(Object aObject) {
            if (aObject == null) {
                return false;
            } else if (aObject == this) {
                return true;
            } else if (!(aObject instanceof IconKey)) {
                return false;
            } else {
                IconKey other = (IconKey) aObject;
                // Compares the same seven fields that computeHashCode uses, so keys that are equal
                // always get equal hashes; a null field matches only another null.
                return sameObjects(other.color, color) &&
                       sameObjects(other.size, size) &&
                       other.icon == icon &&
                       sameObjects(other.paint, paint) &&
                       other.backgroundIcon == backgroundIcon &&
                       sameObjects(other.backgroundPaint, backgroundPaint) &&
                       other.paintDelta == paintDelta;
            }
        }
        
        /**
         * Each field is folded in with the multiplier 31, and null references count as 0.
         */
        private int computeHashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((color == null) ? 0 : color.hashCode());
            result = prime * result + ((size == null) ? 0 : size.hashCode());
            result = prime * result + icon;
            result = prime * result + ((paint == null) ? 0 : paint.hashCode());
            result = prime * result + backgroundIcon;
            result = prime * result + ((backgroundPaint == null) ? 0 : backgroundPaint.hashCode());
            result = prime * result + paintDelta;
            return result;
        }
        
        //
        // Utility methods
        //
        private static boolean sameObjects(Object aObject1, Object aObject2) {
            // The identity test also covers the case where both arguments are null.
            return aObject1 == aObject2 || (aObject1 != null && aObject1.equals(aObject2));
        }
        
    }
}
