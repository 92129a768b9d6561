package com.luciad.internal.lucy.util.properties.codec;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;

/**
 * Interface for converting properties before they are written and/or after they are read and
 * decoded to their proper types.
 */
public interface WorkspacePropertyConverter {

  /**
   * Converts the given <code>aPropertiesSFCT</code> before they are encoded. The
   * given <code>aPropertiesSFCT</code> instance can be modified to suite the needs of the
   * <code>aWSCodec</code>.
   *
   * @param aWSCodec source workspace codec from which the instance can be used for encoding.
   * @param aPropertiesSFCT properties to convert just before they must be encoded.
   */
  public void convertBeforeEncode(ALcyWorkspaceCodec aWSCodec, ALcyProperties aPropertiesSFCT);

  /**
   * Converts the given <code>aPropertiesSFCT</code> after they are decoded. The
   * given <code>aPropertiesSFCT</code> instance can be modified to suite the needs of the
   * <code>aWSCodec</code>.
   *
   * @param aWSCodec source workspace codec from which the instance can be used for decoding.
   * @param aPropertiesSFCT properties just after they have been decoded.
   */
  public void convertAfterDecode(ALcyWorkspaceCodec aWSCodec, ALcyProperties aPropertiesSFCT);
}
