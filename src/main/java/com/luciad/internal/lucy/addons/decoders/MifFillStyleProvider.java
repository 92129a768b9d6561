/*
 * Fills polygons with a colour plus one of a fixed set of 8x8 bit patterns, which are turned into
 * OpenGL polygon stipples. The first instance expands every stored pattern into a 128-byte mask
 * and keeps the results in a static table that all instances share. setUp saves polygon state,
 * lets the parent fill style apply its colour, then enables stippling with the chosen mask.
 * cleanUp lets the parent undo its work and restores the saved state, so each setUp must be
 * followed by a cleanUp on the same drawable.
 */
package com.luciad.internal.lucy.addons.decoders;

import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.style.TLcdGLFillStyle;

import java.awt.Color;
import java.nio.ByteBuffer;

class MifFillStyleProvider extends TLcdGLFillStyle {

    // 8x8 fill patterns, one byte per row
    private static final long[] stipplePatterns = new long[]{
            0L, -1L, 255L, 144680345676153346L, 144537675956750340L, 2323998149540317200L,
            1157442765409227007L, 0L, 0L, 0L, -8067910634457505696L, -18014415693545477L, -38280742870450211L,
            -1244138381106221381L, 6172840429334713770L, 1244138381106221380L, 9570733325942920L, 4503603923386369L,
            1095216660480L, 1099494850560L, -72057589759737856L, -72056494543077121L, -71777214294589696L,
            4629771061636907072L, -4557430888798830400L, 1229782938247303441L, 3689348814741910323L,
            6148914691236517205L, 144537675956750340L, 866383834128592920L, -8627733527439072751L, 3718227706695502950L,
            -2454893098104358981L, 580999813328339460L, 1742999435706828300L, 1234624599046636680L,
            3703872701923249305L, -4938215830288077091L, 2314885530818510624L, 6944656592465821536L,
            -8608349725847388280L, -7349875031666589799L, -23925738098196566L, 582127916557607444L,
            1746383745394632252L, 2474033469539584085L, -3689517697150995661L, -4177545584992773928L,
            306253575586189440L, 23925738098196565L, 9024825808912642L, 288230377225453568L, 576460752303423488L,
            5773650045451118472L, 4493616911721007133L, -6196387913956057008L, 2306412043131455568L,
            9178724586433249024L, -63015068693822974L, 23925390204731396L, -4503529120918397918L, -9074471409101494204L,
            2886807363325591552L, 4792252765760264228L, -9187093564662202815L, 4620710844311754152L,
            2800645109050064446L, -6899514351563986351L, 2468397300042680724L, -4557431716464292864L,
            4919131993507382471L};

    /**
     * Filled lazily by the first constructor call; row i holds the expanded form of
     * stipplePatterns[i].
     */
    private static byte[][] expandedPatterns = null;

    /**
     * Zero-based index into expandedPatterns; the constructor takes a one-based number and
     * subtracts one.
     */
    int patternIndex;

    // Expands an 8x8 pattern to the 32x32 bit mask expected by glPolygonStipple
    private byte[] expandPattern(long pattern) {
        byte[] resultPattern = new byte[128];
        ByteBuffer buf = ByteBuffer.allocate(8);
        // ByteBuffer is big-endian by default, so input[0] is the most significant byte of the
        // long and becomes the first pattern row.
        buf.putLong(pattern);
        byte[] input = buf.array();

        for (int i = 0; i < resultPattern.length; i++) {
            // Each 32-bit mask row spans four bytes, and mask row i/4 takes pattern row (i/4) mod
            // 8, so each byte repeats across its row and the eight rows repeat four times down the
            // mask; for i = 37, mask row 9 uses input[1].
            resultPattern[i] = input[(i - (i % 4)) / 4 % 8];
        }
        return resultPattern;
    }

    public MifFillStyleProvider(Color aColor, int patternIndex) {
        super(aColor);
        this.patternIndex = patternIndex - 1;
        if (expandedPatterns == null) {
            byte[][] temp = new byte[stipplePatterns.length][128];
            for (int i = 0; i < stipplePatterns.length; i++) {
                temp[i] = expandPattern(stipplePatterns[i]);
            }
            // The table is assigned only after every pattern is expanded, so later constructors
            // see either null or a full table.
            expandedPatterns = temp;
        }
    }

    @Override
    public void setUp(ILcdGLDrawable aDrawable, ILcdGLContext aContext) {
        ILcdGL gl = aDrawable.getGL();
        // GL_POLYGON_BIT
        gl.glPushAttrib(8);
        // glPushAttrib runs before the parent setUp, so the single glPopAttrib in cleanUp restores
        // both the parent's polygon changes and the stipple enable.
        super.setUp(aDrawable, aContext);
        // GL_POLYGON_STIPPLE
        gl.glEnable(2882);
        gl.glPolygonStipple(expandedPatterns[patternIndex]);
    }

    @Override
    public void cleanUp(ILcdGLDrawable aDrawable, ILcdGLContext aContext) {
        // The parent cleans up before the pop, reversing setUp's order.
        super.cleanUp(aDrawable, aContext);
        ILcdGL gl = aDrawable.getGL();
        gl.glPopAttrib();
    }

}
