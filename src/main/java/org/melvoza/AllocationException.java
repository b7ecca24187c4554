/*
 * Checked exception raised when a session cannot be placed in a room.
 */
package org.melvoza;

public class AllocationException extends Exception {

	public AllocationException () {
		super();
	}
	
	public AllocationException (String message) {
		super(message);
	}

}
