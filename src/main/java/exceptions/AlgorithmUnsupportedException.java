/*
 * Checked, message-only exception; getAlgorithmVersionByName throws it for unknown names.
 */
package exceptions;

/**
 * 不支持的算法
 */
public class AlgorithmUnsupportedException extends Exception {
    public AlgorithmUnsupportedException(String message) {
        super(message);
    }
}
