package com.dalnono.pronto.util;

/**
 * Both callbacks name the peer the buddy operation was made for.
 */
public interface BuddyOperationListener {
	enum Operation { ADD, REMOVE }

	void onCompleteAsync(String peer, Operation op);
	void onErrorAsync(String peer, Operation op);
}
