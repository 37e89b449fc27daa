/*
 * Holds one expandable-list heading and the child row strings shown under it.
 */
package gtu.result.notifier;

import java.util.ArrayList;
import java.util.List;

public class Group {
	public String string;
	public final List<String> children = new ArrayList<String>();

	public Group(String string) {
		this.string = string;
	}
}
