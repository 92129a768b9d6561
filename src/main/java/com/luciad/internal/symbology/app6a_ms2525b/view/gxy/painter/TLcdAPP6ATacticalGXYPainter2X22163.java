/*
 * Inherits painting from TLcdMS2525bTacticalGXYPainter2X3162 and overrides only the background
 * image: a texture from TLinFillTextures.createFilledCircleWithAntenna in the given color, turned
 * into an image.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.common.decoration.TLinFillTextures;

import java.awt.Color;
import java.awt.image.BufferedImage;

class TLcdAPP6ATacticalGXYPainter2X22163 extends TLcdMS2525bTacticalGXYPainter2X3162 {

	@Override
	protected BufferedImage getBackgroundImage( Color aColor ) {
    return TLinFillTextures.toImage( TLinFillTextures.createFilledCircleWithAntenna( aColor ) );
  }
}
