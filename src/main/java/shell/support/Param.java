/*
 * Key/value arguments of a GameUIHandler message, built from alternating keys and values.
 */
package shell.support;

import java.util.HashMap;

public class Param {

	private HashMap<String, Object> values = new HashMap<String, Object>();

	/**
	 * Example: new Param("updateSize", "2MB") maps updateSize to "2MB". A trailing key without a
	 * value is ignored.
	 */
	public Param(Object... args) {
		for (int i = 0; i + 1 < args.length; i += 2) {
			values.put(String.valueOf(args[i]), args[i + 1]);
		}
	}

	public Object get(String key) {
		return values.get(key);
	}

	public String getString(String key) {
		Object value = values.get(key);
		return value == null ? "" : String.valueOf(value);
	}
}
