package com.brirebex.util;

/**
 * Only threads waiting on this object's monitor are woken.
 */
public class ThreadSignal {
	/**
	 * Wakes up all waiting threads
	 */
	public synchronized void notifyWaiters(){
		notifyAll();
	}
}
