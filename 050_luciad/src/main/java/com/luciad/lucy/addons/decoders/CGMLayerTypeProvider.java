/*
 * Reports layer type 2 for every layer passed in; neither the layer nor the stored format is
 * examined.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.lucy.map.d_2;

class CGMLayerTypeProvider implements d_2 {
   final CGMFormat format;

   CGMLayerTypeProvider(CGMFormat format) {
      this.format = format;
   }

   public int getGXYLayerType(com.luciad.view.gxy.A layer) {
      return 2;
   }
}
