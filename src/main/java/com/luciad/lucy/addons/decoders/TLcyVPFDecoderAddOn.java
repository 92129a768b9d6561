/*
 * Deprecated alias that keeps this class name working by extending the VPF decoder add-on
 * unchanged.
 */
package com.luciad.lucy.addons.decoders;

@Deprecated
public class TLcyVPFDecoderAddOn extends com.luciad.lucy.addons.vpf.TLcyVPFDecoderAddOn {
}
