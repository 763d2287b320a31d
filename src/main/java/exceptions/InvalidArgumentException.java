/*
 * Checked, message-only exception for a null context or an empty name.
 */
package exceptions;

/**
 * 参数为空或不合法
 */
public class InvalidArgumentException extends Exception {
    public InvalidArgumentException(String message) {
        super(message);
    }
}
