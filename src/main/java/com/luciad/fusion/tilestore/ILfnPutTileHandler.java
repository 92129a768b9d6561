/*
 * Outcomes of a tile write, telling an overwrite apart from a creation; both carry the same three
 * transaction ids as WriteResult.
 */
package com.luciad.fusion.tilestore;

public interface ILfnPutTileHandler extends ILfnServiceFailureHandler {

  void put(long aTransactionManagementId, long aTransactionId,
           long aHighestCommittedTransactionId);

  void created(long aTransactionManagementId, long aTransactionId,
               long aHighestCommittedTransactionId);

}
