/*
 * Holds a host keyword with its description so list widgets show the keyword while the description
 * stays at hand.
 */
package gui.main.tools;

/**
 * List entry that pairs a host keyword (name) with its description (content). The list shows the
 * keyword.
 */
public class ContentString {
	public String name;
	public String content;

	public ContentString(String name, String content) {
		this.name = name;
		this.content = content;
	}

	public String toString() {
		return name;
	}
}
