/*
 * Combines several Swing icons into one by drawing each layer centred on the same point, in array
 * order. Its reported size is the largest width and the largest height among the layers.
 * initialize computes each layer's centring offset once, so painting only adds stored offsets. The
 * ILcdIcon constructor wraps each ILcdIcon in an adapter, so both constructors end with a plain
 * Icon array.
 */
package selveria.cfmu.map.view.gxyview.painter.style;

import com.luciad.gui.ILcdIcon;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

//
// This class can be used to combine several icons
//
public class CompositeIcon implements ILcdIcon, IconHolder, Icon {

    private static final long serialVersionUID = -8069931773233764987L;

    //
    // Data
    //
    private Icon[] icons;
    /**
     * Per-layer offsets, parallel to the icons array, that centre each layer inside the largest
     * bounds.
     */
    private int[] xOffsets;
    private int[] yOffsets;
    private int  largestIconWidth;
    private int largestIconHeight;
    
    //
    // Ctors
    //
    public CompositeIcon(Icon[] aIcons) {
        initialize(aIcons);
    }
    
    public CompositeIcon(ILcdIcon[] aIcons) {
        Icon[] icons = new Icon[aIcons.length];
        for (int i = 0; i < aIcons.length; i++) {
            // The adapter forwards size and paint calls, so ILcdIcons can be measured and painted
            // like any other Icon.
            icons[i] = new LcdIconAdapter(aIcons[i]);
        }
        initialize(icons);
    }
    
    //
    // Implementation of IconHolder
    //
    public Icon getIcon() {
        return this;
    }

    //
    // Implementation of ILcdIcon
    //
    public int getIconHeight() {
        return largestIconHeight;
    }

    public int getIconWidth() {
        return largestIconWidth;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        for (int i = 0; i < icons.length; i++) {
            // Layers are drawn in array order, so a later icon covers an earlier one where they
            // overlap.
            icons[i].paintIcon(c, g, x + xOffsets[i], y + yOffsets[i]);
        }
    }
    
    //
    // Overridden methods
    //
    @Override
    public Object clone() {
        try {
            // Object.clone gives a shallow copy that shares the icon and offset arrays; the
            // checked exception is turned into an unchecked one.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }
    
    //
    // Private methods
    //
    private void initialize(Icon[] aIcons) {
        // An empty array leaves both maxima at 0, giving a 0x0 icon that paints nothing.
        int maxWidth = 0, maxHeight = 0;
        for (int i = 0; i < aIcons.length; i++) {
            Icon icon = aIcons[i];
            if (icon.getIconWidth()  > maxWidth) maxWidth = icon.getIconWidth();
            if (icon.getIconHeight() > maxHeight) maxHeight = icon.getIconHeight();
        }
        
        int[] newXOffsetArray = new int[aIcons.length];
        int[] newYOffsetArray = new int[aIcons.length];
        for (int i = 0; i < aIcons.length; i++) {
            Icon icon = aIcons[i];
            // Integer division rounds odd gaps down; for example, a width of 15 inside a width of
            // 20 gives an offset of 2, so the layer sits one pixel nearer the left.
            newXOffsetArray[i] = (maxWidth  - icon.getIconWidth()) / 2;
            newYOffsetArray[i] = (maxHeight - icon.getIconHeight()) / 2;
        }

        icons = aIcons;
        xOffsets = newXOffsetArray;
        yOffsets = newYOffsetArray;
        largestIconWidth = maxWidth;
        largestIconHeight = maxHeight;
    }
    
    //
    // Internal classes
    //
    private class LcdIconAdapter implements Icon {
        
        private ILcdIcon icon;
        
        public LcdIconAdapter(ILcdIcon aIcon) {
            icon = aIcon;
        }

        public int getIconHeight() {
            return icon.getIconHeight();
        }

        public int getIconWidth() {
            return icon.getIconWidth();
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            icon.paintIcon(c, g, x, y);
        }
    }

}
