/*
 * Contract shared by all ids: raw id, display name, rendering, equality.
 */
package org.melvoza;

public interface Identifier {
	public String getId();
	
	public String toString();
	
	public String getName();
	
	public boolean equals(Object obj);
}
