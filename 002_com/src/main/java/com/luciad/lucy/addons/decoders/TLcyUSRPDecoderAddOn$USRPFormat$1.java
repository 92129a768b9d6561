/*
 * USRP decoder that wraps each decode in a handle from bg.b. The handle is obtained from the Lucy
 * environment, this decoder and Ks applied to the source. When decoding ends, ZN is called on the
 * handle with Kt applied to the source.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.usrp.TLcdUSRPModelDecoder;
import com.luciad.internal.lucy.format.style.TLinStatusSourceModelDecoder;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModel;

import java.io.IOException;

class TLcyUSRPDecoderAddOn$USRPFormat$1 extends TLcdUSRPModelDecoder {

            final ILcyLucyEnv lucyEnv;
            final USRPFormat format;

            TLcyUSRPDecoderAddOn$USRPFormat$1(USRPFormat formatObj, com.luciad.util.m aDecoderArgument, ILcyLucyEnv aLucyEnv) {
              super(aDecoderArgument);
              this.format = formatObj;
              lucyEnv = aLucyEnv;
            }

            @Override
            public ILcdModel decode(String aSource) throws IOException {
              com.luciad.util.bh handle = com.luciad.util.bg.b(lucyEnv, this, TLinStatusSourceModelDecoder.Ks(aSource));
              try {
                return super.decode(aSource);
              } finally {
                // Placed in finally so that ZN runs on every exit from decode, including when
                // super.decode throws.
                handle.ZN(TLinStatusSourceModelDecoder.Kt(aSource));
              }
            }
          }
