/*
 * Checked exception that carries only a message, for duplicated items.
 */
package velmetec.oauth2.web.spring.data.exception;

public class DuplicatedItemsException extends Exception {
	
	private static final long serialVersionUID = 1L;

	public DuplicatedItemsException(String msg) {
		super(msg);
	}
}
