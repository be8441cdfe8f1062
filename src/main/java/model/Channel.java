package model;

/**
 * An app channel on the Android TV home screen, kept locally: its TV-provider id (-1 until added)
 * and the catalogue list (type and v1/items shortcut) whose items are its programs.
 */
public final class Channel {
	/**
	 * This stays -1 until the provider gives an id; updatePrograms and scheduleProgramSync skip
	 * negative ids.
	 */
	public long id = -1;
	public String name;
	public String description;
	public String type;
	public String shortcut;

	public Channel() {}

	public Channel(String name, String description, String type, String shortcut) {
		this.name = name;
		this.description = description;
		this.type = type;
		this.shortcut = shortcut;
	}
}
