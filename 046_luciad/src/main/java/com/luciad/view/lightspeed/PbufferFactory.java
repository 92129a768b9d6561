package com.luciad.view.lightspeed;

import com.luciad.view.opengl.binding.PaintContext;

/**
 * Creates the pbuffer ViewFactory shares; replaceable through ViewFactory.pbufferFactory.
 */
interface PbufferFactory {
  PaintContext createPbuffer();
}
