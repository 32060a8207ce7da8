/*
 * Checked exception that carries only a message and adds no fields or behaviour.
 */
package com.jalreria;

public class AppException extends Exception {
    public AppException(String detailMessage) {
        super(detailMessage);
    }
}
