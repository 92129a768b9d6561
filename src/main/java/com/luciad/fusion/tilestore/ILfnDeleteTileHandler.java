/*
 * Delete outcomes: deleted with three transaction ids, notFound when absent, plus failures.
 */
package com.luciad.fusion.tilestore;

public interface ILfnDeleteTileHandler extends ILfnServiceFailureHandler {

  void deleted(long aTransactionManagementId, long aTransactionId,
               long aHighestCommittedTransactionId);

  void notFound();

}
