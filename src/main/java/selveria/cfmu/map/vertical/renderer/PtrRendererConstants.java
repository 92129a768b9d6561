/*
 * Holds the colours and paints shared by the PTR renderers. The two fill paints are built in
 * static blocks as 32×32 transparent tiles with vertical stripes in the outline colour or the
 * selection colour. Static initializers run in textual order, so COLOR and SELECTION_COLOR are set
 * before the blocks read them.
 */
package selveria.cfmu.map.vertical.renderer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

/**
 * Constants relating to rendering of the PTR layer.
 */
final class PtrRendererConstants
{

    public static final Color COLOR = new Color(255, 122, 47);
    public static final Color SELECTION_COLOR = Color.yellow;
    public static final Paint FILL_PAINT;
    public static final Paint SELECTION_FILL_PAINT;

    public static final Color LABEL_FOREGROUND_COLOR = Color.BLACK;
    public static final Color LABEL_SELECTION_FOREGROUND_COLOR = Color.BLACK;
    /**
     * Unselected label backgrounds reuse the outline colour.
     */
    public static final Color LABEL_BACKGROUND_COLOR = COLOR;
    public static final Color LABEL_SELECTION_BACKGROUND_COLOR = SELECTION_COLOR;

    static
    {
        BufferedImage im = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
        Graphics2D imgGraphics = im.createGraphics();
        // Clearing to fully transparent leaves only the stripes opaque, so content under a filled
        // band stays visible.
        imgGraphics.setColor(new Color(0, 0, 0, 0));
        imgGraphics.fillRect(0, 0, 32, 32);
        imgGraphics.setColor(COLOR);
        // Lines at x = 0, 8, 16 and 24 give an 8-pixel stripe spacing that continues seamlessly
        // across tile edges.
        for (int i = 0; i < 4; i++)
        {
            imgGraphics.drawLine(i * 8, 0, i * 8, 32);
        }
        imgGraphics.dispose();
        FILL_PAINT = new TexturePaint(im, new Rectangle(0, 0, 32, 32));
    }

    static
    {
        BufferedImage im = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
        Graphics2D imgGraphics = im.createGraphics();
        imgGraphics.setColor(new Color(0, 0, 0, 0));
        imgGraphics.fillRect(0, 0, 32, 32);
        imgGraphics.setColor(SELECTION_COLOR);
        for (int i = 0; i < 4; i++)
        {
            imgGraphics.drawLine(i * 8, 0, i * 8, 32);
        }
        imgGraphics.dispose();
        SELECTION_FILL_PAINT = new TexturePaint(im, new Rectangle(0, 0, 32, 32));
    }

    /**
     * The private constructor keeps the class from being instantiated.
     */
    private PtrRendererConstants()
    {
    }
}
