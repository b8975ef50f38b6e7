/*
 * Callbacks reporting a sender's request decision, or an error for it.
 */
package com.dalnono.pronto.util;

public interface RequestDecisionListener {
	void onDecideAsync(String sender, boolean accept);
	void onErrorAsync(String sender);
}
