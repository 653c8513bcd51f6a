/*
 * Maps result states to one-letter codes that Jackson writes and reads; fromString returns null
 * for an unknown code such as "X".
 */
package velmetec.oauth2.web.spring.data.exception;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum BasicResultState {
	SUCCESS("S"),
	ERROR("E");

	private String value;

	BasicResultState(String value) {
		this.value = value;
	}
	
	/**
	 * Gives the code, so string concatenation prints "S" rather than "SUCCESS".
	 */
	@Override
	public String toString() {
		return value;
	}
	
	@JsonCreator
    public static BasicResultState fromString(String text) {
        for (BasicResultState state : BasicResultState.values()) {
            if (state.getValue().equals(text)) {
                return state;
            }
        }
        return null;
    }

    @JsonValue
	public String getValue() {
		return value;
	}
}
