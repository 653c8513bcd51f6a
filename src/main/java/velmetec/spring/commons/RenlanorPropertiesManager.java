/*
 * Looks up configuration by key, optionally under a dot-joined prefix, in a class-path properties
 * file that is read once and shared by all instances. A JVM system property with the same full key
 * takes precedence over the file. Values are trimmed, and every typed helper goes through
 * getString.
 */
package velmetec.spring.commons;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Reads renlanor.properties from the class path; a system property of the same full key wins.
 */
public class RenlanorPropertiesManager {

	private static final Properties PROPERTIES = load();

	private final String prefix;

	public RenlanorPropertiesManager() {
		this(null);
	}

	public RenlanorPropertiesManager(String prefix) {
		this.prefix = prefix;
	}

	private static Properties load() {
		Properties properties = new Properties();
		try (InputStream in = RenlanorPropertiesManager.class.getClassLoader().getResourceAsStream("renlanor.properties")) {
			// A missing file leaves the properties empty, so lookups fall back to system
			// properties alone.
			if (in != null) {
				properties.load(in);
			}
		} catch (IOException e) {
			throw new IllegalStateException("renlanor.properties cannot be read.", e);
		}
		return properties;
	}

	private String fullKey(String key) {
		// Prefix renlanor.oauth2 with key common.key.rsa.public-key gives
		// renlanor.oauth2.common.key.rsa.public-key.
		return prefix == null ? key : prefix + "." + key;
	}

	public boolean exists(String key) {
		return getString(key) != null;
	}

	// 없으면 null
	public String getString(String key) {
		String fullKey = fullKey(key);
		String value = System.getProperty(fullKey, PROPERTIES.getProperty(fullKey));
		return value == null ? null : value.trim();
	}

	public boolean getBoolean(String key) {
		// An absent value, or anything but true in any letter case, gives false.
		return Boolean.parseBoolean(getString(key));
	}

	// 쉼표로 나눈 목록
	public List<String> getList(String key) {
		List<String> list = new ArrayList<String>();
		String value = getString(key);
		if (value == null) {
			return list;
		}
		// " a, ,b " gives [a, b]: items are trimmed and blank ones dropped.
		for (String item : value.split(",")) {
			if (!item.trim().isEmpty()) {
				list.add(item.trim());
			}
		}
		return list;
	}

	// 값이 가리키는 클래스의 객체를 만든다
	public Object newInstance(String key) {
		try {
			return Class.forName(getString(key)).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("cannot create " + fullKey(key) + " = " + getString(key), e);
		}
	}
}
