package org.melvoza;

/**
 * Equality and hashing use the id alone, so a named identifier and an id-only one with the same id
 * match.
 */
public class SimpleIdentifier implements Identifier {
	private String id;
	private String name;

	public SimpleIdentifier(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return "id=\"" + id + "\" name=\"" + name + "\"";
	}

	// Identifiers are the same when their ids are: a requirement carries only an id.
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Identifier)) return false;
		return id.equals(((Identifier) obj).getId());
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}
}
