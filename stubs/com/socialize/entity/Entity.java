package com.socialize.entity;

/** Stand-in for Socialize's entity, which isn't served here: a key and a name. */
public class Entity {
	private final String name;

	private Entity(String name) {
		this.name = name;
	}

	public static Entity newInstance(String key, String name) {
		return new Entity(name);
	}

	public String getName() {
		return name;
	}
}
