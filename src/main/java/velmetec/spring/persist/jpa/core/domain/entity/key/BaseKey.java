package velmetec.spring.persist.jpa.core.domain.entity.key;

import java.io.Serializable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Base of the composite keys; keys compare by the values of their fields.
 */
public abstract class BaseKey implements Serializable {

	private static final long serialVersionUID = 1L;

	@Override
	public boolean equals(Object other) {
		// Reflection compares all non-static, non-transient fields, so subclasses need no equals
		// of their own.
		return EqualsBuilder.reflectionEquals(this, other);
	}

	@Override
	public int hashCode() {
		// Built from the same fields as equals, so equal keys hash alike.
		return HashCodeBuilder.reflectionHashCode(this);
	}
}
